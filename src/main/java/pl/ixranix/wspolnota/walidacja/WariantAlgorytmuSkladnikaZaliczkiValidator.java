/*
 * Validates a WariantAlgorytmuSkladnikaZaliczki unless it is flagged nieaktywny; a null flag
 * counts as active. An active variant needs a licznik of at least 0, a mianownik of at least 1, a
 * chosen cena and at most two normy. Each failure rejects its own field with a null code.
 */
package pl.ixranix.wspolnota.walidacja;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.oplaty.zaliczki.WariantAlgorytmuSkladnikaZaliczki;

@Component
public class WariantAlgorytmuSkladnikaZaliczkiValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return WariantAlgorytmuSkladnikaZaliczki.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((WariantAlgorytmuSkladnikaZaliczki) object, errors);
    }

    public void validate(WariantAlgorytmuSkladnikaZaliczki wariant, Errors errors) {
        if (wariant.getNieaktywny() == null || !wariant.getNieaktywny()) {
            if (wariant.getLicznik() == null) {
                errors.rejectValue("licznik", null, "Wprowadź wartość licznika!");
            } else {
                // The bounds use BigDecimal compareTo, so a licznik of 0.00 passes and a mianownik
                // of 0.5 fails. Each range check runs only after its value is known to be
                // non-null.
                if (wariant.getLicznik().compareTo(BigDecimal.ZERO) < 0) {
                    errors.rejectValue("licznik", null, "Licznik musi być równy lub większy od 0!");
                }
            }
            if (wariant.getMianownik() == null) {
                errors.rejectValue("mianownik", null, "Wprowadź wartość mianownika!");
            } else {
                if (wariant.getMianownik().compareTo(BigDecimal.ONE) < 0) {
                    errors.rejectValue("mianownik", null, "Mianownik musi być równy lub większy od 1!");
                }
            }
            if (wariant.getCena() == null) {
                errors.rejectValue("cena", null, "Musisz wybrać cenę!");
            }
            // A null normy collection is accepted; for example, three selected norms are rejected
            // while two pass.
            if (wariant.getNormy() != null && wariant.getNormy().size() > 2) {
                errors.rejectValue("normy", null, "Możesz wybrać co najwyżej 2 normy!");
            }
        }
    }

}

/*
 * Validates a WariantAlgorytmuSkladnikaRozliczenia only when it is marked active; a variant that
 * is inactive or has a null flag passes without checks. For an active variant, the
 * sposobWyliczania value chooses which fields are required. Each missing field is rejected with a
 * null error code and a default message.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.oplaty.rozliczenia.WariantAlgorytmuSkladnikaRozliczenia;

@Component
public class WariantAlgorytmuSkladnikaRozliczeniaValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return WariantAlgorytmuSkladnikaRozliczenia.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((WariantAlgorytmuSkladnikaRozliczenia) object, errors);
    }

    public void validate(WariantAlgorytmuSkladnikaRozliczenia wariant, Errors errors) {
        // getAktywny returns a Boolean, so the null test must come first, because unboxing null
        // would throw.
        if (wariant.getAktywny() != null && wariant.getAktywny()) {
            switch (wariant.getSposobWyliczania()) {
                // Calculation by algorithm needs both instalacja1 and cena, so both errors can be
                // raised together.
                case NA_PODSTAWIE_ALGORYTMU:
                    if (wariant.getInstalacja1() == null) {
                        errors.rejectValue("instalacja1", null, "Wybierz instalację!");
                    }
                    if (wariant.getCena() == null) {
                        errors.rejectValue("cena", null, "Wybierz cenę!");
                    }
                    break;
                case PODZIAL_WG_PARAMETRU:
                    if (wariant.getParametr() == null) {
                        errors.rejectValue("parametr", null, "Wybierz parametr!");
                    }
                    break;
                case PODZIAL_WG_POWIERZCHNI:
                    if (wariant.getPowierzchnia() == null) {
                        errors.rejectValue("powierzchnia", null, "Wybierz powierzchnię!");
                    }
                    break;
                // Division by meters needs only instalacja1. A sposobWyliczania value not listed
                // in this switch adds no errors.
                case PODZIAL_WG_LICZNIKOW:
                    if (wariant.getInstalacja1() == null) {
                        errors.rejectValue("instalacja1", null, "Wybierz instalację!");
                    }
                    break;
            }
        }
    }

}

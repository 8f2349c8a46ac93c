/*
 * Requires both a house number and a flat number on a Lokal's address, then applies the shared
 * object checks from AbstrakcyjnyObiektValidator.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;

@Component
public class LokalValidator implements Validator {

    @Autowired
    private AbstrakcyjnyObiektValidator abstrakcyjnyObiektValidator;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return Lokal.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((Lokal) o, errors);
    }

    public void validate(Lokal lokal, Errors errors) {
        Adres adres = lokal.getAdres();
        // getAdres() is dereferenced without a null check. isBlank rejects null, empty and
        // whitespace-only values, so both numbers must contain visible characters.
        if (StringUtils.isBlank(adres.getNumerDomu())) {
            errors.rejectValue("adres.numerDomu", "NotEmpty", "Wprowadź numer domu!");
        }
        if (StringUtils.isBlank(adres.getNumerLokalu())) {
            errors.rejectValue("adres.numerLokalu", "NotEmpty", "Wprowadź numer lokalu!");
        }
        // The shared object checks run after the address checks, so their errors are recorded
        // after the address errors in the same Errors.
        abstrakcyjnyObiektValidator.validate(lokal, errors);
    }
}

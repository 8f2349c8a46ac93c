/*
 * Rejects a non-empty NIP number that ValidationUtils.isValidNip does not accept. An empty number
 * passes, so the field is optional here.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.NIP;
import pl.ixranix.wspolnota.utils.ValidationUtils;

@Component
public class NIPValidator implements Validator {

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return NIP.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((NIP) o, errors);
    }

    public void validate(NIP nip, Errors errors) {
        if (StringUtils.isNotEmpty(nip.getNumer()) && !ValidationUtils.isValidNip(nip.getNumer())) {
            // A null field makes Spring bind the error to the current nested path itself, such as
            // the property holding this NIP. At the root path it becomes a global error.
            errors.rejectValue(null, "Error", "Numer jest nieprawidłowy!");
        }
    }
}

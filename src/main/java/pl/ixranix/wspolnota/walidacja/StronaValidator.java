/*
 * Spring validator for Strona: validate(Object) casts the object and hands it to the typed
 * overload, which rejects the podmiot field with code NotNull when no podmiot is set.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.Strona;

@Component
public class StronaValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return Strona.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Strona) object, errors);
    }

    /**
     * Only the podmiot reference is checked; every other field passes without checks.
     */
    public void validate(Strona strona, Errors errors) {
        if (strona.getPodmiot() == null) {
            errors.rejectValue("podmiot", "NotNull", "Wybierz podmiot!");
        }
    }

}

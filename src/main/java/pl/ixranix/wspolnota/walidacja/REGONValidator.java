/*
 * Checks a REGON number through ValidationUtils.isValidRegon. An empty or null number is left
 * unchecked, so presence is not enforced here.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.REGON;
import pl.ixranix.wspolnota.utils.ValidationUtils;

@Component
public class REGONValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return REGON.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((REGON)object, errors);
    }
    
    public void validate(REGON regon, Errors errors) {
        if(StringUtils.isNotEmpty(regon.getNumer())) {
            if(!ValidationUtils.isValidRegon(regon.getNumer())) {
                // With a null field Spring binds the error to the current nested path, such as
                // regon when called from PodmiotValidator. With no nested path set, it becomes a
                // global error.
                errors.rejectValue(null, "Error", "Numer jest nieprawidłowy!");
            }
        }
    }
}

/*
 * Spring validator for NaliczenieZaliczek: supports matches only that exact class, and the generic
 * validate casts the object and passes it to the typed overload.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.oplaty.NaliczenieZaliczek;

@Component
public class NaliczenieZaliczekValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return NaliczenieZaliczek.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((NaliczenieZaliczek)object, errors);
    }

    public void validate(NaliczenieZaliczek naliczenieZaliczki, Errors errors) {
    }
    
}

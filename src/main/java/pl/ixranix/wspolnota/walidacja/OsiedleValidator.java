/*
 * Validates an Osiedle by handing it wholly to the injected AbstrakcyjnyObiektValidator, which
 * writes into the same Errors object.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.Osiedle;

@Component
public class OsiedleValidator implements Validator {
    
    @Autowired
    private AbstrakcyjnyObiektValidator abstrakcyjnyObiektValidator;
    
    @Override
    public boolean supports(Class clazz) {
        return Osiedle.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Osiedle)object, errors);
    }

    public void validate(Osiedle osiedle, Errors errors) {
        // The caller's Errors is passed on without pushing a nested path, so field errors resolve
        // against the estate's own properties.
        abstrakcyjnyObiektValidator.validate(osiedle, errors);
    }
    
}

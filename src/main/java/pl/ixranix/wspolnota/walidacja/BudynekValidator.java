/*
 * Validates a building only by delegating to the shared abstract-object validator, so its sole
 * rule is a name unique among the children of its parent.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.Budynek;

@Component
public class BudynekValidator implements Validator {

    @Autowired
    private AbstrakcyjnyObiektValidator abstrakcyjnyObiektValidator;

    @Override
    public boolean supports(Class clazz) {
        return Budynek.class.equals(clazz);
    }
    
    @Override
    public void validate(Object object, Errors errors) {
        validate((Budynek)object, errors);
    }
    
    public void validate(Budynek budynek, Errors errors) {
        // Budynek passes as an AbstrakcyjnyObiekt here, so any rule added to that validator
        // applies to buildings too.
        abstrakcyjnyObiektValidator.validate(budynek, errors);
    }

}

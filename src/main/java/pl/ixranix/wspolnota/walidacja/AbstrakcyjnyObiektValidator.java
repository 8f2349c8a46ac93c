/*
 * Spring validator that rejects an object whose name is shared with another child of the same
 * parent. It counts matching names in the parent's child list and treats more than one match as a
 * duplicate, so the object counting itself passes. Other validators, such as the building one,
 * reuse it by calling the typed validate directly.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;

@Component
public class AbstrakcyjnyObiektValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        // isAssignableFrom accepts AbstrakcyjnyObiekt and every subclass of it, whereas the
        // sibling validators accept only their exact class.
        return AbstrakcyjnyObiekt.class.isAssignableFrom(clazz);
    }
    
    @Override
    public void validate(Object object, Errors errors) {
        validate((AbstrakcyjnyObiekt)object, errors);
    }
    
    public void validate(AbstrakcyjnyObiekt obiekt, Errors errors) {
        String nazwa = obiekt.getNazwa();
        // With no name or no parent there is nothing to compare, so both cases pass silently and
        // add no error.
        if (nazwa == null) {
            return;
        }
        
        AbstrakcyjnyObiekt obiektNadrzedny = obiekt.getObiektNadrzedny();
        if (obiektNadrzedny == null) {
            return;
        }
        
        int liczbaIdentycznieNazwanych = 0;
        for (AbstrakcyjnyObiekt o : obiektNadrzedny.getObiektyPodrzedne()) {
            if (nazwa.equals(o.getNazwa())) {
                liczbaIdentycznieNazwanych++;
            }                
        }
        
        // Example: the parent's children are named "A", "A" and "B", and we validate "A"; the
        // count reaches 2, so the error is bound to the nazwa field.
        if (liczbaIdentycznieNazwanych > 1) {
            errors.rejectValue("nazwa", "Unique", "Wartość musi być unikalna!");
        }
    }

}

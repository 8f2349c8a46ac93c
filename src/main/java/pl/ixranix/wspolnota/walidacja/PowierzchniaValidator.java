/*
 * Rejects a Powierzchnia whose name already belongs to another stored one, found by exact name
 * through PowierzchniaDAO. The failure is a global Unique error, not bound to the nazwa field.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;

@Component
public class PowierzchniaValidator implements Validator {

    @Autowired
    PowierzchniaDAO powierzchniaDAO;
    
    @Override
    public boolean supports(Class clazz) {
        return Powierzchnia.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Powierzchnia)object, errors);
    }

    public void validate(Powierzchnia powierzchnia, Errors errors) {
        Integer id = powierzchnia.getId();
        String nazwa = powierzchnia.getNazwa();
        if(StringUtils.isNotEmpty(nazwa)) {
            Powierzchnia p = powierzchniaDAO.znajdzPoNazwie(nazwa);
            // A stored record with the object's own id is the object itself and is excused. A null
            // id means nothing is excused, so any match fails.
            if(p!=null && (id==null || !id.equals(p.getId()))) {
                errors.reject("Unique", "Powierzchnia istnieje!");
            }
        }
    }

}

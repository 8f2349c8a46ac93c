/*
 * Rejects a Norma whose name is already used by another stored Norma, looked up by exact name
 * through NormaDAO. The clash is recorded as a global Unique error, not a field error.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.model.parametry.Norma;

@Component
public class NormaValidator implements Validator {

    @Autowired
    NormaDAO normaDAO;
    
    @Override
    public boolean supports(Class clazz) {
        return Norma.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Norma)object, errors);
    }

    public void validate(Norma norma, Errors errors) {
        Integer id = norma.getId();
        String nazwa = norma.getNazwa();
        if(StringUtils.isNotEmpty(nazwa)) {
            Norma n = normaDAO.znajdzPoNazwie(nazwa);
            // A match is a duplicate when the object is new (null id) or the stored record has
            // another id. For example, editing id 5 and finding id 5 passes, while finding id 7 is
            // rejected.
            if(n!=null && (id==null || !id.equals(n.getId()))) {
                errors.reject("Unique", "Norma istnieje!");
            }
        }
    }
    
}

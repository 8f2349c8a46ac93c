/*
 * Keeps Parametr names unique among stored parameters, looked up by exact name through
 * ParametrDAO. A clash is reported as a global Unique error.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.model.parametry.Parametr;

@Component
public class ParametrValidator implements Validator {

    @Autowired
    ParametrDAO parametrDAO;
    
    @Override
    public boolean supports(Class clazz) {
        return Parametr.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Parametr)object, errors);
    }

    public void validate(Parametr parametr, Errors errors) {
        Integer id = parametr.getId();
        String nazwa = parametr.getNazwa();
        // An empty or null name skips the lookup, so this validator reports nothing for a missing
        // name.
        if(StringUtils.isNotEmpty(nazwa)) {
            Parametr p = parametrDAO.znajdzPoNazwie(nazwa);
            // The edited record is excused by matching id, so saving without renaming passes. A
            // new parameter (null id) fails on any match.
            if(p!=null && (id==null || !id.equals(p.getId()))) {
                errors.reject("Unique", "Parametr istnieje!");
            }
        }
    }
    
}

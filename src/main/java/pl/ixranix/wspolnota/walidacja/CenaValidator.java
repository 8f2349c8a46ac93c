/*
 * Rejects a price whose non-empty name already belongs to another price, which it looks up by name
 * through the DAO. The resulting error is global, and an empty name is not checked.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.model.parametry.Cena;

@Component
public class CenaValidator implements Validator {

    @Autowired
    CenaDAO cenaDAO;

    @Override
    public boolean supports(Class clazz) {
        return Cena.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Cena) object, errors);
    }

    public void validate(Cena cena, Errors errors) {
        Integer id = cena.getId();
        String nazwa = cena.getNazwa();
        
        if (StringUtils.isNotEmpty(nazwa)) {
            // The lookup takes only the name, with no other scope.
            Cena c = cenaDAO.znajdzPoNazwie(nazwa);
            // Editing id 3 and finding id 3 passes, while a new price (null id) with any match is
            // rejected.
            if (c != null && (id == null || !id.equals(c.getId()))) {
                errors.reject("Unique", "Cena istnieje!");
            }
        }
    }

}

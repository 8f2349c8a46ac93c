/*
 * Rejects an auto-number record when the DAO finds another record with the same community and key
 * pair. The error is global (reject, not rejectValue), so it is not bound to any field.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.AutonumerDAO;
import pl.ixranix.wspolnota.model.Autonumer;

@Component
public class AutonumerValidator implements Validator {

    @Autowired
    private AutonumerDAO autonumerDAO;

    @Override
    public boolean supports(Class clazz) {
        return Autonumer.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Autonumer) object, errors);
    }

    public void validate(Autonumer autonumer, Errors errors) {
        Integer id = autonumer.getId();
        String klucz1 = autonumer.getKlucz1();
        String klucz2 = autonumer.getKlucz2();

        // An empty or null first key skips the lookup entirely; klucz2 is passed to the DAO as is,
        // even when it is null.
        if (StringUtils.isNotEmpty(klucz1)) {
            Autonumer a = autonumerDAO.znajdz(autonumer.getWspolnota(), klucz1, klucz2);
            // A match with the same id is the record being edited and passes, while a new record
            // (null id) fails on any match. For example, id 5 finding id 5 passes, but id 5
            // finding id 7 fails.
            if (a != null && (id == null || !id.equals(a.getId()))) {
                errors.reject("Unique", "Autonumer istnieje!");
            }
        }
    }

}

/*
 * Rejects a Jednostka whose symbol is already used by another stored unit. An empty symbol skips
 * the check.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.model.Jednostka;

@Component
public class JednostkaValidator implements Validator {

    @Autowired
    JednostkaDAO jednostkaDAO;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return Jednostka.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((Jednostka) o, errors);
    }

    public void validate(Jednostka jednostka, Errors errors) {
        Integer id = jednostka.getId();
        String symbol = jednostka.getSymbol();
        if (StringUtils.isNotEmpty(symbol)) {
            Jednostka j = jednostkaDAO.znajdzPoSymbolu(symbol);
            // A match is ignored when its id equals the validated unit's id, which lets an
            // existing unit be saved unchanged. The error is global, not bound to the symbol
            // field.
            if (j != null && (id == null || (!id.equals(j.getId()))))
                errors.reject("Unique", "Jednostka istnieje!");
        }
    }
}

/*
 * Enforces unique group numbers for Zespol objects, even though the class is named after account
 * groups. It looks up a stored group with the same number through GrupaKontDAO.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.model.fk.Zespol;

@Component
public class GrupaKontValidator implements Validator {

    @Autowired
    private GrupaKontDAO grupaKontDAO;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return Zespol.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((Zespol) o, errors);
    }

    public void validate(Zespol zespol, Errors errors) {
        Integer id = zespol.getId();
        String numer = zespol.getNumer();
        String nazwa = zespol.getNazwa();
        // The uniqueness lookup runs only when both number and name are filled. If either is
        // empty, this validator adds no error at all.
        if (StringUtils.isNotEmpty(numer) && StringUtils.isNotEmpty(nazwa)) {
            Zespol gr = grupaKontDAO.znajdzPoNumerze(numer);
            // A match with the same id is the group itself being edited and is ignored. A new
            // group with a null id clashes with any match.
            if (gr != null && (id == null || (!id.equals(gr.getId()))))
                errors.rejectValue("numer", null, "Grupa kont o tym numerze istnieje!");
        }
    }
}

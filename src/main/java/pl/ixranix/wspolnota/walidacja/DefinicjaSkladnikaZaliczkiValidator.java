/*
 * Validates an advance-payment component definition: a name is required, and it must not clash
 * within the definition's community, as checked by the DAO lookup. Both errors are bound to the
 * nazwa field, with the codes Unique and NotEmpty.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaZaliczkiDAO;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;

@Component
public class DefinicjaSkladnikaZaliczkiValidator implements Validator {

    @Autowired
    DefinicjaSkladnikaZaliczkiDAO definicjaSkladnikaZaliczkiDAO;

    @Override
    public boolean supports(Class clazz) {
        return DefinicjaSkladnikaZaliczki.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((DefinicjaSkladnikaZaliczki) object, errors);
    }

    public void validate(DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki, Errors errors) {
        Integer id = definicjaSkladnikaZaliczki.getId();
        String nazwa = definicjaSkladnikaZaliczki.getNazwa();
        
        if (StringUtils.isNotEmpty(nazwa)) {
            // Scoped to the definition's community, so equal names in different communities are
            // allowed.
            DefinicjaSkladnikaZaliczki d = definicjaSkladnikaZaliczkiDAO.znajdzPoNazwie(definicjaSkladnikaZaliczki.getWspolnota(), nazwa);
            // Same id means the record is being edited and passes; a new record (null id), or a
            // match with a different id, is rejected.
            if (d != null && (id == null || !id.equals(d.getId()))) {
                errors.rejectValue("nazwa", "Unique", "Składnik o podanej nazwie już istnieje!");
            }
        } else {
            // Empty or null names are rejected as required, whereas the group definition
            // validators let them through.
            errors.rejectValue("nazwa", "NotEmpty", "Musisz wprowadzić nazwę składnika!");
        }
    }

}

/*
 * Validates a settlement component definition: the name is required, and it must be unique within
 * the definition's community, as checked through the DAO lookup. Both errors are bound to the
 * nazwa field, with the codes Unique and NotEmpty.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaRozliczeniaDAO;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;

@Component
public class DefinicjaSkladnikaRozliczeniaValidator implements Validator {

    @Autowired
    DefinicjaSkladnikaRozliczeniaDAO definicjaSkladnikaRozliczeniaDAO;

    @Override
    public boolean supports(Class clazz) {
        return DefinicjaSkladnikaRozliczenia.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((DefinicjaSkladnikaRozliczenia) object, errors);
    }

    public void validate(DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia, Errors errors) {
        Integer id = definicjaSkladnikaRozliczenia.getId();
        String nazwa = definicjaSkladnikaRozliczenia.getNazwa();
        
        if (StringUtils.isNotEmpty(nazwa)) {
            // The lookup is scoped to the definition's community, so the same name in another
            // community does not clash.
            DefinicjaSkladnikaRozliczenia d = definicjaSkladnikaRozliczeniaDAO.znajdzPoNazwie(definicjaSkladnikaRozliczenia.getWspolnota(), nazwa);
            // A match with the definition's own id passes when editing; for example, id 8 finding
            // id 8 is fine, while id null or id 8 finding id 9 is rejected.
            if (d != null && (id == null || !id.equals(d.getId()))) {
                errors.rejectValue("nazwa", "Unique", "Składnik o podanej nazwie już istnieje!");
            }
        } else {
            // Unlike the group validators, an empty or null name is an error here, not a silent
            // pass.
            errors.rejectValue("nazwa", "NotEmpty", "Musisz wprowadzić nazwę składnika!");
        }
    }

}

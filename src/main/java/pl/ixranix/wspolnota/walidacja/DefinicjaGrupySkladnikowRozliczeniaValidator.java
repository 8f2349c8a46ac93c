/*
 * Checks that a settlement component group definition's name is not already used by another
 * definition, which it looks up by name alone through the DAO. A clash is bound to the nazwa
 * field.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowRozliczeniaDAO;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaGrupySkladnikowRozliczenia;

@Component
public class DefinicjaGrupySkladnikowRozliczeniaValidator implements Validator {

    @Autowired
    private DefinicjaGrupySkladnikowRozliczeniaDAO definicjaGrupySkladnikowRozliczeniaDAO;

    @Override
    public boolean supports(Class clazz) {
        return DefinicjaGrupySkladnikowRozliczenia.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((DefinicjaGrupySkladnikowRozliczenia) object, errors);
    }

    public void validate(DefinicjaGrupySkladnikowRozliczenia definicjaGrupySkladnikowRozliczenia, Errors errors) {
        Integer id = definicjaGrupySkladnikowRozliczenia.getId();
        String nazwa = definicjaGrupySkladnikowRozliczenia.getNazwa();
        
        // An empty or null name skips the check and adds no error, so a required-name rule, if
        // any, must come from elsewhere.
        if (StringUtils.isNotEmpty(nazwa)) {
            DefinicjaGrupySkladnikowRozliczenia dgsr = definicjaGrupySkladnikowRozliczeniaDAO.znajdzPoNazwie(nazwa);
            // The same id means the definition is being re-saved and passes; a new definition
            // (null id) fails on any match, e.g. id null finding id 4.
            if (dgsr != null && (id == null || !id.equals(dgsr.getId()))) {
                // With a null error code, message resolution has no code to look up and falls back
                // to the default text given here.
                errors.rejectValue("nazwa", null, "Grupa o tej nazwie istnieje!");
            }
        }
    }

}

/*
 * Checks that an advance-payment component group definition's name is not taken by another
 * definition, which it finds by name alone through the DAO. A clash is bound to the nazwa field.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowZaliczkiDAO;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaGrupySkladnikowZaliczki;

@Component
public class DefinicjaGrupySkladnikowZaliczkiValidator implements Validator {

    @Autowired
    private DefinicjaGrupySkladnikowZaliczkiDAO definicjaGrupySkladnikowZaliczkiDAO;

    @Override
    public boolean supports(Class clazz) {
        return DefinicjaGrupySkladnikowZaliczki.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((DefinicjaGrupySkladnikowZaliczki) object, errors);
    }

    public void validate(DefinicjaGrupySkladnikowZaliczki definicjaGrupySkladnikowZaliczki, Errors errors) {
        Integer id = definicjaGrupySkladnikowZaliczki.getId();
        String nazwa = definicjaGrupySkladnikowZaliczki.getNazwa();
        
        // An empty or null name passes without any error, because the lookup is skipped.
        if (StringUtils.isNotEmpty(nazwa)) {
            DefinicjaGrupySkladnikowZaliczki dgsz = definicjaGrupySkladnikowZaliczkiDAO.znajdzPoNazwie(nazwa);
            // The same id is the edited definition and passes; a null id, meaning a new
            // definition, fails on any match found.
            if (dgsz != null && (id == null || !id.equals(dgsz.getId()))) {
                // A null code leaves only the default message text for this field error.
                errors.rejectValue("nazwa", null, "Grupa o tej nazwie istnieje!");
            }
        }
    }

}

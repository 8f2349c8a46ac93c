/*
 * Rejects an Instalacja whose symbol already belongs to another stored installation. An empty
 * symbol is not checked.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.model.media.Instalacja;

@Component
public class InstalacjaValidator implements Validator {

    @Autowired
    private InstalacjaDAO instalacjaDAO;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return Instalacja.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((Instalacja) o, errors);
    }

    public void validate(Instalacja instalacja, Errors errors) {
        Integer id = instalacja.getId();
        String symbol = instalacja.getSymbol();
        if (StringUtils.isNotEmpty(symbol)) {
            // The lookup is by symbol alone, so any stored installation with that symbol counts.
            Instalacja i = instalacjaDAO.znajdzPoSymbolu(symbol);
            // The error is recorded as a global object error under code Unique rather than on the
            // symbol field, so forms show it outside the field.
            if (i != null && (id == null || (!id.equals(i.getId()))))
                errors.reject("Unique", "Instalacja istnieje!");
        }
    }
}

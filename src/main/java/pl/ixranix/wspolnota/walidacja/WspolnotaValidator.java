/*
 * Validates a Wspolnota. Its name and address together must not match a different stored
 * community, and the optional nrb, nip and regon values are passed to their injected validators.
 * validate(Object) casts the object and hands it to the typed overload.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@Component
public class WspolnotaValidator implements Validator {

    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private NIPValidator nipValidator;
    @Autowired
    private REGONValidator regonValidator;
    @Autowired
    private NRBValidator nrbValidator;

    @Override
    public boolean supports(Class clazz) {
        return Wspolnota.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Wspolnota) object, errors);
    }

    public void validate(Wspolnota wspolnota, Errors errors) {
        Integer id = wspolnota.getId();
        String nazwa = wspolnota.getNazwa();
        Adres adres = wspolnota.getAdres();
        // nazwa adres
        Wspolnota w = wspolnotaDAO.znajdz(nazwa, adres);
        // A record found by name and address is a duplicate unless it has the same id as the
        // record being edited. The error is global rather than tied to a field.
        if (w != null && (id == null || !id.equals(w.getId()))) {
            errors.reject("Unique", "Wspólnota istnieje!");
        }
        if (wspolnota.getNrb() != null) {
            // Pushing nrb makes the delegated validator's field errors land under nrb-prefixed
            // paths, and the pop restores the root path before the nip check. A null value skips
            // delegation entirely.
            errors.pushNestedPath("nrb");
            nrbValidator.validate(wspolnota.getNrb(), errors);
            errors.popNestedPath();
        }
        if (wspolnota.getNip() != null) {
            errors.pushNestedPath("nip");
            nipValidator.validate(wspolnota.getNip(), errors);
            errors.popNestedPath();
        }
        if (wspolnota.getRegon() != null) {
            errors.pushNestedPath("regon");
            regonValidator.validate(wspolnota.getRegon(), errors);
            errors.popNestedPath();
        }
    }
}

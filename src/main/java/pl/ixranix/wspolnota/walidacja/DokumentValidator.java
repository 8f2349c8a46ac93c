/*
 * Runs the checks shared by every document type. The number is required and must be unique within
 * the current user's community, and the title is required. Each transaction from
 * getTransakcjeAktywne is handed to TransakcjaValidator under its own transakcje[i] path.
 * DokumentRACHValidator and DokumentWBValidator extend this class and call this validate from
 * their own.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Component
public class DokumentValidator implements Validator {

    @Autowired
    private DokumentDAO dokumentDAO;

    @Autowired
    private TransakcjaValidator transakcjaValidator;
    
    @Autowired
    private WspolnotaDAO wspolnotaDAO;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return Dokument.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((Dokument) o, errors);
    }

    public void validate(Dokument dokument, Errors errors) {
        Integer id = dokument.getId();
        String numer = dokument.getNumer();
        // The community is taken from the logged-in user in SecurityContextUtils and reloaded
        // through WspolnotaDAO. This scopes the number lookup below, so two communities may use
        // the same document number.
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        if (StringUtils.isNotEmpty(numer)) {
            Dokument d = dokumentDAO.znajdzPoNumerze(wspolnota, numer);
            // A match counts as a duplicate unless it has the same id as the document being
            // checked. Saving document 5 again finds document 5 itself and passes. A new document
            // with a null id is rejected whenever any match exists.
            if (d != null && (id == null || (!id.equals(d.getId())))) {
                errors.rejectValue("numer", "Unique", "Dokument o podanym numerze istnieje!");
            }
        } else {
            // A null or empty number is reported as NotEmpty and skips the uniqueness lookup.
            errors.rejectValue("numer", "NotEmpty", "Wprowadź numer dokumentu!");
        }
        String tytul = dokument.getTytul();
        if (StringUtils.isEmpty(tytul)) {
            errors.rejectValue("tytul", "NotEmpty", "Wprowadź tytuł dokumentu!");
        }
        if (dokument.getTransakcje() != null) {
            int i = 0;
            for (Transakcja transakcja : dokument.getTransakcjeAktywne()) {
                // The transaction index follows the order of getTransakcjeAktywne, so error paths
                // match the positions in that list.
                errors.pushNestedPath("transakcje[" + (i++) + "]");
                transakcjaValidator.validate(transakcja, errors);
                errors.popNestedPath();
            }
        }
    }
}

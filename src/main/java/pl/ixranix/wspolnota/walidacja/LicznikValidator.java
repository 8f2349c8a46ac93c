/*
 * Validates a Licznik in three steps. The number must not be used by another meter of the same
 * community. The installation date must not come after the deinstallation date. The stored
 * readings must fall between those dates.
 */
package pl.ixranix.wspolnota.walidacja;

import java.util.Date;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.media.LicznikDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.media.Licznik;

@Component
public class LicznikValidator implements Validator {

    @Autowired
    LicznikDAO licznikDAO;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return Licznik.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((Licznik) o, errors);
    }

    public void validate(Licznik licznik, Errors errors) {
        Integer id = licznik.getId();
        String numer = licznik.getNumer();
        if (StringUtils.isNotEmpty(numer)) {
            // Every stored meter with the same number is examined, skipping the one with the
            // validated meter's id. A new meter with a null id is compared against all of them.
            for (Licznik l : licznikDAO.znajdzWgNumeru(numer)) {
                if (id != null && id.equals(l.getId())) {
                    continue;
                }
                // Communities are compared by the id of the object returned by
                // getObiekt().getWspolnota(). Both meters must therefore have an object whose
                // community is set.
                AbstrakcyjnyObiekt wspolnotaWalidowanego = licznik.getObiekt().getWspolnota();
                AbstrakcyjnyObiekt wspolnotaZnalezionego = l.getObiekt().getWspolnota();
                if (wspolnotaWalidowanego.getId().equals(wspolnotaZnalezionego.getId())) {
                    // Each clashing meter adds one global error and one numer field error, so two
                    // clashing meters produce two of each.
                    errors.reject("Unique", "We wspólnocie istnieje już licznik o podanym numerze!");
                    errors.rejectValue("numer", "Unique", "Numer w użyciu!");
                }
            }
        }
        if (licznik.getDataInstalacji() != null && licznik.getDataDeinstalacji() != null) {
            // after is strict, so installation and deinstallation on the same day pass.
            if (licznik.getDataInstalacji().after(licznik.getDataDeinstalacji())) {
                errors.rejectValue("dataDeinstalacji", "Range", "Deinstalacja musi nastąpić po instalacji!");
            }
        }
        if (!CollectionUtils.isEmpty(licznik.getOdczyty())) {
            // Only the first and last readings are compared. Installation on day 10 with a first
            // reading on day 8 is rejected, and deinstallation on day 20 with a last reading on
            // day 22 is rejected. Either date may be null, and a null date skips its check.
            Date dataPierwszegoOdczytu = licznik.getPierwszyOdczyt().getData();
            Date dataOstatniegoOdczytu = licznik.getOstatniOdczyt().getData();
            if (licznik.getDataInstalacji() != null && licznik.getDataInstalacji().after(dataPierwszegoOdczytu)) {
                errors.rejectValue("dataInstalacji", "Range", "Istnieją odczyty sprzed daty instalacji!");
            }
            if (licznik.getDataDeinstalacji() != null && licznik.getDataDeinstalacji().before(dataOstatniegoOdczytu)) {
                errors.rejectValue("dataDeinstalacji", "Range", "Istnieją odczyty po dacie deinstalacji!");
            }
        }
    }
}

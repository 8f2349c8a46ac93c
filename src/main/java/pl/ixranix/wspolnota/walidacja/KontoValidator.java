/*
 * Checks a Konto once both its number and name are filled. The number must be unique within the
 * account's chart plan and longer than its group's number.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.model.fk.Konto;

@Component
public class KontoValidator implements Validator {

    @Autowired
    private KontoDAO kontoDAO;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return Konto.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((Konto) o, errors);
    }

    public void validate(Konto konto, Errors errors) {
        Integer id = konto.getId();
        String numer = konto.getNumer();
        String nazwa = konto.getNazwa();
        // getZespol().getNumer() is read before any emptiness check, so every account reaching
        // here must have a group with a non-null number.
        String numerGrupy = konto.getZespol().getNumer();
        if (StringUtils.isNotEmpty(numer) && StringUtils.isNotEmpty(nazwa)) {
            // The lookup is scoped by getPlanKont, so the same number may exist in a different
            // chart plan.
            Konto k = kontoDAO.znajdzPoNumerze(konto.getPlanKont(), numer);
            if (k != null && (id == null || (!id.equals(k.getId()))))
                errors.rejectValue("numer", "Unique", "Konto o tym numerze istnieje!");
            // With group number "20", account "20" or "2" is rejected and "201" passes. This error
            // and the duplicate error can both be added.
            if (numer.length() <= numerGrupy.length())
                errors.rejectValue("numer", "Unique", "Numer konta jest za krótki!");
        }
    }

    /**
     * Adds a global error, with the message text as its code, when the account has any entries.
     */
    private void validatePrzypisania(Konto konto, Errors errors) {
        if (konto.getWpisy() != null && !konto.getWpisy().isEmpty()) {
            errors.reject("Konto posiada wpisy, nie można go usunąć!");
        }
        
    }
}

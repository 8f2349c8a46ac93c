/*
 * Validates an outgoing Wiadomosc, which needs a sender, at least one recipient across do, dw and
 * udw, a subject and a body. Each check rejects its own field with code NotEmpty, so several
 * errors can be reported at once.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.powiadomienia.Wiadomosc;

@Component
public class WiadomoscValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return Wiadomosc.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Wiadomosc) object, errors);
    }

    public void validate(Wiadomosc wiadomosc, Errors errors) {
        try {
            if (wiadomosc.getOd() == null) {
                errors.rejectValue("od", "NotEmpty", "Nie określono nadawcy.");
            }
            // Fails only when all three recipient arrays are null or empty, and the error is
            // attached to the do field.
            if (ArrayUtils.isEmpty(wiadomosc.getDo()) && ArrayUtils.isEmpty(wiadomosc.getDw()) && ArrayUtils.isEmpty(wiadomosc.getUdw())) {
                errors.rejectValue("do", "NotEmpty", "Wybierz przynajmniej jednego odbiorcę.");
            }
            if (StringUtils.isEmpty(wiadomosc.getTemat())) {
                errors.rejectValue("temat", "NotEmpty", "Wpisz temat wiadomości.");
            }
            if (StringUtils.isEmpty(wiadomosc.getTresc())) {
                errors.rejectValue("tresc", "NotEmpty", "Wpisz treść wiadomości.");
            }
        } catch (Exception e) {
            // Any exception thrown by the getters or checks becomes a single global error here
            // instead of reaching the caller.
            errors.reject("Exception", "Nie udało się zwalidować wiadomosci.");
        }
    }
}

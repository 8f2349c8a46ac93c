/*
 * Requires a PozycjaDokumentuWB line to carry a date, an amount, an account and a title. Each
 * missing value gives its own NotNull field error, so all four can be reported at once.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuWB;

@Component
public class PozycjaDokumentuWBValidator implements Validator {
    @Override
    public boolean supports(Class clazz) {
        return PozycjaDokumentuWB.class.equals(clazz);
    }
    @Override
    public void validate(Object object, Errors errors) {
        validate((PozycjaDokumentuWB)object, errors);
    }
    public void validate(PozycjaDokumentuWB pozycja, Errors errors) {
        if(pozycja.getData()==null) {
            errors.rejectValue("data", "NotNull", "Wpisz datę pozycji!");
        }
        if(pozycja.getKwota()==null) {
            errors.rejectValue("kwota", "NotNull", "Określ kwotę!");
        }
        // The account object is tested, but the error is bound to the nrKonta field.
        if(pozycja.getKonto()==null) {
            errors.rejectValue("nrKonta", "NotNull", "Brak konta!");
        }
        // isEmpty fails null and "" but lets a whitespace-only title through.
        if(StringUtils.isEmpty(pozycja.getTytul())) {
            errors.rejectValue("tytul", "NotNull", "Wprowadź tytuł!");
        }
    }
}

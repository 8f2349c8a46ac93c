/*
 * Checks that a PozycjaDokumentuFVAT line has a name and a quantity. Both checks run
 * independently, so a blank line gives two field errors.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuFVAT;

@Component
public class PozycjaDokumentuFVATValidator implements Validator {
    @Override
    public boolean supports(Class clazz) {
        return PozycjaDokumentuFVAT.class.equals(clazz);
    }
    @Override
    public void validate(Object object, Errors errors) {
        validate((PozycjaDokumentuFVAT)object, errors);
    }
    public void validate(PozycjaDokumentuFVAT pozycja, Errors errors) {
        // isEmpty treats null and "" as missing, but a name made only of spaces passes.
        if(StringUtils.isEmpty(pozycja.getNazwa())) {
            errors.rejectValue("nazwa", "NotNull", "Wpisz nazwę pozycji!");
        }
        // Only presence is checked; any non-null quantity, zero included, passes.
        if(pozycja.getIlosc()==null) {
            errors.rejectValue("ilosc", "NotNull", "Określ ilość!");
        }
    }
}

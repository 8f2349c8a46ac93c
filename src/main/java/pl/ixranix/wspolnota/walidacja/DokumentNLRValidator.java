/*
 * Validates an NLR document by running the base document checks from DokumentValidator and then
 * requiring a payment term, bound to terminPlatnosci.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLR;

@Component
public class DokumentNLRValidator extends DokumentValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return DokumentNLR.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        // Base rules run only through this Object overload; calling the typed overload directly
        // checks the payment term alone.
        super.validate(object, errors);
        validate((DokumentNLR) object, errors);
    }

    public void validate(DokumentNLR dokument, Errors errors) {
        if (dokument.getTerminPlatnosci() == null) {
            errors.rejectValue("terminPlatnosci", "NotEmpty", "Pole jest wymagane!");
        }
    }

}

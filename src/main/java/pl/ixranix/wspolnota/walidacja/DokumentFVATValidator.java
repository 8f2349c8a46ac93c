/*
 * Validates a VAT invoice document. It first runs the base document checks inherited from
 * DokumentValidator, then requires a VAT register, and finally hands each active line item to the
 * item validator under indexed nested paths pozycje[i].
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.WpisRejestruVAT;

@Component
public class DokumentFVATValidator extends DokumentValidator implements Validator {

    @Autowired
    private PozycjaDokumentuFVATValidator pozycjaDokumentuFVATValidator;

    @Override
    public boolean supports(Class clazz) {
        return DokumentFVAT.class.equals(clazz);
    }
    
    @Override
    public void validate(Object object, Errors errors) {
        validate((DokumentFVAT)object, errors);
    }
    
    public void validate(DokumentFVAT dokument, Errors errors) {
        // Base rules run first, so their errors are recorded before the invoice-specific ones.
        super.validate(dokument, errors);

        WpisRejestruVAT wpisRejestruVAT = dokument.getWpisRejestruVAT();
        // The null check on the entry comes first, so getRejestrVAT is only called when an entry
        // exists; the error is bound to the nested path wpisRejestruVAT.rejestrVAT.
        if (dokument.getWpisRejestruVAT() == null || wpisRejestruVAT.getRejestrVAT() == null) {
            errors.rejectValue("wpisRejestruVAT.rejestrVAT", "NotEmpty", "Wybierz rejestr VAT!");
        }
        
        // Only a null item list stops here; otherwise the loop walks getPozycjeAktywne rather than
        // getPozycje.
        if (dokument.getPozycje() == null) {
            return;
        }
        
        int i = 0;
        for (PozycjaDokumentuFVAT pozycja : dokument.getPozycjeAktywne()) {
            // i counts the active items in iteration order, so pozycje[i] is numbered by position
            // among those items.
            errors.pushNestedPath("pozycje[" + (i++) + "]");
            pozycjaDokumentuFVATValidator.validate(pozycja, errors);
            errors.popNestedPath();
        }
        
    }

}

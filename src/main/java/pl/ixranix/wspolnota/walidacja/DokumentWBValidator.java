/*
 * Checks a DokumentWB in a fixed order: the bank account is checked first, then each position from
 * getPozycjeAktywne via PozycjaDokumentuWBValidator, and last the shared document checks. Errors
 * are recorded in that order.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentWB;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuWB;

@Component
public class DokumentWBValidator extends DokumentValidator implements Validator {

    @Autowired
    private PozycjaDokumentuWBValidator pozycjaDokumentuWBValidator;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return DokumentWB.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((DokumentWB) o, errors);
    }

    public void validate(DokumentWB dokument, Errors errors) {
        // A missing bank account is reported on the nrKontaFKBanku field, whatever property the
        // form uses to show it.
        if (dokument.getKontoFKBanku() == null) {
            errors.rejectValue("nrKontaFKBanku", "NotEmpty", "Brak konta!");
        }
        if (dokument.getPozycje() != null) {
            int i = 0;
            for (PozycjaDokumentuWB pozycja : dokument.getPozycjeAktywne()) {
                // Each position's errors are bound under pozycje[i], where i counts only the
                // entries from getPozycjeAktywne.
                errors.pushNestedPath("pozycje[" + (i++) + "]");
                pozycjaDokumentuWBValidator.validate(pozycja, errors);
                errors.popNestedPath();
            }
        }
        // Called through super, this resolves to DokumentValidator.validate(Dokument, Errors). The
        // number, title and transaction checks therefore run after the WB-specific ones.
        super.validate(dokument, errors);
    }
}

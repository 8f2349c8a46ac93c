/*
 * Checks a DokumentRACH in two stages: the shared document checks from DokumentValidator run
 * first, then each position from getPozycjeAktywne is passed to PozycjaDokumentuRACHValidator.
 * Every position error is recorded under its own pozycje[i] path.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentRACH;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuRACH;

@Component
public class DokumentRACHValidator extends DokumentValidator implements Validator
{

    @Autowired
    private PozycjaDokumentuRACHValidator pozycjaDokumentuRACHValidator;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa)
    {
        return DokumentRACH.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors)
    {
        // The cast throws ClassCastException for any other type, so callers should check supports
        // first.
        validate((DokumentRACH) o, errors);
    }

    public void validate(DokumentRACH dokument, Errors errors)
    {
        super.validate(dokument, errors);
        // The null check on getPozycje guards the loop, but the loop runs over getPozycjeAktywne.
        // The index i counts only the positions in that list, so the first entry it returns is
        // reported as pozycje[0].
        if (dokument.getPozycje() != null) {
            int i = 0;
            for (PozycjaDokumentuRACH pozycja : dokument.getPozycjeAktywne()) {
                // Pushing the path before the delegate call and popping it after makes each
                // position's field errors bind to that element. The pop restores the
                // document-level path for the next one.
                errors.pushNestedPath("pozycje[" + (i++) + "]");
                pozycjaDokumentuRACHValidator.validate(pozycja, errors);
                errors.popNestedPath();
            }
        }
    }
}

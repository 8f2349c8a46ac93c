/*
 * Validates a Kreator wizard in one pass. The unit is checked under lokal, the party under strona
 * and its subject under strona.podmiot. Then every meter with a number, grouped by installation
 * id, is checked together with its first reading. Meter numbers must also be unique across the
 * whole wizard, on top of the database check done by LicznikValidator.
 */
package pl.ixranix.wspolnota.walidacja;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.Kreator;
import pl.ixranix.wspolnota.model.media.Licznik;

@Component
public class KreatorValidator implements Validator {

    @Autowired
    private LokalValidator lokalValidator;

    @Autowired
    private StronaValidator stronaValidator;

    @Autowired
    private PodmiotValidator podmiotValidator;

    @Autowired
    private LicznikValidator licznikValidator;

    /**
     * This generic Validator is applied to each meter before LicznikValidator.
     */
    @Autowired
    private Validator validator;

    @Autowired
    private OdczytValidator odczytValidator;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa) {
        return Kreator.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors) {
        validate((Kreator) o, errors);
    }

    public void validate(Kreator kreator, Errors errors) {
        errors.pushNestedPath("lokal");
        lokalValidator.validate(kreator.getLokal(), errors);
        errors.popNestedPath();

        // The strona path stays pushed while the subject is validated, so subject errors land
        // under strona.podmiot. Both pops are needed to return to the root.
        errors.pushNestedPath("strona");
        stronaValidator.validate(kreator.getStrona(), errors);

        errors.pushNestedPath("podmiot");
        podmiotValidator.validate(kreator.getStrona().getPodmiot(), errors);
        errors.popNestedPath();

        errors.popNestedPath();

        // This set spans all installations, so meters "A1" under installation 3 and "A1" under
        // installation 7 clash. The second one gets Unique on its numer field.
        Set<String> numeryLicznikow = new HashSet<>();
        for (Integer idInstalacji : kreator.getLicznikiWgIdInstalacji().keySet()) {
            List<Licznik> liczniki = kreator.getLicznikiWgIdInstalacji().get(idInstalacji);
            int i = 0;
            for (Licznik licznik : liczniki) {
                // Meters with an empty number are skipped entirely. i is still advanced at the end
                // of the loop, so the path index matches the position in the list: for [empty,
                // "X"], "X" is reported at [id][1].
                if (StringUtils.isNotEmpty(licznik.getNumer())) {
                    errors.pushNestedPath("licznikiWgIdInstalacji[" + idInstalacji + "][" + i + "]");
                    validator.validate(licznik, errors);
                    licznikValidator.validate(licznik, errors);
                    if (numeryLicznikow.contains(licznik.getNumer())) {
                        errors.rejectValue("numer", "Unique", "Numer w użyciu!");
                    }
                    numeryLicznikow.add(licznik.getNumer());
                    errors.pushNestedPath("odczyty[0]");
                    // Chronology checks are switched off on the injected OdczytValidator before
                    // the first reading is validated. The flag is set on that instance and this
                    // method does not set it back.
                    odczytValidator.setIgnorujChronologie(true);
                    // The first reading's errors are bound under odczyty[0] inside the meter's
                    // path. The two pops then return to the root path for the next meter.
                    odczytValidator.validate(licznik.getPierwszyOdczyt(), errors);
                    errors.popNestedPath();
                    errors.popNestedPath();
                }
                i++;
            }
        }
    }
}

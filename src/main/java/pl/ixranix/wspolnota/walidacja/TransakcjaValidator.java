/*
 * Validates a double-entry Transakcja. The title must be present, each wn and ma entry needs an
 * amount and a usable account, and the wn amounts must add up to the same total as the ma amounts.
 * validate(Object) casts the object and hands it to the typed overload. Each side is walked in its
 * own loop, which pushes a nested path such as wpisyWn[0] so that errors attach to that entry's
 * fields. The path is popped before the next entry.
 */
package pl.ixranix.wspolnota.walidacja;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;

@Component
public class TransakcjaValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return Transakcja.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Transakcja) object, errors);
    }

    public void validate(Transakcja transakcja, Errors errors) {
        if (StringUtils.isEmpty(transakcja.getTytul())) {
            errors.rejectValue("tytul", "NotNull", "Wpisz tytuł transakcji!");
        }
        // Running total of the wn amounts. An entry with a missing amount is reported and left out
        // of the sum instead of failing the loop.
        BigDecimal sumaWn = BigDecimal.ZERO;
        for (int i = 0; i < transakcja.getLiczbaWpisowWn(); i++) {
            // Errors raised before popNestedPath are recorded under paths like wpisyWn[2].kwotaWn.
            // The pop must run on every iteration, or later fields get a wrong prefix.
            errors.pushNestedPath("wpisyWn[" + i + "]");
            Wpis wpis = transakcja.getWpisyWn().get(i);
            BigDecimal kwotaWn = wpis.getKwotaWn();
            if (kwotaWn == null) {
                errors.rejectValue("kwotaWn", "NotNull", "Wpisz kwotę!");
            } else {
                sumaWn = sumaWn.add(kwotaWn);
            }
            String nrKontaWn = wpis.getNrKonta();
            Konto kontoWn = wpis.getKonto();
            // Account checks stop at the first failure, in this order: empty number, no resolved
            // Konto, blocked, has subaccounts. An entry therefore gets at most one account error.
            if (StringUtils.isEmpty(nrKontaWn)) {
                errors.rejectValue("nrKonta", "NotEmpty", "Wybierz konto!");
            } else if (kontoWn == null) {
                errors.rejectValue("nrKonta", "NotNull", "Konto nie istnieje!");
            } else if (kontoWn.zablokowane()) {
                errors.rejectValue("nrKonta", "Invalid", "Konto jest zablokowane!");
            } else if (!kontoWn.getPodrzedne().isEmpty()) {
                errors.rejectValue("nrKonta", "Invalid", "Konto jest kontem nadrzędnym!");
            }
            errors.popNestedPath();
        }
        BigDecimal sumaMa = BigDecimal.ZERO;
        for (int i = 0; i < transakcja.getLiczbaWpisowMa(); i++) {
            errors.pushNestedPath("wpisyMa[" + i + "]");
            Wpis wpis = transakcja.getWpisyMa().get(i);
            BigDecimal kwotaMa = wpis.getKwotaMa();
            if (kwotaMa == null) {
                errors.rejectValue("kwotaMa", "NotNull", "Wpisz kwotę!");
            } else {
                sumaMa = sumaMa.add(kwotaMa);
            }
            String nrKontaMa = wpis.getNrKonta();
            Konto kontoMa = wpis.getKonto();
            if (StringUtils.isEmpty(nrKontaMa)) {
                errors.rejectValue("nrKonta", "NotEmpty", "Wybierz konto!");
            } else if (kontoMa == null) {
                errors.rejectValue("nrKonta", "NotNull", "Konto nie istnieje!");
            } else if (kontoMa.zablokowane()) {
                errors.rejectValue("nrKonta", "Invalid", "Konto jest zablokowane!");
            } else if (!kontoMa.getPodrzedne().isEmpty()) {
                errors.rejectValue("nrKonta", "Invalid", "Konto jest kontem nadrzędnym!");
            }
            errors.popNestedPath();
        }
        // compareTo ignores scale, so wn entries of 50 and 50 against a single ma entry of 100.00
        // pass. The mismatch is reported on the lp field at the root path.
        if (sumaMa.compareTo(sumaWn) != 0) {
            errors.rejectValue("lp", "NotEqual", "Sumy kwot wn i ma muszą się zgadzać!");
        }
    }

}

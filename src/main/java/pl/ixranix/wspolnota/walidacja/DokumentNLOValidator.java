/*
 * Validates an NLO document after the base document checks. Both dates of the period are required,
 * the start must fall strictly before the end, and a payment term is required. Neither minimum
 * amount may be negative. Every transaction's debit and credit accounts must exist, be unlocked
 * and have no sub-accounts. Account problems are collected as flags across all transactions and
 * reported once each as global errors.
 */
package pl.ixranix.wspolnota.walidacja;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLO;

@Component
public class DokumentNLOValidator extends DokumentValidator implements Validator {

    @Override
    public boolean supports(Class clazz) {
        return DokumentNLO.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        // The Object overload runs the base checks and then the typed overload, which makes no
        // base call of its own, so calling the typed overload directly skips the base rules.
        super.validate(object, errors);
        validate((DokumentNLO) object, errors);
    }

    public void validate(DokumentNLO dokument, Errors errors) {
        if (dokument.getDataOd() == null) {
            errors.rejectValue("dataOd", "NotNull", "Wprowadź datę początkową!");
        }

        if (dokument.getDataDo() == null) {
            errors.rejectValue("dataDo", "NotNull", "Wprowadź datę końcową!");
        }

        // The period is compared only when both dates are present, so a missing date yields just
        // its own required-field error.
        if (dokument.getDataOd() != null && dokument.getDataDo() != null) {
            // before is strict, so equal dates are also rejected: dataOd and dataDo on the same
            // instant put the period error on dataDo.
            if (!dokument.getDataOd().before(dokument.getDataDo())) {
                errors.rejectValue("dataDo", "NotNull", "Niepoprawny okres!");
            }
        }

        if (dokument.getTerminPlatnosci() == null) {
            errors.rejectValue("terminPlatnosci", "NotEmpty", "Wprowadź termin płatności!");
        }

        // An empty minimum amount turns its check off. Zero is allowed; only negative values are
        // rejected.
        if (dokument.getMinimalnaKwotaNaleznosci() != null && dokument.getMinimalnaKwotaNaleznosci().compareTo(BigDecimal.ZERO) < 0) {
            // For example, -0.01 is rejected, while 0 and a null amount pass.
            errors.rejectValue("minimalnaKwotaNaleznosci", "Range", "Wprowadź nieujemną kwotę należności.");
        }

        // This follows the same rule as the receivables minimum: null turns the check off, zero
        // passes, and only a negative value is bound as an error to minimalnaKwotaOdsetek.
        if (dokument.getMinimalnaKwotaOdsetek() != null && dokument.getMinimalnaKwotaOdsetek().compareTo(BigDecimal.ZERO) < 0) {
            errors.rejectValue("minimalnaKwotaOdsetek", "Range", "Wprowadź nieujemną kwotę odsetek.");
        }

        // Flags are used instead of direct errors so that many transactions with the same bad
        // account produce one message rather than one per transaction.
        boolean kontoWnNieIstnieje = false;
        boolean kontoWnZablokowane = false;
        boolean kontoWnNadrzedne = false;
        boolean kontoMaNieIstnieje = false;
        boolean kontoMaZablokowane = false;
        boolean kontoMaNadrzedne = false;

        // A null transaction list leaves all six flags false, so no account error is added.
        if(dokument.getTransakcje() != null){
            for (Transakcja transakcja : dokument.getTransakcje()) {
                // Each transaction must hold at least two entries, because the first is read as
                // the debit (Wn) side and the second as the credit (Ma) side; with fewer entries,
                // get throws IndexOutOfBoundsException.
                Konto kontoWn = transakcja.getWpisy().get(0).getKonto();
                Konto kontoMa = transakcja.getWpisy().get(1).getKonto();
                // The else-if chain means one account sets at most one flag per transaction,
                // checked in the order missing, locked, parent; a locked parent account counts
                // only as locked. Other transactions can still raise the remaining flags.
                if (kontoWn == null) {
                    kontoWnNieIstnieje = true;
                } else if (kontoWn.zablokowane()) {
                    kontoWnZablokowane = true;
                } else if (!kontoWn.getPodrzedne().isEmpty()) {
                    kontoWnNadrzedne = true;
                }
                if (kontoMa == null) {
                    kontoMaNieIstnieje = true;
                } else if (kontoMa.zablokowane()) {
                    kontoMaZablokowane = true;
                } else if (!kontoMa.getPodrzedne().isEmpty()) {
                    kontoMaNadrzedne = true;
                }
            }
        }

        // Each flag yields one global error with the code passed here; the debit messages are
        // added before the credit ones.
        if (kontoWnNieIstnieje) {
            errors.reject("NotNull", "Konto Wn wskazane w ustawieniach wspólnoty (opcjonalnie uzupełnione numerem strony) nie istnieje.");
        }

        if (kontoWnZablokowane) {
            errors.reject("NotNull", "Konto Wn wskazane w ustawieniach wspólnoty (opcjonalnie uzupełnione numerem strony) jest zablokowane.");
        }

        if (kontoWnNadrzedne) {
            errors.reject("NotNull", "Konto Wn wskazane w ustawieniach wspólnoty (opcjonalnie uzupełnione numerem strony) jest kontem nadrzędnym.");
        }

        if (kontoMaNieIstnieje) {
            errors.reject("NotEmpty", "Konto Ma wskazane w ustawieniach wspólnoty (opcjonalnie uzupełnione numerem strony) nie istnieje.");
        }

        if (kontoMaZablokowane) {
            errors.reject("Lock", "Konto Ma wskazane w ustawieniach wspólnoty (opcjonalnie uzupełnione numerem strony) jest zablokowane.");
        }

        if (kontoMaNadrzedne) {
            errors.reject("NotNull", "Konto Ma wskazane w ustawieniach wspólnoty (opcjonalnie uzupełnione numerem strony) jest kontem nadrzędnym.");
        }
    }

}

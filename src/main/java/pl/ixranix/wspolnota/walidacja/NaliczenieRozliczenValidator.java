/*
 * Validates a NaliczenieRozliczen run. Its month range must not be reversed. Each settlement
 * component definition of the logged-in user's community is then checked: if its algorithm for the
 * end month has an active variant not calculated NA_PODSTAWIE_ALGORYTMU, it must name a cost
 * account that exists in the plan of accounts of the run's year. The generic validate casts and
 * hands over to the typed overload, and every failure goes into the caller's Errors.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaRozliczeniaDAO;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieRozliczen;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.WariantAlgorytmuSkladnikaRozliczenia;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Component
public class NaliczenieRozliczenValidator implements Validator {

    @Autowired
    private DefinicjaSkladnikaRozliczeniaDAO definicjaSkladnikaRozliczeniaDAO;
    @Autowired
    private RokDAO rokDAO;
    
    @Override
    public boolean supports(Class clazz) {
        return NaliczenieRozliczen.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((NaliczenieRozliczen)object, errors);
    }

    public void validate(NaliczenieRozliczen naliczenieRozliczen, Errors errors) {
        Miesiac miesiacOd = naliczenieRozliczen.getMiesiacOd();
        Miesiac miesiacDo = naliczenieRozliczen.getMiesiacDo();
        // Months are compared with their own compareTo. An equal start and end month is a
        // one-month period and passes; only a start after the end is rejected, on miesiacDo with
        // no error code.
        if(miesiacOd.compareTo(miesiacDo)>0) {
            errors.rejectValue("miesiacDo", null, "Wybierz poprawny okres rozliczeń!");
        }
        
        // The year is reloaded by id through RokDAO, so the plan of accounts used for the lookup
        // is the one held by the stored year.
        PlanKont pk = rokDAO.znajdzPoId(naliczenieRozliczen.getRok().getId()).getPlanKont();
        for(DefinicjaSkladnikaRozliczenia dsr : definicjaSkladnikaRozliczeniaDAO.znajdzWszystkie(SecurityContextUtils.getUzytkownik().getWspolnota())) {
            // The algorithm is picked by the run's end month. A definition with no algorithm for
            // that month (null) is skipped entirely.
            AlgorytmSkladnikaRozliczenia algorytm = dsr.getAlgorytmSkladnikaRozliczenia(naliczenieRozliczen.getMiesiacDo());
            if(algorytm!=null) {
                for (WariantAlgorytmuSkladnikaRozliczenia wariantAlgorytmuSkladnikaRozliczenia : algorytm.getAktywneWarianty()) {            
                    // Variants calculated from the algorithm need no cost account. The first
                    // active variant calculated any other way triggers the account check.
                    if(!wariantAlgorytmuSkladnikaRozliczenia.getSposobWyliczania().equals(WariantAlgorytmuSkladnikaRozliczenia.SposobWyliczania.NA_PODSTAWIE_ALGORYTMU)) {
                        String nrKontaKosztow = dsr.getNrKontaKosztow();
                        if(StringUtils.isEmpty(nrKontaKosztow)) {
                            errors.reject("NotEmpty", String.format("Definicja składnika '%s': nie wprowadzono numeru konta kosztów.", dsr.getNazwa()));
                            // With no account number there is nothing to look up, so the existence
                            // check is skipped and the remaining variants are not checked again.
                            break;
                        }
                        // The account is found by exact key match on its number in the plan's
                        // number-to-account map.
                        Konto k = pk.getKontaWgNumerow().get(nrKontaKosztow);
                        if(k==null) {
                            errors.reject("NotEmpty", String.format("Definicja składnika '%s': konto kosztów o podanym numerze nie istnieje.", dsr.getNazwa()));
                        }
                        // Breaking here means each definition is checked at most once and reports
                        // at most one error, however many variants qualify.
                        break;
                    }
                }
            }
        }
    }
    
}

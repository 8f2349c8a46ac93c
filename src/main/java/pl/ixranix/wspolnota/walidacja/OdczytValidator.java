/*
 * Checks an Odczyt against its Licznik. The date is required, must fall within the meter's
 * installation period and, unless chronology checking is off, must be strictly after the meter's
 * last reading. State and consumption are required as well. Every check runs, so one call can add
 * several field errors.
 */
package pl.ixranix.wspolnota.walidacja;

import java.util.Date;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.media.Odczyt;

@Component
public class OdczytValidator implements Validator {

    /**
     * Set through setIgnorujChronologie; the value stays on this instance for later calls until it
     * is set again.
     */
    private boolean ignorujChronologie = false;
    
    @Override
    public boolean supports(Class clazz) {
        return Odczyt.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Odczyt)object, errors);
    }

    public void validate(Odczyt odczyt, Errors errors) {
        Licznik licznik = odczyt.getLicznik();
        
        Date data = odczyt.getData();
        if(data!=null) {
            Date dataInstalacji = licznik.getDataInstalacji();    
            Date dataDeinstalacji = licznik.getDataDeinstalacji();    
            // before is strict, so a reading dated exactly at installation passes.
            if(data.before(dataInstalacji)) {
                errors.rejectValue("data", "Range", "Data jest wcześniejsza od daty instalacji!");
            }
            // A null deinstallation date means no upper bound. A reading dated exactly at
            // deinstallation passes.
            if(dataDeinstalacji!=null && dataDeinstalacji.before(data)) {
                errors.rejectValue("data", "Range", "Data jest późniejsza od daty deinstalacji!");
            }

            // Without a last reading there is nothing to compare against, so a meter's first
            // reading only has to fit the installation period.
            if(!ignorujChronologie && licznik.getOstatniOdczyt()!=null) {
                Date dataOstatniegoOdczytu = licznik.getOstatniOdczyt().getData();
                // !after rejects a reading on the same instant as the last one as well as any
                // earlier one.
                if(!data.after(dataOstatniegoOdczytu)) {
                    errors.rejectValue("data", "Range", "Data musi być późniejsza od daty ostatniego odczytu!");
                }
            }
        } else {
            errors.rejectValue("data", "NotNull", "Nie wprowadzono daty!");
        }
        
        if(odczyt.getStan()==null) {
            errors.rejectValue("stan", "NotNull", "Nie wprowadzono stanu!");
        }
        
        if(odczyt.getZuzycie()==null) {
            errors.rejectValue("zuzycie", "NotNull", "Nie wprowadzono zużycia!");
        }
        
    }

    public void setIgnorujChronologie(boolean ignorujChronologie) {
        this.ignorujChronologie = ignorujChronologie;
    }
    
}

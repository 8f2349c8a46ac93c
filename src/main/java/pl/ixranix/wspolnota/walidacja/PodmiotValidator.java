/*
 * Validates a Podmiot in layers. First come uniqueness of its number and, when required, of its
 * name. Then NIP and REGON are checked by their own validators under nested paths. Next, login and
 * password rules apply only to new tenants. Last, the injected general Validator runs on the whole
 * object. Lookups go through PodmiotDAO and UzytkownikDAO, and every failure is added to the same
 * Errors.
 */
package pl.ixranix.wspolnota.walidacja;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;

@Component
public class PodmiotValidator implements Validator {

    @Autowired
    private PodmiotDAO podmiotDAO;
    @Autowired 
    private NIPValidator nipValidator;
    @Autowired 
    private REGONValidator regonValidator;

    /**
     * General Validator bean run last on the whole party, after the specific checks above.
     */
    @Autowired
    private Validator validator;
    
    @Autowired
    private UzytkownikDAO uzytkownikDAO;
    
    @Override
    public boolean supports(Class clazz) {
        return Podmiot.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Podmiot)object, errors);
    }

    public void validate(Podmiot podmiot, Errors errors) {
        Integer id = podmiot.getId();
        
        String numer = podmiot.getNumer();
        if(StringUtils.isNotEmpty(numer)) {
            Podmiot p = podmiotDAO.znajdzPoNumerze(numer);
            if(p!=null && (id==null || !id.equals(p.getId()))) {
                errors.rejectValue("numer", "Unique", "Numer jest w użyciu!");
            }
        }
        
        final String nazwa = podmiot.getNazwa();
        if(StringUtils.isNotEmpty(nazwa) && podmiot.isWymaganaUnikalnaNazwa()) {
            // A name lookup can return several parties. The filter drops only the party being
            // edited (matching non-null id), so any other party with that name, or any match at
            // all for a new party, makes the name non-unique.
            Collection<Podmiot> podmioty = Collections2.filter(podmiotDAO.znajdzPoNazwie(nazwa), new Predicate<Podmiot>() {
                @Override
                public boolean apply(Podmiot p) {
                    if(id!=null && id.equals(p.getId())) {
                        return false;
                    }
                    return true;
                }
            });
            if(!podmioty.isEmpty()) {
                errors.rejectValue("nazwa", "Unique", "Nazwa nie jest unikalna!");            
            }
        }
        if(podmiot.getNip()!=null) {
            // Pushing the nested path makes the NIP validator's fields resolve under nip. The pop
            // restores the path so later rejectValue calls reach the party's own fields, so each
            // push must stay paired with its pop.
            errors.pushNestedPath("nip");
            nipValidator.validate(podmiot.getNip(), errors);
            errors.popNestedPath();
        }
        if(podmiot.getRegon()!=null) {
            // Same push/pop pairing as for NIP; REGONValidator rejects with a null field, which
            // lands on this regon path.
            errors.pushNestedPath("regon");
            regonValidator.validate(podmiot.getRegon(), errors);
            errors.popNestedPath();
        }

        // Tylko dla nowych lokatorów dopisywanych do bazy danych
        if(podmiot.getId()==null && Grupa.LOKATORZY.equals(podmiot.getGrupa())) {
        
            if(StringUtils.isNotEmpty(podmiot.getLogin())) {
                Podmiot p = podmiotDAO.znajdzPoLoginie(podmiot.getLogin());
                if(p!=null && (id==null || !id.equals(p.getId()))) {
                    errors.rejectValue("login", "Unique", "Login jest w użyciu!");
                }
                // The login must also be free among application users, not only among parties. A
                // hit in both adds two errors on login.
                Uzytkownik u = uzytkownikDAO.znajdzPoLoginie(podmiot.getLogin());
                if(u!=null) {
                    errors.rejectValue("login", "Unique", "Login jest w użyciu!");
                }
            } else {
                errors.rejectValue("login", "NotEmpty", "Login jest wymagany!");
            }
            // A password is demanded only when the new tenant is flagged for a password change.
            if(podmiot.isWymaganaZmianaHasla() && StringUtils.isEmpty(podmiot.getNoweHaslo())) {
                errors.rejectValue("noweHaslo", "NotEmpty", "Hasło jest wymagane!");
            }
            
        }
        
        validator.validate(podmiot, errors);
        
    }
    
}

/*
 * Prevents two Rok records with the same number in one community. RokDAO is searched by community
 * and number, and a match that is not the year itself gives a global Unique error.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;

@Component
public class RokValidator implements Validator {

    @Autowired
    private RokDAO rokDAO;
    
    @Override
    public boolean supports(Class clazz) {
        return Rok.class.equals(clazz);
    }
    
    @Override
    public void validate(Object object, Errors errors) {
        validate((Rok)object, errors);
    }
    
    public void validate(Rok rok, Errors errors) {
        Wspolnota wspolnota = rok.getWspolnota();
        Integer id = rok.getId();
        Integer numer = rok.getNumer();
        // A year without a number is not checked. The search is scoped to the community found on
        // the year being validated.
        if(numer!=null) {
            Rok r = rokDAO.znajdz(wspolnota, numer);
            if(r!=null && (id==null || !id.equals(r.getId()))) {
                errors.reject("Unique", "Rok istnieje!");
            }
        }
    }
}

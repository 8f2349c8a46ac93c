/*
 * Keeps StawkaVAT rates unique by name and by value. The name is looked up directly, while the
 * value is compared with every stored rate through a NullSafeComparator. Each check excuses the
 * rate's own record by id.
 */
package pl.ixranix.wspolnota.walidacja;

import java.math.BigDecimal;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.utils.NullSafeComparator;

@Component
public class StawkaVATValidator implements Validator {

    @Autowired
    StawkaVATDAO stawkaVATDAO;
    
    @Override
    public boolean supports(Class clazz) {
        return StawkaVAT.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((StawkaVAT)object, errors);
    }

    public void validate(StawkaVAT stawkaVAT, Errors errors) {
        Integer id = stawkaVAT.getId();
        String nazwa = stawkaVAT.getNazwa();
        if(StringUtils.isNotEmpty(nazwa)) {
            StawkaVAT s = stawkaVATDAO.znajdzPoNazwie(nazwa);
            if(s!=null && (id==null || !id.equals(s.getId()))) {
                // This error is bound to nazwa, while value clashes below go to wartosc.
                errors.rejectValue("nazwa", "Unique", "Nazwa w użyciu!");
            }
        }
        Comparator<BigDecimal> cmp = new NullSafeComparator<BigDecimal>();
        // Every stored rate is scanned, so each other rate with an equal value adds its own error
        // on wartosc. For example, editing id 3 at value 8 passes against itself but fails against
        // id 4 at 8.
        for(StawkaVAT s : stawkaVATDAO.znajdzWszystkie()) {
            BigDecimal w1 = stawkaVAT.getWartosc();
            BigDecimal w2 = s.getWartosc();
            if(cmp.compare(w1, w2)==0 && (id==null || !id.equals(s.getId()))) {
                errors.rejectValue("wartosc", "Unique", "Wartość w użyciu!");
            }
        }
    }
    
}

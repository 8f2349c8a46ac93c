/*
 * Keeps RejestrVAT symbols unique. The symbol is looked up through RejestrVATDAO, and a register
 * with that symbol but another id is rejected on the symbol field.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;

@Component
public class RejestrVATValidator implements Validator {

    @Autowired
    private RejestrVATDAO rejestrVATDAO;
    
    @Override
    public boolean supports(Class clazz) {
        return RejestrVAT.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate ((RejestrVAT)object, errors);
    }

    public void validate(RejestrVAT rejestrVAT, Errors errors) {
        Integer id = rejestrVAT.getId();
        String symbol = rejestrVAT.getSymbol();
        if(StringUtils.isNotEmpty(symbol)) {
            RejestrVAT r = rejestrVATDAO.znajdzPoSymbolu(symbol);
            if(r!=null && (id==null || !id.equals(r.getId()))) {
                // A new register (null id) is rejected on any symbol match; an edited one only
                // when the match has a different id. No error code is passed.
                errors.rejectValue("symbol", null, "Rejestr VAT o tym symbolu istnieje!");
            }
        }
    }
    
}

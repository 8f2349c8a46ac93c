/*
 * Checks that a Uzytkownik's login is not already used by another user or by any Podmiot, using
 * the two injected DAOs. validate(Object) casts the object and hands it to the typed overload. A
 * null or empty login skips all checks.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;

@Component
public class UzytkownikValidator implements Validator {

    @Autowired
    private UzytkownikDAO uzytkownikDAO;
    @Autowired
    private PodmiotDAO podmiotDAO;

    @Override
    public boolean supports(Class clazz) {
        return Uzytkownik.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((Uzytkownik) object, errors);
    }

    public void validate(Uzytkownik uzytkownik, Errors errors) {
        Integer id = uzytkownik.getId();
        String login = uzytkownik.getLogin();
        // login
        if (StringUtils.isNotEmpty(login)) {
            Uzytkownik u = uzytkownikDAO.znajdzPoLoginie(login);
            // A user found under the same login conflicts only when it is a different record. A
            // new user with a null id always conflicts, while an edited user who finds itself by
            // id does not.
            if (u != null && (id == null || !id.equals(u.getId()))) {
                errors.rejectValue("login", "Unique", "Login w użyciu!");
            }
            Podmiot p = podmiotDAO.znajdzPoLoginie(login);
            if (p != null) {
                errors.rejectValue("login", "Unique", "Login w użyciu!");
            }
        }
    }

}

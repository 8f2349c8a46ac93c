/*
 * Edits and deletes a single building addressed by the id in the URL. Before every handler,
 * przygotujBudynek loads the building. GET shows it, POST binds the form fields onto that loaded
 * object, and the delete path works on it as well. Saving runs bean validation and then
 * BudynekValidator into the same BindingResult, and it updates and redirects only when neither
 * reported an error.
 */
package pl.ixranix.wspolnota.web.struktura;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.BudynekDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Budynek;
import pl.ixranix.wspolnota.walidacja.BudynekValidator;

@Controller
@RequestMapping("/budynek/{idBudynku}")
public class BudynekController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private BudynekDAO budynekDAO;

    @Autowired
    private BudynekValidator budynekValidator;

    /**
     * Runs before each handler in this controller, so every request reloads the building from the
     * DAO by its path id.
     */
    @ModelAttribute("budynek")
    public Budynek przygotujBudynek(@PathVariable("idBudynku") Integer idBudynku) {
        return budynekDAO.znajdzPoId(idBudynku);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String edytuj(@ModelAttribute("budynek") Budynek budynek) {
        return "jsp/struktura/budynek";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute("budynek") Budynek budynek, BindingResult result) {
        // BindingResult must directly follow the @Valid parameter, and the custom validator adds
        // its errors to those from bean validation.
        budynekValidator.validate(budynek, result);

        if (!result.hasErrors()) {
            budynekDAO.uaktualnij(budynek);
            // Redirecting after a successful save keeps a browser refresh from resubmitting the
            // form.
            return new StringBuilder("redirect:/spring/budynek/")
                    .append(budynek.getId()).toString();
        } else {
            return "jsp/struktura/budynek";
        }
    }

    @RequestMapping(value = "/usun", method = RequestMethod.GET)
    public String usun(@ModelAttribute("budynek") Budynek budynek) {
        // The parent and its id are read before deletion because the redirect below needs them.
        AbstrakcyjnyObiekt obiektNadrzedny = budynek.getObiektNadrzedny();
        Integer idObiektuNadrzednego = obiektNadrzedny.getId();

        // The building is taken out of its parent's child collection before it is deleted, so the
        // parent no longer holds the removed object.
        obiektNadrzedny.getObiektyPodrzedne().remove(budynek);

        budynekDAO.usun(budynek);

        // Redirects to the parent's page, with getClazz() as the path segment: a parent whose
        // getClazz() gives c and whose id is 7 yields redirect:/spring/c/7.
        return new StringBuilder("redirect:/spring/")
                .append(obiektNadrzedny.getClazz()).append("/").append(idObiektuNadrzednego)
                .toString();
    }
}

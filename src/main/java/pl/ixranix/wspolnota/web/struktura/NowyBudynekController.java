/*
 * Handles the form that creates a building under a parent named by the idObiektuNadrzednego
 * request parameter, where the parent must be a community or an estate. Before each GET and POST
 * the parent and the logged-in user's community are loaded. A new Budynek is built for that
 * parent, appended to the parent's child list, and given an address made from the parent's and the
 * user's community. POST validates with annotations and BudynekValidator, then saves and redirects
 * to the building page, or returns the form view.
 */
package pl.ixranix.wspolnota.web.struktura;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.ewidencja.BudynekDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Budynek;
import pl.ixranix.wspolnota.model.ewidencja.Osiedle;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.BudynekValidator;

@Controller
@RequestMapping("/nowyBudynek")
public class NowyBudynekController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
    @Autowired
    private BudynekDAO budynekDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private BudynekValidator budynekValidator;

    @ModelAttribute("budynek")
    public Budynek przygotujBudynek(@RequestParam("idObiektuNadrzednego") Integer idObiektuNadrzednego) {
        // The community comes from the logged-in user and is loaded again by id, whatever parent
        // the request names.
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        AbstrakcyjnyObiekt nadrzedny = abstrakcyjnyObiektDAO.znajdzPoId(idObiektuNadrzednego);
        Budynek budynek = null;
        // A community is checked before an estate, and the cast chooses which Budynek constructor
        // runs.
        if (nadrzedny instanceof Wspolnota) {
            budynek = new Budynek((Wspolnota) nadrzedny);
        } else if (nadrzedny instanceof Osiedle) {
            budynek = new Budynek((Osiedle) nadrzedny);
        } else {
            // A null lookup result also lands here, because instanceof is false for null.
            throw new ClassCastException("Obiekt nadrzędny względem budynku musi być wspólnotą lub osiedlem.");
        }
        // The building is added to the parent's child list during model preparation, so this
        // happens on GET as well as POST.
        nadrzedny.getObiektyPodrzedne().add(budynek);
        // Unlike the estate form, the parent-based address keeps its unit number.
        Adres adres = new Adres(nadrzedny.getAdres());
        budynek.setAdres(adres);
        // The building's community is taken from the user, not from the parent, even when the
        // parent is an estate.
        budynek.setWspolnota(wspolnota);
        return budynek;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(@ModelAttribute("budynek") Budynek budynek) {
        return "jsp/struktura/nowyBudynek";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute("budynek") Budynek budynek, BindingResult result) {
        budynekValidator.validate(budynek, result);
        if (!result.hasErrors()) {
            // The redirect target uses the id read from the building after zapisz.
            budynekDAO.zapisz(budynek);
            return new StringBuilder("redirect:/spring/budynek/").append(budynek.getId()).toString();
        }
        // This is reached only when validation reported errors, because the success branch has
        // already returned.
        return "jsp/struktura/nowyBudynek";
    }
}

/*
 * Serves the form for creating a Lokal under a parent object, which is named by the
 * idObiektuNadrzednego request parameter. Before each handler, przygotujLokal builds the "lokal"
 * model attribute. That attribute is tied to the parent and starts with the parent's address but a
 * blank unit number. GET shows the form built from it. POST binds the submitted fields onto it and
 * validates it, then either saves it and redirects to the new lokal's page or shows the form
 * again.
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
import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Budynek;
import pl.ixranix.wspolnota.model.ewidencja.Klatka;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Osiedle;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.walidacja.LokalValidator;

@Controller
@RequestMapping("/nowyLokal")
public class NowyLokalController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
    @Autowired
    private LokalDAO lokalDAO;
    @Autowired
    private LokalValidator lokalValidator;

    /**
     * Spring runs this before every handler in the controller, so GET and POST both need
     * idObiektuNadrzednego; the parameter is required, so a request without it is rejected before
     * any handler runs.
     */
    @ModelAttribute(value = "lokal")
    public Lokal przygotujLokal(@RequestParam(value = "idObiektuNadrzednego") Integer idObiektuNadrzednego) {
        AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(idObiektuNadrzednego);
        Lokal lokal = null;
        // Only four parent types are accepted, and each has its own Lokal constructor; a null from
        // the DAO matches none of these instanceof tests and so also ends in the
        // ClassCastException branch.
        if (obiekt instanceof Wspolnota) {
            lokal = new Lokal((Wspolnota) obiekt);
        } else if (obiekt instanceof Osiedle) {
            lokal = new Lokal((Osiedle) obiekt);
        } else if (obiekt instanceof Budynek) {
            lokal = new Lokal((Budynek) obiekt);
        } else if (obiekt instanceof Klatka) {
            lokal = new Lokal((Klatka) obiekt);
        } else {
            throw new ClassCastException("Obiekt nadrzędny względem lokalu musi być wspólnotą, osiedlem, budynkiem lub klatką.");
        }
        // The form starts from a new Adres built from the parent's address, with the unit number
        // set to an empty string for the user to fill in.
        Adres adres = new Adres(obiekt.getAdres());
        adres.setNumerLokalu("");
        lokal.setAdres(adres);
        return lokal;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(@ModelAttribute(value = "lokal") Lokal lokal) {
        return "jsp/struktura/nowyLokal";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute(value = "lokal") Lokal lokal, BindingResult result) {
        lokalValidator.validate(lokal, result);
        if (!result.hasErrors()) {
            lokalDAO.zapisz(lokal);
            // The id in the redirect is read after lokalDAO.zapisz returns.
            return new StringBuilder("redirect:/spring/lokal/").append(lokal.getId()).toString();
        } else {
            return "jsp/struktura/nowyLokal";
        }
    }
}

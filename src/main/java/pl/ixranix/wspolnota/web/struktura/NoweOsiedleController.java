/*
 * Handles the form that creates an estate, which may only sit directly under a community given by
 * the idObiektuNadrzednego request parameter. Before each GET and POST the parent and the
 * logged-in user's community are loaded. A new Osiedle is built for that parent and appended to
 * the parent's child list, and it gets an address based on the parent's with the unit number
 * blanked. POST validates with annotations and OsiedleValidator, then saves and redirects to the
 * new estate, or shows the form again.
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
import pl.ixranix.wspolnota.dao.ewidencja.OsiedleDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Osiedle;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.OsiedleValidator;

@Controller
@RequestMapping("/noweOsiedle")
public class NoweOsiedleController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
    @Autowired
    private OsiedleDAO osiedleDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private OsiedleValidator osiedleValidator;

    @ModelAttribute("osiedle")
    public Osiedle przygotujOsiedle(@RequestParam("idObiektuNadrzednego") Integer idObiektuNadrzednego) {
        // This community comes from the logged-in user, independently of which parent id the
        // request names.
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        AbstrakcyjnyObiekt obiektNadrzedny = abstrakcyjnyObiektDAO.znajdzPoId(idObiektuNadrzednego);
        Osiedle osiedle = null;
        if (obiektNadrzedny instanceof Wspolnota) {
            osiedle = new Osiedle((Wspolnota) obiektNadrzedny);
            // The new estate joins the parent's child list while the model is being prepared, so
            // this also happens on a plain GET.
            obiektNadrzedny.getObiektyPodrzedne().add(osiedle);
            Adres adres = new Adres(obiektNadrzedny.getAdres());
            // Only the unit number is cleared, and the rest of the address is taken from the
            // parent.
            adres.setNumerLokalu("");
            osiedle.setAdres(adres);
            // The estate's community is set from the user's community, not from the parent object,
            // even though the parent is itself a Wspolnota.
            osiedle.setWspolnota(wspolnota);
            return osiedle;
        } else {
            // A missing parent (null) or a parent of any other type stops the request here.
            throw new ClassCastException("Obiekt nadrzędny względem osiedla musi być wspólnotą.");
        }
    }

    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(@ModelAttribute("osiedle") Osiedle osiedle) {
        return "jsp/struktura/noweOsiedle";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute("osiedle") Osiedle osiedle, BindingResult result) {
        osiedleValidator.validate(osiedle, result);
        if (!result.hasErrors()) {
            osiedleDAO.zapisz(osiedle);
            // The redirect uses the id read from the estate after zapisz has run.
            return new StringBuilder("redirect:/spring/osiedle/").append(osiedle.getId()).toString();
        } else {
            return "jsp/struktura/noweOsiedle";
        }
    }
}

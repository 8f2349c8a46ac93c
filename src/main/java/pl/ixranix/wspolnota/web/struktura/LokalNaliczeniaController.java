/*
 * Shows a flat's naliczenia page. On GET it loads the current user by the id in the security
 * context, takes the year and community from that stored user, and loads the flat by the path id.
 * All three go into the model for the lokalNaliczenia view.
 */
package pl.ixranix.wspolnota.web.struktura;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/lokal/{idLokalu}/naliczenia")
public class LokalNaliczeniaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private LokalDAO lokalDAO;

    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    @RequestMapping(method = RequestMethod.GET)
    public String get(@PathVariable("idLokalu") Integer idLokalu, Model model) {
        // Reloading the user through the DAO means the year and community come from the stored
        // record, not from the object kept in the security context.
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        Rok rok = uzytkownik.getRok();
        Wspolnota wspolnota = uzytkownik.getWspolnota();
        // The flat is fetched by the path id alone, independently of the user's year and
        // community.
        Lokal lokal = lokalDAO.znajdzPoId(idLokalu);

        model.addAttribute("rok", rok);
        model.addAttribute("wspolnota", wspolnota);
        model.addAttribute("lokal", lokal);

        return "jsp/struktura/lokalNaliczenia";
    }
}

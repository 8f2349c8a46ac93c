/*
 * Renders the charges page for an object of any kind, at /{klasaObiektu}/{idObiektu}/naliczenia.
 * The klasaObiektu segment only shapes the URL and is not read. The model gets the logged-in
 * user's community and the object loaded by idObiektu.
 */
package pl.ixranix.wspolnota.web.struktura;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/{klasaObiektu}/{idObiektu}/naliczenia")
public class NielokalNaliczeniaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;

    @ModelAttribute("wspolnota")
    public Wspolnota przygotujWspolnote() {
        // The community is looked up again by the id taken from the logged-in user, so the view
        // gets the DAO's instance and not the one held by the security context.
        return wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
    }

    @ModelAttribute("obiekt")
    public AbstrakcyjnyObiekt przygotujObiekt(@PathVariable("idObiektu") Integer idObiektu) {
        // Lookup goes through the abstract type, so one handler serves every object subtype that
        // shares this id space.
        return abstrakcyjnyObiektDAO.znajdzPoId(idObiektu);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String wyswietl(@ModelAttribute("obiekt") AbstrakcyjnyObiekt obiekt, Model model) {
        return "jsp/struktura/nielokalNaliczenia";
    }
}

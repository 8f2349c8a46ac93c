/*
 * Lists the events of the current user's community. The community is loaded again through the DAO
 * by the id taken from the security-context user, and its events go to the view together with
 * today's date.
 */
package pl.ixranix.wspolnota.web.powiadomienia;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.powiadomienia.Wydarzenie;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/wydarzenia")
public class WydarzeniaController {

	private final Logger logger;
	
    {
        logger = LoggerFactory.getLogger(WydarzeniaController.class);
    }
    
    @Autowired
    private WspolnotaDAO wspolnotaDAO;

    @RequestMapping(method = RequestMethod.GET)
    public String get(Model model) {
    	Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
    	// Only the id is taken from the security-context user, so the event list comes from the
    	// community as the DAO returns it for this request.
    	Integer idWspolnoty = uzytkownik.getWspolnota().getId();
    	Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
    	List<Wydarzenie> wydarzenia = wspolnota.getWydarzenia();
        model.addAttribute("wydarzenia", wydarzenia);
        model.addAttribute("dzis", DateUtils.dzis());
        return "jsp/powiadomienia/wydarzenia";
    }
    
}

/*
 * Creates a new event for the current user's community. GET builds a Wydarzenie, fills in the
 * community, the author and today's date for both date fields, and keeps it in the session as
 * "wydarzenie". POST binds the form onto that same session object, validates it, saves it through
 * the DAO and ends the session attribute.
 */
package pl.ixranix.wspolnota.web.powiadomienia;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;

import pl.ixranix.wspolnota.dao.powiadomienia.WydarzenieDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.powiadomienia.Wydarzenie;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/noweWydarzenie")
@SessionAttributes("wydarzenie")
public class NoweWydarzenieController {

	private final Logger logger;
	
    {
        logger = LoggerFactory.getLogger(NoweWydarzenieController.class);
    }
    
    @Autowired
    private WydarzenieDAO wydarzenieDAO;

    /**
     * Because "wydarzenie" is a session attribute, adding it to the model keeps this object in the
     * session. Values set here therefore remain on the object the POST binds into, even when the
     * form does not send them.
     */
    @RequestMapping(method = RequestMethod.GET)
    public String get(Model model) {
    	Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
    	Wspolnota wspolnota = uzytkownik.getWspolnota();
    	Wydarzenie wydarzenie = new Wydarzenie();
		wydarzenie.setWspolnota(wspolnota);
		wydarzenie.setUzytkownik(uzytkownik);
		wydarzenie.setData(DateUtils.dzis());
		wydarzenie.setDataDodania(DateUtils.dzis());
        model.addAttribute("wydarzenie", wydarzenie);
        return "jsp/powiadomienia/wydarzenie";
    }
    
    @RequestMapping(method = RequestMethod.POST)
    public String post(@ModelAttribute("wydarzenie") @Valid Wydarzenie wydarzenie, 
    		BindingResult result, SessionStatus status) {
        if (!result.hasErrors()) {
        	wydarzenieDAO.zapisz(wydarzenie);
        	// The session copy is removed only after a successful save. On errors it stays, so the
        	// re-rendered form keeps the server-set fields.
        	status.setComplete();
        	return "redirect:/spring/wydarzenia";
        } else
            return "jsp/powiadomienia/wydarzenie";
    }
    
}

/*
 * Shows, edits and deletes one event addressed by the path id. GET loads the event, checks through
 * SecurityContextUtils.sprawdzWspolnote that it belongs to the user's community, and keeps it in
 * the session. POST binds onto that session object, validates it and updates it. A POST with
 * "usun" repeats the community check and deletes the event.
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;

import pl.ixranix.wspolnota.dao.powiadomienia.WydarzenieDAO;
import pl.ixranix.wspolnota.model.powiadomienia.Wydarzenie;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/wydarzenia/{id}")
@SessionAttributes("wydarzenie")
public class WydarzenieController {

	private final Logger logger;
	
    {
        logger = LoggerFactory.getLogger(WydarzenieController.class);
    }
    
    @Autowired
    private WydarzenieDAO wydarzenieDAO;

    @RequestMapping(method = RequestMethod.GET)
    public String get(@PathVariable("id") Integer id, Model model) {
    	Wydarzenie wydarzenie = wydarzenieDAO.znajdzPoId(id);
    	// The check runs before the event is put into the model, so an event from another
    	// community is never placed in the session.
    	SecurityContextUtils.sprawdzWspolnote(wydarzenie.getWspolnota());
        model.addAttribute("wydarzenie", wydarzenie);
        return "jsp/powiadomienia/wydarzenie";
    }
    
    /**
     * Binding targets the session object stored by the GET, so the id used for the update and for
     * the redirect comes from that object and not from the path. On validation errors the session
     * copy is kept for the re-rendered form.
     */
    @RequestMapping(method = RequestMethod.POST)
    public String post(@ModelAttribute("wydarzenie") @Valid Wydarzenie wydarzenie, 
    		BindingResult result, SessionStatus status) {
        if (!result.hasErrors()) {
        	wydarzenieDAO.uaktualnij(wydarzenie);
        	status.setComplete();
        	return "redirect:/spring/wydarzenia/"+wydarzenie.getId();
        } else
            return "jsp/powiadomienia/wydarzenie";
    }
    
    /**
     * The extra "usun" parameter makes Spring choose this handler over the plain POST. The event
     * is looked up again by the path id so that its community can be checked before deletion.
     */
    @RequestMapping(method = RequestMethod.POST, params = {"usun"})
    public String delete(@PathVariable("id") Integer id) {
    	SecurityContextUtils.sprawdzWspolnote(wydarzenieDAO.znajdzPoId(id).getWspolnota());
    	wydarzenieDAO.usunPoId(id);
        return "redirect:/spring/wydarzenia";
    }
    
}

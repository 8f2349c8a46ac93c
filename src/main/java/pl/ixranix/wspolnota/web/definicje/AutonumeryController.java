/*
 * Manages Autonumer records under /autonumery, always within the wspolnota of the logged-in user
 * taken from SecurityContextUtils. The list shows only that wspolnota's autonumery. Both save
 * paths overwrite the record's wspolnota with the user's own before validation and persistence.
 * There are no session attributes, so each POST binds onto a new Autonumer built from the request
 * parameters.
 */
package pl.ixranix.wspolnota.web.definicje;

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
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.AutonumerDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.AutonumerValidator;

@Controller
@RequestMapping("/autonumery")
public class AutonumeryController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    
    @Autowired
    private AutonumerDAO autonumerDAO;
    
    @Autowired
    private AutonumerValidator autonumerValidator;
        
    @RequestMapping("/lista")
    public String lista(Model model) {
        logger.debug("lista");        
        // TODO: Nalezy sie zastanowic nad sensownoscia takiej konstrukcji uzywajac np. Hibernate Filter
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        model.addAttribute("autonumery", wspolnota.getAutonumery());   
        return "jsp/definicje/autonumeryLista";
    }    
    
    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanie(Model model) {           
        Autonumer autonumer = new Autonumer();                
        model.addAttribute("autonumer", autonumer);
        return "jsp/definicje/autonumeryFormularz";
    }

    /**
     * The wspolnota is set before autonumerValidator runs, so the validator receives the object
     * with its wspolnota already filled. A wspolnota sent with the form is always replaced by the
     * user's own.
     */
    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String zapis(@ModelAttribute("autonumer") @Valid Autonumer autonumer, BindingResult result) {                
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());                
        autonumer.setWspolnota(wspolnota);
        autonumerValidator.validate(autonumer, result);
        if (!result.hasErrors()) {
            autonumerDAO.zapisz(autonumer);
            return "redirect:/spring/autonumery/lista";
        } else {
            return "jsp/definicje/autonumeryFormularz";
        }   
    }

    /**
     * Editing reuses the add form view and loads the record by idAutonumeru.
     */
    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(@RequestParam("idAutonumeru") Integer idAutonumeru, Model model) {             
        Autonumer autonumer = autonumerDAO.znajdzPoId(idAutonumeru);
        model.addAttribute("autonumer", autonumer);
        return "jsp/definicje/autonumeryFormularz";
    }

    /**
     * The Autonumer is a new instance filled only from posted fields, so whatever the form does
     * not post is missing from what uaktualnij receives. The wspolnota is reattached the same way
     * as in zapis.
     */
    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String uaktualnienie(@ModelAttribute("autonumer") @Valid Autonumer autonumer, BindingResult result) {            
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());                
        autonumer.setWspolnota(wspolnota);
        autonumerValidator.validate(autonumer, result);
        if (!result.hasErrors()) {            
            autonumerDAO.uaktualnij(autonumer);
            return "redirect:/spring/autonumery/lista";
        } else {
            return "jsp/definicje/autonumeryFormularz";
        }   
    }
    
    /**
     * No request method is set on this mapping, so any HTTP method triggers the delete by id.
     */
    @RequestMapping("/usuwanie")
    public String usuniecie(@RequestParam("idAutonumeru") Integer idAutonumeru) {          
        autonumerDAO.usunPoId(idAutonumeru);
        return "redirect:/spring/autonumery/lista";        
    }
    
}

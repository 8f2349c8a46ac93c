/*
 * Handles listing, adding, editing and deleting Cena definitions under /ceny. Each price links to
 * a Jednostka chosen on the form. Submitted Jednostka values are converted by a DomainObjectEditor
 * backed by JednostkaDAO, and the list of units for the form comes from a model attribute filled
 * on every request. Saving needs both bean validation and CenaValidator to pass. A delete that
 * breaks a database constraint redirects to the list with a bladUsuwania parameter.
 */
package pl.ixranix.wspolnota.web.definicje;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.walidacja.CenaValidator;

@Controller
@RequestMapping("/ceny")
public class CenyController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CenaDAO cenaDAO;
    
    @Autowired
    private JednostkaDAO jednostkaDAO;
    
    @Autowired
    private CenaValidator cenaValidator;
    
    /**
     * Each form field of type Jednostka is converted by a DomainObjectEditor built with
     * jednostkaDAO.
     */
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {        
        binder.registerCustomEditor(Jednostka.class, new DomainObjectEditor<>(jednostkaDAO));
    }
    
    /**
     * Runs before every handler in this controller, so "jednostki" is loaded even for list, delete
     * and redirecting requests.
     */
    @ModelAttribute("jednostki")
    public List<Jednostka> populateJednostki() {
        return jednostkaDAO.znajdzWszystkie();
    }    
    
    @RequestMapping("/lista")
    public String lista(Model model) {
        logger.debug("lista");
        List<Cena> ceny = cenaDAO.znajdzWszystkie();
        model.addAttribute("ceny", ceny);
        return "jsp/definicje/cenyLista";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanie(Model model) {
        Cena cena = new Cena();
        // New prices start with a precyzja of 2 in the form.
        cena.setPrecyzja(2);
        model.addAttribute("cena", cena);
        return "jsp/definicje/cenyFormularz";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String zapis(@ModelAttribute("cena") @Valid Cena cena, BindingResult result) {
        // CenaValidator adds its errors to the same result as bean validation, and the record is
        // saved only if neither one found a problem.
        cenaValidator.validate(cena, result);
        if (!result.hasErrors()) {
            cenaDAO.zapisz(cena);
            return "redirect:/spring/ceny/lista";
        } else {
            return "jsp/definicje/cenyFormularz";
        }
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(@RequestParam("idCeny") Integer idCeny, Model model) {
        Cena cena = cenaDAO.znajdzPoId(idCeny);                      
        model.addAttribute("cena", cena);
        return "jsp/definicje/cenyFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String uaktualnienie(@ModelAttribute("cena") @Valid Cena cena, BindingResult result) {
        // The posted fields build a fresh Cena, since no session attributes are kept, and it goes
        // through CenaValidator before the update.
        cenaValidator.validate(cena, result);
        if (!result.hasErrors()) {
            cenaValidator.validate(cena, result);            
        }
        if (!result.hasErrors()) {
            cenaDAO.uaktualnij(cena);            
            return "redirect:/spring/ceny/lista";
        } else {
            return "jsp/definicje/cenyFormularz";
        }
    }
        
    /**
     * A DataIntegrityViolationException during the delete becomes a redirect to the list with
     * bladUsuwania=dive.
     */
    @RequestMapping("/usuwanie")
    public String usuniecie(@RequestParam("idCeny") Integer idCeny) {        
        try {
            cenaDAO.usunPoId(idCeny);
            return "redirect:/spring/ceny/lista";
        } catch (DataIntegrityViolationException ex) {
            return "redirect:/spring/ceny/lista?bladUsuwania=dive";
        }
    }
    
}

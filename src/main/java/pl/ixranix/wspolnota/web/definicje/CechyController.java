/*
 * Handles listing, adding, editing and deleting Cecha definitions under /cechy through CechaDAO.
 * Saving depends only on bean validation from @Valid. Each success redirects to the list, and a
 * failed validation shows the form again with the errors bound. When a delete breaks a database
 * constraint, it redirects to the list with a bladUsuwania parameter for the view to read.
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
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.model.parametry.Cecha;

@Controller
@RequestMapping("/cechy")
public class CechyController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CechaDAO cechaDAO;

    @RequestMapping("/lista")
    public String lista(Model model) {
        logger.debug("lista");
        List<Cecha> cechy = cechaDAO.znajdzWszystkie();
        model.addAttribute("cechy", cechy);
        return "jsp/definicje/cechyLista";
    }

    /**
     * The add and edit handlers share one form view, which receives an empty Cecha here and a
     * loaded one in edycja.
     */
    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanie(Model model) {
        Cecha cecha = new Cecha();
        model.addAttribute("cecha", cecha);
        return "jsp/definicje/cechyFormularz";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String zapis(@ModelAttribute("cecha") @Valid Cecha cecha, BindingResult result) {
        if (!result.hasErrors()) {
            cechaDAO.zapisz(cecha);
            return "redirect:/spring/cechy/lista";
        } else {
            return "jsp/definicje/cechyFormularz";
        }
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(@RequestParam("idCechy") Integer idCechy, Model model) {
        Cecha cecha = cechaDAO.znajdzPoId(idCechy);
        model.addAttribute("cecha", cecha);
        return "jsp/definicje/cechyFormularz";
    }

    /**
     * No session attributes are kept, so the Cecha to update is built only from the posted fields.
     */
    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String uaktualnienie(@ModelAttribute("cecha") @Valid Cecha cecha, BindingResult result) {
        if (!result.hasErrors()) {
            cechaDAO.uaktualnij(cecha);
            return "redirect:/spring/cechy/lista";
        } else {
            return "jsp/definicje/cechyFormularz";
        }
    }
    
    /**
     * A DataIntegrityViolationException from the delete is caught and turned into a redirect
     * carrying bladUsuwania=dive, so the user gets the list page back instead of an error page.
     */
    @RequestMapping("/usuwanie")
    public String usuniecie(@RequestParam("idCechy") Integer idCechy) {
        try {
            cechaDAO.usunPoId(idCechy);
            return "redirect:/spring/cechy/lista";
        } catch (DataIntegrityViolationException ex) {
            return "redirect:/spring/cechy/lista?bladUsuwania=dive";
        }
    }
    
}

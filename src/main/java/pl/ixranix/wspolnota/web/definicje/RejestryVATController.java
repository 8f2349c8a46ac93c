/*
 * Web controller for listing, adding, editing and deleting RejestrVAT records, with each page
 * rendered by a JSP view. The add and edit POSTs first get bean validation through @Valid, then
 * run the custom validator into the same BindingResult. A record is written only when neither
 * check found an error, and the browser is then redirected to the list. Otherwise the form view is
 * shown again with the collected errors. Deleting redirects to the list in both cases, adding an
 * error flag to the query string when the database refuses the delete.
 */
package pl.ixranix.wspolnota.web.definicje;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.walidacja.RejestrVATValidator;

@Controller
@RequestMapping("/rejestryVAT")
public class RejestryVATController {

    @Autowired
    private RejestrVATDAO rejestrVATDAO;

    @Autowired
    private RejestrVATValidator rejestrVATValidator;

    @RequestMapping("/lista")
    public String lista(Model model) {
        // The whole set is loaded in one call, so the list page is not paged.
        List<RejestrVAT> rejestryVAT = rejestrVATDAO.znajdzWszystkie();
        model.addAttribute("rejestryVAT", rejestryVAT);
        return "jsp/definicje/rejestryVATLista";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanie(Model model) {
        // An empty entity gives the form's fields something to bind to when nothing has been
        // entered yet.
        RejestrVAT rejestrVAT = new RejestrVAT();
        model.addAttribute("rejestrVAT", rejestrVAT);
        return "jsp/definicje/rejestryVATFormularz";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String zapis(
        @ModelAttribute("rejestrVAT") @Valid RejestrVAT rejestrVAT,
        BindingResult result
    ) {
        // This runs after @Valid, and its errors join those already in result, so hasErrors
        // reflects both checks.
        rejestrVATValidator.validate(rejestrVAT, result);
        if (!result.hasErrors()) {
            rejestrVATDAO.zapisz(rejestrVAT);
            // The redirect keeps a browser refresh of the list from posting the form again.
            return "redirect:/spring/rejestryVAT/lista";
        }
        return "jsp/definicje/rejestryVATFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(
        @RequestParam("idRejestruVAT") Integer idRejestruVAT,
        Model model
    ) {
        // The entity is put into the model under the same name the POST binds to, so the same form
        // view serves both adding and editing.
        RejestrVAT rejestrVAT = rejestrVATDAO.znajdzPoId(idRejestruVAT);
        model.addAttribute("rejestrVAT", rejestrVAT);
        return "jsp/definicje/rejestryVATFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String uaktualnienie(
        @ModelAttribute("rejestrVAT") @Valid RejestrVAT rejestrVAT,
        BindingResult result
    ) {
        rejestrVATValidator.validate(rejestrVAT, result);
        if (!result.hasErrors()) {
            // Unlike zapisz, this updates the existing row whose identifier came back in the bound
            // entity.
            rejestrVATDAO.uaktualnij(rejestrVAT);
            return "redirect:/spring/rejestryVAT/lista";
        }
        return "jsp/definicje/rejestryVATFormularz";
    }

    @RequestMapping("/usuwanie")
    public String usuniecie(@RequestParam("idRejestruVAT") Integer idRejestruVAT) {
        try {
            rejestrVATDAO.usunPoId(idRejestruVAT);
            return "redirect:/spring/rejestryVAT/lista";
        } catch (DataIntegrityViolationException e) {
            return "redirect:/spring/rejestryVAT/lista?bladUsuwania=dive";
        }
    }
}

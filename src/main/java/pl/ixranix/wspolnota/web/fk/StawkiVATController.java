/*
 * Lists, adds, edits and deletes VAT rates. The add and edit posts must pass both the @Valid
 * constraints and StawkaVATValidator before anything is saved. On errors they show the shared form
 * again with the bound input. On success, adding returns to the list and editing returns to that
 * rate's edit page.
 */
package pl.ixranix.wspolnota.web.fk;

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

import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.walidacja.StawkaVATValidator;

@Controller
@RequestMapping("/stawkiVAT")
public class StawkiVATController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private StawkaVATDAO stawkaVATDAO;
	@Autowired
	private StawkaVATValidator stawkaVATValidator;

	@RequestMapping("/lista")
	public String lista(Model model) {
		List<StawkaVAT> stawkiVAT = stawkaVATDAO.znajdzWszystkie();
		model.addAttribute("stawkiVAT", stawkiVAT);
		return "jsp/fk/stawkiVATLista";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
	public String dodawanie(Model model) {
		StawkaVAT stawkaVAT = new StawkaVAT();
		model.addAttribute("stawkaVAT", stawkaVAT);
		return "jsp/fk/stawkiVATFormularz";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
	public String zapis(@ModelAttribute("stawkaVAT") @Valid StawkaVAT stawkaVAT, BindingResult result) {
		// The validator adds its errors to the same BindingResult, so one hasErrors check covers
		// both kinds.
		stawkaVATValidator.validate(stawkaVAT, result);
		if (!result.hasErrors()) {
			stawkaVATDAO.zapisz(stawkaVAT);
			return "redirect:/spring/stawkiVAT/lista";
		} else {
			return "jsp/fk/stawkiVATFormularz";
		}
	}

	@RequestMapping(value = "/edycja", method = RequestMethod.GET)
	public String edycja(@RequestParam("idStawkiVAT") Integer idStawkiVAT, Model model) {
		StawkaVAT stawkaVAT = stawkaVATDAO.znajdzPoId(idStawkiVAT);
		model.addAttribute("stawkaVAT", stawkaVAT);
		return "jsp/fk/stawkiVATFormularz";
	}

	@RequestMapping(value = "/edycja", method = RequestMethod.POST)
	public String zapisEdycji(@ModelAttribute("stawkaVAT") @Valid StawkaVAT stawkaVAT, BindingResult result, Model model) {
		stawkaVATValidator.validate(stawkaVAT, result);
		if (!result.hasErrors()) {
			// Unlike adding, this updates the bound object using the id the form posted. The
			// redirect then reloads the rate by that id.
			stawkaVATDAO.uaktualnij(stawkaVAT);
			return new StringBuilder("redirect:/spring/stawkiVAT/edycja?idStawkiVAT=").append(stawkaVAT.getId()).toString();
		} else {
			model.addAttribute("stawkaVAT", stawkaVAT);
			return "jsp/fk/stawkiVATFormularz";
		}
	}

	@RequestMapping(value = "/usuwanie")
	public String usuniecie(@RequestParam("idStawkiVAT") Integer idStawkiVAT) {
		// If the database refuses the delete with an integrity violation, for example because
		// another record still refers to this rate, the list is shown with bladUsuwania=dive.
		// Other exceptions are not caught here.
		try {
			stawkaVATDAO.usunPoId(idStawkiVAT);
			return "redirect:/spring/stawkiVAT/lista";
		} catch (DataIntegrityViolationException e) {
			return "redirect:/spring/stawkiVAT/lista?bladUsuwania=dive";
		}
	}
}

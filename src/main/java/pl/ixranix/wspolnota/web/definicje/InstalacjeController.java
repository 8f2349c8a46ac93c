/*
 * Handles the list, add, edit and delete pages for Instalacja records under /instalacje, with
 * InstalacjaDAO doing all persistence. The form view instalacjeFormularz is used both for a new,
 * empty Instalacja and for one loaded by id. Either way it is bound under the name instalacja, so
 * a rejected submit returns to it with the user's input intact. Every successful change ends in a
 * redirect to the list.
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

import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.walidacja.InstalacjaValidator;

@Controller
@RequestMapping("/instalacje")
public class InstalacjeController {

	/**
	 * Only lista writes to it.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	
	@Autowired
	private InstalacjaValidator instalacjaValidator;

	@RequestMapping(value = "/lista")
	public String lista(Model model) {
		logger.debug("lista");

		List<Instalacja> instalacje = instalacjaDAO.znajdzWszystkie();
		model.addAttribute("instalacje", instalacje);

		return "jsp/definicje/instalacjeLista";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
	public String dodawanie(Model model) {
		Instalacja instalacja = new Instalacja();
		model.addAttribute("instalacja", instalacja);
		return "jsp/definicje/instalacjeFormularz";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
	public String zapis(@ModelAttribute("instalacja") @Valid Instalacja instalacja, BindingResult result) {

		instalacjaValidator.validate(instalacja, result);
		if (!result.hasErrors()) {
			instalacjaDAO.zapisz(instalacja);
			// A redirect rather than a view name, so refreshing the page after saving does not
			// resubmit the POST.
			return "redirect:/spring/instalacje/lista";
		}

		// Returning the view name instead of redirecting keeps instalacja and its errors in the
		// request, so the form can show them next to the fields.
		return "jsp/definicje/instalacjeFormularz";
	}

	/**
	 * idInstalacji is required; without it Spring answers with an error instead of calling this
	 * method.
	 */
	@RequestMapping(value = "/edycja", method = RequestMethod.GET)
	public String edycja(
			@RequestParam("idInstalacji") Integer idInstalacji, Model model) {
		Instalacja instalacja = instalacjaDAO.znajdzPoId(idInstalacji);
		model.addAttribute("instalacja", instalacja);
		return "jsp/definicje/instalacjeFormularz";
	}

	@RequestMapping(value = "/edycja", method = RequestMethod.POST)
	public String uaktualnienie(@ModelAttribute("instalacja") @Valid Instalacja instalacja, BindingResult result) {
		instalacjaValidator.validate(instalacja, result);
		if (!result.hasErrors()) {
			instalacjaDAO.uaktualnij(instalacja);
			return "redirect:/spring/instalacje/lista";
		}

		return "jsp/definicje/instalacjeFormularz";
	}

	/**
	 * Reachable with any HTTP method. If the DAO throws DataIntegrityViolationException, the user
	 * is sent back to the list with bladUsuwania=dive in the query; other exceptions are not
	 * caught.
	 */
	@RequestMapping(value = "/usuwanie")
	public String usuniecie(@RequestParam("idInstalacji") Integer idInstalacji) {
		try {
			instalacjaDAO.usunPoId(idInstalacji);
			return "redirect:/spring/instalacje/lista";
		} catch (DataIntegrityViolationException e) {
			return "redirect:/spring/instalacje/lista?bladUsuwania=dive";
		}
	}

}

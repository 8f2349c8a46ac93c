/*
 * Serves the list, add, edit and delete pages for Zespol records under /grupyKont, passing each
 * request straight to GrupaKontDAO. Adding and editing share one form view and one model attribute
 * name, grupaKont. Because of that, a failed POST re-renders the same form with its bound object
 * and errors. Successful writes and deletes answer with a redirect to the list rather than a view.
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

import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.model.fk.Zespol;
import pl.ixranix.wspolnota.walidacja.GrupaKontValidator;

@Controller
@RequestMapping("/grupyKont")
public class GrupyKontController {

	/**
	 * Used only by lista, which logs at debug level.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	
	@Autowired
	private GrupaKontValidator grupaKontValidator;

	@RequestMapping(value = "/lista")
	public String lista(Model model) {
		logger.debug("lista");

		List<Zespol> grupyKont = grupaKontDAO.znajdzWszystkie();
		model.addAttribute("grupyKont", grupyKont);

		return "jsp/definicje/grupyKontLista";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
	public String dodawanie(Model model) {
		Zespol zespol = new Zespol();
		model.addAttribute("grupaKont", zespol);
		return "jsp/definicje/grupyKontFormularz";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
	public String zapis(@ModelAttribute("grupaKont") @Valid Zespol zespol, BindingResult result) {

		grupaKontValidator.validate(zespol, result);
		if (!result.hasErrors()) {
			grupaKontDAO.zapisz(zespol);
			// Redirecting after the write makes a browser refresh reload the list instead of
			// posting the form again; the /spring prefix is part of the target path, not of this
			// controller's mapping.
			return "redirect:/spring/grupyKont/lista";
		}

		return "jsp/definicje/grupyKontFormularz";
	}

	/**
	 * idGrupyKont is a required request parameter, so Spring rejects a request without it before
	 * this method runs.
	 */
	@RequestMapping(value = "/edycja", method = RequestMethod.GET)
	public String edycja(
			@RequestParam("idGrupyKont") Integer idGrupyKont, Model model) {
		Zespol zespol = grupaKontDAO.znajdzPoId(idGrupyKont);
		model.addAttribute("grupaKont", zespol);
		return "jsp/definicje/grupyKontFormularz";
	}

	@RequestMapping(value = "/edycja", method = RequestMethod.POST)
	public String uaktualnienie(@ModelAttribute("grupaKont") @Valid Zespol zespol, BindingResult result) {
		grupaKontValidator.validate(zespol, result);
		if (!result.hasErrors()) {
			grupaKontDAO.uaktualnij(zespol);
			return "redirect:/spring/grupyKont/lista";
		}

		return "jsp/definicje/grupyKontFormularz";
	}

	/**
	 * The mapping names no HTTP method, so a plain link reaches it. A
	 * DataIntegrityViolationException from usunPoId becomes a redirect carrying bladUsuwania=dive
	 * for the list page to read; any other exception propagates.
	 */
	@RequestMapping(value = "/usuwanie")
	public String usuniecie(@RequestParam("idGrupyKont") Integer idGrupyKont) {
		try {
			grupaKontDAO.usunPoId(idGrupyKont);
			return "redirect:/spring/grupyKont/lista";
		} catch (DataIntegrityViolationException e) {
			return "redirect:/spring/grupyKont/lista?bladUsuwania=dive";
		}
	}

}

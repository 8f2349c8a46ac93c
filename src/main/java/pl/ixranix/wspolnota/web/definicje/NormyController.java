/*
 * Runs the list, add, edit and delete pages for Norma records under /normy, using NormaDAO for
 * storage. Each Norma refers to a Jednostka, so the controller also holds JednostkaDAO. It uses
 * that DAO twice: to fill the jednostki list shown on every page it serves, and to convert a
 * submitted unit back into a Jednostka during binding. The add and edit flows share the
 * normyFormularz view and the attribute name norma; a successful save or delete redirects to the
 * list.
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
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.walidacja.NormaValidator;

@Controller
@RequestMapping("normy")
public class NormyController {

	/**
	 * Only lista logs through it.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private NormaDAO normaDAO;
	
	@Autowired
	private JednostkaDAO jednostkaDAO;
	
	@Autowired
	private NormaValidator normaValidator;

	/**
	 * Runs for each data binder created in this controller. Any bound property of type Jednostka
	 * therefore goes through a DomainObjectEditor built over jednostkaDAO instead of default
	 * conversion.
	 */
	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		binder.registerCustomEditor(Jednostka.class, new DomainObjectEditor<Jednostka>(jednostkaDAO));
	}	

	/**
	 * Spring calls this before every handler in the controller, so jednostki is in the model even
	 * when a POST re-renders the form after errors. The cost is one znajdzWszystkie query per
	 * request, including lista, usuwanie and the successful POSTs that only redirect.
	 */
	@ModelAttribute("jednostki")
	public List<Jednostka> populateJednostki() {
		return jednostkaDAO.znajdzWszystkie();
	}

	@RequestMapping(value = "/lista")
	public String lista(Model model) {
		logger.debug("lista");

		List<Norma> normy = normaDAO.znajdzWszystkie();
		model.addAttribute("normy", normy);

		return "jsp/definicje/normyLista";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
	public String dodawanie(Model model) {
		Norma norma = new Norma();
		model.addAttribute("norma", norma);
		return "jsp/definicje/normyFormularz";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
	public String zapis(@ModelAttribute("norma") @Valid Norma norma, BindingResult result) {

		normaValidator.validate(norma, result);
		if (!result.hasErrors()) {
			normaDAO.zapisz(norma);
			return "redirect:/spring/normy/lista";
		}

		return "jsp/definicje/normyFormularz";
	}

	/**
	 * idNormy is a required parameter; the loaded Norma is put under norma so the shared form
	 * shows it for editing.
	 */
	@RequestMapping(value = "/edycja", method = RequestMethod.GET)
	public String edycja(
			@RequestParam("idNormy") Integer idNormy, Model model) {
		Norma norma = normaDAO.znajdzPoId(idNormy);
		model.addAttribute("norma", norma);
		return "jsp/definicje/normyFormularz";
	}

	@RequestMapping(value = "/edycja", method = RequestMethod.POST)
	public String uaktualnienie(@ModelAttribute("norma") @Valid Norma norma, BindingResult result) {
		normaValidator.validate(norma, result);
		if (!result.hasErrors()) {
			normaDAO.uaktualnij(norma);
			return "redirect:/spring/normy/lista";
		}

		return "jsp/definicje/normyFormularz";
	}

	/**
	 * Any HTTP method reaches this. When usunPoId throws DataIntegrityViolationException, the
	 * redirect adds bladUsuwania=dive for the list page; other exceptions propagate.
	 */
	@RequestMapping(value = "/usuwanie")
	public String usuniecie(@RequestParam("idNormy") Integer idNormy) {
		try {
			normaDAO.usunPoId(idNormy);
			return "redirect:/spring/normy/lista";
		} catch (DataIntegrityViolationException e) {
			return "redirect:/spring/normy/lista?bladUsuwania=dive";
		}
	}
}

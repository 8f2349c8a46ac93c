/*
 * Implements the list, add, edit and delete pages for Parametr records under /parametry, storing
 * them through ParametrDAO. Each Parametr is bound from a form that includes a Jednostka, so
 * JednostkaDAO serves two roles. It supplies the jednostki list placed in every model here, and it
 * backs the editor that turns the submitted unit into a Jednostka. The add and edit forms share
 * parametryFormularz and the attribute parametr. Validated saves and deletes redirect to the list;
 * failed validation returns to the form.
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
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.walidacja.ParametrValidator;

@Controller
@RequestMapping("/parametry")
public class ParametryController {

	/**
	 * Written to only in lista.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private ParametrDAO parametrDAO;
	
	@Autowired
	private JednostkaDAO jednostkaDAO;
	
	@Autowired
	private ParametrValidator parametrValidator;

	/**
	 * Invoked per binder, so the editor applies to every request in this controller. A form field
	 * of type Jednostka is resolved via jednostkaDAO rather than left as text.
	 */
	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		binder.registerCustomEditor(Jednostka.class, new DomainObjectEditor<Jednostka>(jednostkaDAO));
	}	

	/**
	 * Model-attribute methods run before each handler method, so the unit list is loaded for
	 * lista, both form pages, the POSTs and usuwanie alike. That is what keeps the list available
	 * when a POST re-renders the form after errors.
	 */
	@ModelAttribute("jednostki")
	public List<Jednostka> populateJednostki() {
		return jednostkaDAO.znajdzWszystkie();
	}

	@RequestMapping(value = "/lista")
	public String lista(Model model) {
		logger.debug("lista");

		List<Parametr> parametry = parametrDAO.znajdzWszystkie();
		model.addAttribute("parametry", parametry);

		return "jsp/definicje/parametryLista";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
	public String dodawanie(Model model) {
		Parametr parametr = new Parametr();
		model.addAttribute("parametr", parametr);
		return "jsp/definicje/parametryFormularz";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
	public String zapis(@ModelAttribute("parametr") @Valid Parametr parametr, BindingResult result) {
		parametrValidator.validate(parametr, result);
		if (!result.hasErrors()) {
			parametrDAO.zapisz(parametr);
			// Redirecting means a refresh of the next page reloads the list rather than resending
			// the form data.
			return "redirect:/spring/parametry/lista";
		}

		return "jsp/definicje/parametryFormularz";
	}

	/**
	 * idParametru is required; without it Spring refuses the request before this runs.
	 */
	@RequestMapping(value = "/edycja", method = RequestMethod.GET)
	public String edycja(
			@RequestParam("idParametru") Integer idParametru, Model model) {
		Parametr parametr = parametrDAO.znajdzPoId(idParametru);
		model.addAttribute("parametr", parametr);
		return "jsp/definicje/parametryFormularz";
	}

	@RequestMapping(value = "/edycja", method = RequestMethod.POST)
	public String uaktualnienie(@ModelAttribute("parametr") @Valid Parametr parametr, BindingResult result) {
		parametrValidator.validate(parametr, result);
		if (!result.hasErrors()) {
			parametrDAO.uaktualnij(parametr);
			return "redirect:/spring/parametry/lista";
		}

		return "jsp/definicje/parametryFormularz";
	}

	/**
	 * No HTTP method is specified. A DataIntegrityViolationException from usunPoId becomes a
	 * redirect with bladUsuwania=dive; any other exception is left to propagate.
	 */
	@RequestMapping(value = "/usuwanie")
	public String usuniecie(@RequestParam("idParametru") Integer idParametru) {
		try {
			parametrDAO.usunPoId(idParametru);
			return "redirect:/spring/parametry/lista";
		} catch (DataIntegrityViolationException e) {
			return "redirect:/spring/parametry/lista?bladUsuwania=dive";
		}
	}

}

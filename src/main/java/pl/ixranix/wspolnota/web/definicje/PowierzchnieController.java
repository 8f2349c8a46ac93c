/*
 * Supplies the list, add, edit and delete pages for Powierzchnia records, reading and writing them
 * through PowierzchniaDAO. New and existing records are shown in the same powierzchnieFormularz
 * view under the attribute powierzchnia. The POST handlers bind the submitted form back under that
 * same name, run two validation steps, and either persist and redirect or re-render the form.
 * JednostkaDAO is queried on every request here, not only on form pages.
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
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;
import pl.ixranix.wspolnota.walidacja.PowierzchniaValidator;

/**
 * CRUD pages for Powierzchnia records under /powierzchnie. A Jednostka editor is registered here,
 * and the form picks the unit from the Jednostka list in the model.
 */
@Controller
@RequestMapping("/powierzchnie")
public class PowierzchnieController {

	/**
	 * Used only in lista.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private PowierzchniaDAO powierzchniaDAO;
	
	@Autowired
	private PowierzchniaValidator powierzchniaValidator;
	
	@Autowired
	private JednostkaDAO jednostkaDAO;

	/**
	 * Called for each binder this controller creates. A DomainObjectEditor over jednostkaDAO
	 * therefore handles every Jednostka-typed property bound in any handler here.
	 */
	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		binder.registerCustomEditor(Jednostka.class, new DomainObjectEditor<Jednostka>(jednostkaDAO));
	}	

	/**
	 * Because Spring runs this before each handler method, even lista, usuwanie and redirecting
	 * POSTs trigger a znajdzWszystkie query on units. In return, the form has jednostki when it is
	 * re-rendered after a failed POST.
	 */
	@ModelAttribute("jednostki")
	public List<Jednostka> populateJednostki() {
		return jednostkaDAO.znajdzWszystkie();
	}

	@RequestMapping(value = "/lista")
	public String lista(Model model) {
		logger.debug("lista");

		List<Powierzchnia> powierzchnie = powierzchniaDAO.znajdzWszystkie();
		model.addAttribute("powierzchnie", powierzchnie);

		return "jsp/definicje/powierzchnieLista";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
	public String dodawanie(Model model) {
		Powierzchnia powierzchnia = new Powierzchnia();
		model.addAttribute("powierzchnia", powierzchnia);
		return "jsp/definicje/powierzchnieFormularz";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
	public String zapis(@ModelAttribute("powierzchnia") @Valid Powierzchnia powierzchnia, BindingResult result) {

		powierzchniaValidator.validate(powierzchnia, result);
		if (!result.hasErrors()) {
			powierzchniaDAO.zapisz(powierzchnia);
			// The redirect lets a browser refresh fetch the list again instead of repeating the
			// save.
			return "redirect:/spring/powierzchnie/lista";
		}

		// Returning the view rather than redirecting keeps powierzchnia, its bound values and its
		// errors in the request for the form to display.
		return "jsp/definicje/powierzchnieFormularz";
	}

	/**
	 * idPowierzchni is required; a request without it fails before reaching this method.
	 */
	@RequestMapping(value = "/edycja", method = RequestMethod.GET)
	public String edycja(
			@RequestParam("idPowierzchni") Integer idPowierzchni, Model model) {
		Powierzchnia powierzchnia = powierzchniaDAO.znajdzPoId(idPowierzchni);
		model.addAttribute("powierzchnia", powierzchnia);
		return "jsp/definicje/powierzchnieFormularz";
	}

	/**
	 * Follows the same validation order as zapis but updates via uaktualnij instead of inserting.
	 */
	@RequestMapping(value = "/edycja", method = RequestMethod.POST)
	public String uaktualnienie(@ModelAttribute("powierzchnia") @Valid Powierzchnia powierzchnia, BindingResult result) {
		powierzchniaValidator.validate(powierzchnia, result);
		if (!result.hasErrors()) {
			powierzchniaDAO.uaktualnij(powierzchnia);
			return "redirect:/spring/powierzchnie/lista";
		}

		return "jsp/definicje/powierzchnieFormularz";
	}

	/**
	 * Mapped without an HTTP method. A DataIntegrityViolationException from usunPoId sends the
	 * user to the list with bladUsuwania=dive; other exceptions pass up to Spring.
	 */
	@RequestMapping(value = "/usuwanie")
	public String usuniecie(@RequestParam("idPowierzchni") Integer idPowierzchni) {
		try {
			powierzchniaDAO.usunPoId(idPowierzchni);
			return "redirect:/spring/powierzchnie/lista";
		} catch (DataIntegrityViolationException e) {
			return "redirect:/spring/powierzchnie/lista?bladUsuwania=dive";
		}
	}

}

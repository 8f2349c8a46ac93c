/*
 * Provides the list, add, edit and delete pages for Jednostka records under /jednostki, delegating
 * storage to JednostkaDAO. Both the new and the edit form are rendered by jednostkiFormularz, with
 * the record under the name jednostka, which the POST handlers bind back from. On success each
 * change redirects to the list. On validation failure the form view is returned directly, so the
 * rejected values and messages stay visible.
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

import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.walidacja.JednostkaValidator;

@Controller
@RequestMapping("/jednostki")
public class JednostkiController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private JednostkaDAO jednostkaDAO;
	
	@Autowired
	private JednostkaValidator jednostkaValidator;

	@RequestMapping(value = "/lista")
	public String lista(Model model) {
		
		List<Jednostka> jednostki = jednostkaDAO.znajdzWszystkie();
		model.addAttribute("jednostki", jednostki);

		return "jsp/definicje/jednostkiLista";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
	public String dodawanie(Model model) {
		Jednostka jednostka = new Jednostka();
		model.addAttribute("jednostka", jednostka);
		return "jsp/definicje/jednostkiFormularz";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
	public String zapis(@ModelAttribute("jednostka") @Valid Jednostka jednostka, BindingResult result) {

		jednostkaValidator.validate(jednostka, result);
		if (!result.hasErrors()) {
			jednostkaDAO.zapisz(jednostka);
			// Sending a redirect means a reload of the resulting page repeats the GET for the
			// list, not this POST.
			return "redirect:/spring/jednostki/lista";
		}

		return "jsp/definicje/jednostkiFormularz";
	}

	/**
	 * idJednostki must be present in the request; Spring fails the request without it.
	 */
	@RequestMapping(value = "/edycja", method = RequestMethod.GET)
	public String edycja(
			@RequestParam("idJednostki") Integer idJednostki, Model model) {
		Jednostka jednostka = jednostkaDAO.znajdzPoId(idJednostki);
		model.addAttribute("jednostka", jednostka);
		return "jsp/definicje/jednostkiFormularz";
	}

	/**
	 * Same validation sequence as zapis, but a valid object is passed to uaktualnij instead of
	 * zapisz.
	 */
	@RequestMapping(value = "/edycja", method = RequestMethod.POST)
	public String uaktualnienie(@ModelAttribute("jednostka") @Valid Jednostka jednostka, BindingResult result) {
		jednostkaValidator.validate(jednostka, result);
		if (!result.hasErrors()) {
			jednostkaDAO.uaktualnij(jednostka);
			return "redirect:/spring/jednostki/lista";
		}

		return "jsp/definicje/jednostkiFormularz";
	}

	/**
	 * No HTTP method restriction is set. A DataIntegrityViolationException raised by usunPoId is
	 * turned into a redirect with bladUsuwania=dive; any other failure propagates to the caller.
	 */
	@RequestMapping(value = "/usuwanie")
	public String usuniecie(@RequestParam("idJednostki") Integer idJednostki) {
		try {
			jednostkaDAO.usunPoId(idJednostki);
			return "redirect:/spring/jednostki/lista";
		} catch (DataIntegrityViolationException e) {
			return "redirect:/spring/jednostki/lista?bladUsuwania=dive";
		}
	}

}

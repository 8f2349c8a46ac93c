/*
 * Creates a meter and its opening reading for one object through a two-step form. GET builds an
 * unsaved Licznik for idObiektu, with today's installation date and one zero reading, and keeps it
 * in the session as "licznik". POST binds the form onto that same session instance, validates it,
 * saves it and ends the session entry.
 */
package pl.ixranix.wspolnota.web.media;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.media.LicznikDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.media.Odczyt;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.walidacja.LicznikValidator;
import pl.ixranix.wspolnota.walidacja.OdczytValidator;

@Controller
@RequestMapping(value = "/nowyLicznik")
@SessionAttributes(value = "licznik")
public class NowyLicznikController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	@Autowired
	private LicznikDAO licznikDAO;
	@Autowired
	private LicznikValidator licznikValidator;
	@Autowired
	private OdczytValidator odczytValidator;

	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		// Lets a submitted installation field bind to an Instalacja through DomainObjectEditor
		// backed by instalacjaDAO.
		binder.registerCustomEditor(Instalacja.class, new DomainObjectEditor<>(instalacjaDAO));
	}

	@ModelAttribute("instalacje")
	public List<Instalacja> przygotujInstalacje() {
		return instalacjaDAO.znajdzWszystkie();
	}

	@RequestMapping(method = RequestMethod.GET)
	public String przygotujFormularz(@RequestParam("idObiektu") Integer idObiektu, Model model) {
		AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(idObiektu);
		Licznik licznik = new Licznik();
		licznik.setObiekt(obiekt);
		licznik.setDataInstalacji(DateUtils.dzis());
		// The list must exist before the reading is added; the form and POST handler address this
		// element as odczyty[0] and getPierwszyOdczyt.
		licznik.setOdczyty(new ArrayList<Odczyt>());
		Odczyt odczyt = new Odczyt(licznik);
		odczyt.setStan(BigDecimal.ZERO);
		odczyt.setZuzycie(BigDecimal.ZERO);
		licznik.getOdczyty().add(odczyt);
		model.addAttribute("licznik", licznik);
		return "jsp/media/nowyLicznik";
	}

	@RequestMapping(method = RequestMethod.POST)
	public String zapisz(@ModelAttribute("licznik") @Valid Licznik licznik, BindingResult result, SessionStatus status) {
		// The installation date is copied from the first reading's date before any validation, so
		// licznikValidator checks the date the user entered.
		licznik.setDataInstalacji(licznik.getPierwszyOdczyt().getData());
		licznikValidator.validate(licznik, result);
		// Reading errors are recorded under the prefix odczyty[0], so they attach to the reading's
		// own form fields; the path is popped before hasErrors is read.
		result.pushNestedPath("odczyty[0]");
		odczytValidator.setIgnorujChronologie(true);
		odczytValidator.validate(licznik.getPierwszyOdczyt(), result);
		result.popNestedPath();
		if (!result.hasErrors()) {
			AbstrakcyjnyObiekt obiekt = licznik.getObiekt();
			Odczyt odczyt = licznik.getPierwszyOdczyt();
			odczyt.setData(licznik.getDataInstalacji());
			licznikDAO.zapisz(licznik);
			// Clears "licznik" from the session so the next GET starts fresh; e.g. class lokal,
			// object id 5 and meter id 12 redirect to /spring/lokal/5/liczniki/12.
			status.setComplete();
			return String.format("redirect:/spring/%s/%d/liczniki/%d", obiekt.getClazz(), obiekt.getId(),
					licznik.getId());
		}
		return "jsp/media/nowyLicznik";
	}
}

/*
 * Builds a draft account in the chart of accounts for the logged-in user's year, then saves it
 * when the form is posted. The GET handler picks the parent, if one is given, and turns the
 * request away if that parent cannot take sub-accounts. Otherwise it fills the inherited fields
 * and keeps the draft in the session under "konto". The POST handler binds the form onto that same
 * session object, validates it, persists it and updates the plan. The draft must therefore come
 * from an earlier GET, and setComplete after a successful save clears it.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.RodzajKonta;
import pl.ixranix.wspolnota.model.fk.Zespol;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.KontoValidator;

@Controller
@RequestMapping("/noweKonto")
@SessionAttributes({"grupyKont", "konto"})
public class NoweKontoController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private KontoDAO kontoDAO;
	@Autowired
	private PlanKontDAO planKontDAO;
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	@Autowired
	private KontoValidator kontoValidator;

	@RequestMapping(method = RequestMethod.GET)
	public String get(@RequestParam(value = "idNadrzednego", required = false) Integer idNadrzednego,
			@RequestParam(value = "idZespolu", required = false) Integer idZespolu, Model model, RedirectAttributes redirectAttributes) {

		List<Zespol> grupyKont = grupaKontDAO.znajdzWszystkie();
		model.addAttribute("grupyKont", grupyKont);
		PlanKont planKont = planKontDAO.znajdzDlaRoku(SecurityContextUtils.getUzytkownik().getRok());
		Zespol zespol = idZespolu != null ? grupaKontDAO.znajdzPoId(idZespolu) : null;
		Konto nadrzedne = idNadrzednego != null ? kontoDAO.znajdzPoId(idNadrzednego) : null;
		Konto konto = new Konto(nadrzedne);
		// A parent can take a sub-account only if it has no group, no side and no entries. The
		// first check that fails redirects back to the parent's page with a flash alert.
		if (nadrzedne != null) {
			if (nadrzedne.getGrupa() != null) {
				redirectAttributes.addFlashAttribute("alert", "Nie można dodać konta do konta przypisanego do grupy!");
				return new StringBuilder("redirect:/spring/konto/").append(nadrzedne.getId()).toString();
			} else if (nadrzedne.getStrona() != null) {
				redirectAttributes.addFlashAttribute("alert", "Nie można dodać konta do konta przypisanego do strony!");
				return new StringBuilder("redirect:/spring/konto/").append(nadrzedne.getId()).toString();
			} else if (!nadrzedne.getWpisy().isEmpty()) {
				redirectAttributes.addFlashAttribute("alert", "Nie można dodać konta do konta zawierającego wpisy!");
				return new StringBuilder("redirect:/spring/konto/").append(nadrzedne.getId()).toString();
			}
			konto.setZespol(nadrzedne.getZespol());
			konto.setTypKonta(nadrzedne.getTypKonta());
			// A sub-account takes its team and account type from the parent and is analytical.
			// Without a parent it is synthetic and takes the team from idZespolu, which stays null
			// when that parameter is absent.
			konto.setRodzajKonta(RodzajKonta.ANALITYCZNE);
		} else {
			konto.setZespol(zespol);
			konto.setRodzajKonta(RodzajKonta.SYNTETYCZNE);
		}
		konto.setPlanKont(planKont);
		// A plan must exist for the user's year, since nothing here checks for null. The draft
		// joins the plan's list before it is saved.
		planKont.getKonta().add(konto);
		model.addAttribute("konto", konto);
		return "jsp/fk/noweKonto";
	}

	@RequestMapping(method = RequestMethod.POST)
	public String post(@ModelAttribute("konto") @Valid Konto konto, BindingResult result, SessionStatus status) {
		kontoValidator.validate(konto, result);
		// This branch runs only when both the @Valid constraints and kontoValidator report
		// nothing. Otherwise the same form is shown again with the session draft and its errors.
		if (!result.hasErrors()) {
			kontoDAO.zapisz(konto);
			kontoDAO.odswiez(konto);
			PlanKont planKont = konto.getPlanKont();
			planKont.uzupelnijPowiazania();
			planKontDAO.uaktualnij(planKont);
			status.setComplete();
			return new StringBuilder("redirect:/spring/konto/").append(konto.getId()).toString();
		} else {
			return "jsp/fk/noweKonto";
		}
	}
}

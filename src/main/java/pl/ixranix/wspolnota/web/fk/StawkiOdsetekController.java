/*
 * Lists and records interest rates for the logged-in user's community, each rate taking effect
 * from its date. Saving first deletes every rate dated on or after the new rate's date. It then
 * stores the new rate only if it has a value that differs from the latest rate still left. The
 * history therefore holds no repeated neighbouring values, and a rate with no value simply clears
 * everything from its date on.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaOdsetekDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.StawkaOdsetek;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/stawkiOdsetek")
public class StawkiOdsetekController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private StawkaOdsetekDAO stawkaOdsetekDAO;

	@RequestMapping(method = RequestMethod.GET)
	public String dodawanie(Model model) {
		Integer idWspolnoty = SecurityContextUtils.getUzytkownik().getWspolnota().getId();
		List<StawkaOdsetek> stawkiOdsetek = stawkaOdsetekDAO.znajdz(idWspolnoty);
		model.addAttribute("stawkiOdsetek", stawkiOdsetek);
		StawkaOdsetek stawkaOdsetek = new StawkaOdsetek();
		stawkaOdsetek.setData(DateUtils.dzis());
		model.addAttribute("stawkaOdsetek", stawkaOdsetek);
		return "jsp/fk/stawkiOdsetek";
	}

	@Transactional
	@RequestMapping(method = RequestMethod.POST)
	public String zapis(@ModelAttribute("stawkaOdsetek") @Valid StawkaOdsetek stawkaOdsetek, BindingResult result, Model model) {
		if (!result.hasErrors()) {
			Integer idWspolnoty = SecurityContextUtils.getUzytkownik().getWspolnota().getId();
			Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
			// tailMap includes the given key, so a rate with the same date is removed as well.
			// Each matched rate leaves both the community's collection and storage.
			for (StawkaOdsetek _stawkaOdsetek : wspolnota.getMapaStawekOdsetek().tailMap(stawkaOdsetek.getData()).values()) {
				wspolnota.getStawkiOdsetek().remove(_stawkaOdsetek);
				stawkaOdsetekDAO.usun(_stawkaOdsetek);
			}
			stawkaOdsetek.setWspolnota(wspolnota);
			if (stawkaOdsetek.getWartosc() != null) {
				if (!wspolnota.getStawkiOdsetek().isEmpty()) {
					wspolnota.resetMapaStawekOdsetek();
					StawkaOdsetek _stawkaOdsetek = wspolnota.getMapaStawekOdsetek().lastEntry().getValue();
					// Example: there is 8% from date A and 10% from a later date B, and 8% dated B
					// is posted. The B rate is removed, the latest rate left is 8%, compareTo
					// returns 0, and nothing is saved.
					if (stawkaOdsetek.getWartosc().compareTo(_stawkaOdsetek.getWartosc()) != 0) {
						stawkaOdsetekDAO.zapisz(stawkaOdsetek);
					}
				} else {
					// With no earlier rates left, any rate that has a value is stored.
					stawkaOdsetekDAO.zapisz(stawkaOdsetek);
				}
			}
			return "redirect:/spring/stawkiOdsetek";
		} else {
			// On errors the list is loaded again, because the form page shows it next to the
			// rejected input.
			Integer idWspolnoty = SecurityContextUtils.getUzytkownik().getWspolnota().getId();
			model.addAttribute("stawkiOdsetek", stawkaOdsetekDAO.znajdz(idWspolnoty));
			return "jsp/fk/stawkiOdsetek";
		}
	}
}

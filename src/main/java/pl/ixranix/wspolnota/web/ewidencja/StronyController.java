/*
 * Lists the strony of one group in the user's community, together with the current year, for the
 * list page. Each request first builds a probe Strona that holds only the community id and the
 * group. Request parameters are bound onto that probe, and znajdzPodobne uses it to find matching
 * strony.
 */
package pl.ixranix.wspolnota.web.ewidencja;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Telefon;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

/**
 * Obsługa widoku edytora stron (tylko lista)
 * 
 */
@Controller
@RequestMapping(value = "/strony/{grupaStron}")
public class StronyController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private RokDAO rokDAO;

	@ModelAttribute("strona")
	public Strona przygotujStrone(@PathVariable(value = "grupaStron") Grupa grupa) throws Exception {
		Integer idWspolnoty = SecurityContextUtils.getUzytkownik().getWspolnota().getId();
		Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
		// Only the id is set here; the community is not loaded.
		Wspolnota wspolnota = new Wspolnota();
		wspolnota.setId(idWspolnoty);
		Strona strona = new Strona();
		strona.setWspolnota(wspolnota);
		Rok rok = new Rok();
		rok.setId(idRoku);
		// The empty address and phone give nested request parameters an object to bind into.
		Adres adres = new Adres();
		Telefon telefon = new Telefon();
		Podmiot podmiot = new Podmiot();
		podmiot.setGrupa(grupa);
		podmiot.setAdres(adres);
		podmiot.setTelefon(telefon);
		strona.setPodmiot(podmiot);
		return strona;
	}

	@RequestMapping
	public String lista(@ModelAttribute("strona") Strona strona, Model model) {
		Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
		// The year is loaded in full for the view, unlike the id-only objects in the probe.
		Rok rok = rokDAO.znajdzPoId(idRoku);
		List<Strona> strony = stronaDAO.znajdzPodobne(strona);
		model.addAttribute("rok", rok);
		model.addAttribute("strony", strony);
		return "jsp/ewidencja/strony";
	}
}

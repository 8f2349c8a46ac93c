/*
 * Returns lists of account suggestions, written straight to the response body and limited to the
 * current user's year. One handler matches by a search term, the other by a side id. Both return
 * an empty list without querying when the user has no year.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/podpowiadanieKont")
public class PodpowiadanieKontController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private KontoDAO kontoDAO;

	@RequestMapping(params = "term")
	@ResponseBody
	public List<Konto> znajdzWRoku(@RequestParam("term") String term) {
		Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
		if (uzytkownik.getRok() != null) {
			// Passes the year id and the raw term unchanged, so any matching or trimming happens
			// in the DAO.
			return kontoDAO.podpowiedz(uzytkownik.getRok().getId(), term);
		}
		return new ArrayList<Konto>();
	}

	@RequestMapping(params = "idStrony")
	@ResponseBody
	public List<Konto> znajdzDlaStrony(@RequestParam("idStrony") Integer idStrony) {
		Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
		if (uzytkownik.getRok() == null) {
			return new ArrayList<Konto>();
		}
		Integer idRoku = uzytkownik.getRok().getId();
		// This uses the same DAO method name as above, but the Integer overload selects accounts
		// by side instead of by text.
		return kontoDAO.podpowiedz(idRoku, idStrony);
	}
}

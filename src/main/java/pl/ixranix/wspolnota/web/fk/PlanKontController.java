/*
 * Shows the chart of accounts for the year held on the current user, together with all account
 * groups.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Zespol;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/planKont")
public class PlanKontController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	@Autowired
	private PlanKontDAO planKontDAO;

	@RequestMapping(method = RequestMethod.GET)
	public String lista(Model model, HttpSession session) {

		logger.debug("lista");
		List<Zespol> grupyKont = grupaKontDAO.znajdzWszystkie();
		model.addAttribute("grupyKont", grupyKont);
		// The plan is chosen by the year stored on the current user, so the page follows whichever
		// year that user has set.
		PlanKont planKont = planKontDAO.znajdzDlaRoku(SecurityContextUtils.getUzytkownik().getRok());
		model.addAttribute("planKont", planKont);
		// Drops any unsaved draft account that NoweKontoController keeps in the session under this
		// name. Opening the list therefore abandons an unfinished new-account form.
		session.removeAttribute("konto");
		return "jsp/fk/planKont";
	}
}

/*
 * Creates a WB document over two requests. The GET builds a document dated today, with the default
 * unclosed month of the user's year and the community's FK bank account number, and keeps it in
 * the session as "dokument". The POST binds the form onto that object, prepares and validates it,
 * and on success advances used autonumbers, saves, ends the session attributes and redirects to
 * the saved document. The flow matches the RACH creation controller, but it has no party or unit
 * lists and no payment due date.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.util.Date;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.AutonumerDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentWB;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentWBValidator;

/**
 * The document stays in the session from the GET until setComplete() after a successful save.
 */
@Controller
@SessionAttributes({"dokument", "wspolnota"})
@RequestMapping(value = "/dokumentWB/dodawanie")
public class NowyDokumentWBController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private DokumentDAO dokumentDAO;
	@Autowired
	private KlasaDokumentuDAO klasaDokumentuDAO;
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private AutonumerDAO autonumerDAO;
	@Autowired
	private RokDAO rokDAO;
	@Autowired
	private DokumentWBValidator dokumentWBValidator;
	@Autowired
	private MiesiacDAO miesiacDAO;

	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		// Only the month is converted from the submitted value into a domain object through its
		// DAO.
		binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<>(miesiacDAO));
	}

	@RequestMapping(method = RequestMethod.GET)
	public String przygotujFormularz(Model model) throws Exception {
		DokumentWB dokument = new DokumentWB();
		dokument.przygotujDoEdycji();
		Date dzis = DateUtils.dzis();
		dokument.setDataDokumentu(dzis);
		dokument.setDataWprowadzenia(dzis);
		// isNotEmpty is false for null or "", so autonumber and autotitle are enabled only when
		// the document class, looked up by the name "DokumentWB", defines a value for them.
		KlasaDokumentu klasaDokumentu = klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName());
		dokument.setAutonumer(StringUtils.isNotEmpty(klasaDokumentu.getAutonumer()));
		dokument.setAutotytul(StringUtils.isNotEmpty(klasaDokumentu.getAutotytul()));
		// The year is reloaded by id, and its default unclosed month becomes the document's month.
		Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
		dokument.setMiesiac(rok.getDomyslnyNiezamknietyMiesiac());
		dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));

		// The account number is read from the community attached to the logged-in user, without
		// reloading it through the DAO.
		Wspolnota wspolnota = SecurityContextUtils.getUzytkownik().getWspolnota();
		dokument.setNrKontaFKBanku(wspolnota.getNrKontaFKBanku());

		model.addAttribute("rok", rok);
		model.addAttribute("dokument", dokument);
		return "jsp/fk/dokumenty/dokumentWB";
	}

	// The autonumber updates and the insert share one transaction; an unchecked exception rolls
	// back both.
	@Transactional
	@RequestMapping(method = RequestMethod.POST)
	public String zapisz(@ModelAttribute("dokument") @Valid DokumentWB dokument, BindingResult result, SessionStatus status, Model model) throws Exception {
		// The community is fetched through the DAO for its autonumber list, and the class is set
		// again from the DAO so the session copy does not decide it.
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
		dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));
		// Requires a bound month. Its year's chart of accounts is passed in, and auto fields are
		// filled before validation so that the validator sees them.
		dokument.przygotujDoWalidacji(dokument.getMiesiac().getRok().getPlanKont());
		dokument.uzupelnijAutopola(wspolnota);
		dokumentWBValidator.validate(dokument, result);
		if (!result.hasErrors()) {
			// Counters are advanced only for autonumbers flagged as used and only after validation
			// passes, so this method advances none on a rejected submit.
			for (Autonumer autonumer : wspolnota.getAutonumery()) {
				if (autonumer.isUzyty()) {
					autonumer.zwiekszWartosc();
					autonumerDAO.zapisz(autonumer);
				}
			}

			dokument.przygotujDoZapisu();
			dokumentDAO.zapisz(dokument);
			// Ends the session attributes and redirects using the id of the saved document.
			status.setComplete();
			return new StringBuilder("redirect:/spring/dokumentWB/").append(dokument.getId()).toString();
		}
		// On errors the session document keeps the input, and only the year is added again for the
		// form.
		Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
		model.addAttribute("rok", rok);
		return "jsp/fk/dokumenty/dokumentWB";
	}
}

/*
 * Creates a RACH document over two requests. The GET builds a prefilled document and puts it in
 * the model, and Spring then keeps it in the session as "dokument". The POST binds the submitted
 * fields onto that same object. It then reloads the community and document class, has the document
 * prepare and fill its auto fields, and runs the validator. On success it advances each used
 * autonumber, saves the document, ends the session attributes and redirects to the saved document;
 * on errors it shows the same form again.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.util.Date;
import java.util.List;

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
import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentRACH;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentRACHValidator;

/**
 * Because "dokument" is a session attribute, the object built by the GET lives on between requests
 * until status.setComplete() runs after a successful save.
 */
@Controller
@SessionAttributes({"dokument", "wspolnota"})
@RequestMapping(value = "/dokumentRACH/dodawanie")
public class NowyDokumentRACHController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private DokumentDAO dokumentDAO;
	@Autowired
	private KlasaDokumentuDAO klasaDokumentuDAO;
	@Autowired
	private JednostkaDAO jednostkaDAO;
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private AutonumerDAO autonumerDAO;
	@Autowired
	private RokDAO rokDAO;
	@Autowired
	private DokumentRACHValidator dokumentRACHValidator;
	@Autowired
	private MiesiacDAO miesiacDAO;
	@Autowired
	private StronaDAO stronaDAO;

	// Registers an editor for each of these types so that submitted form values become domain
	// objects looked up through the matching DAO.
	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<Miesiac>(miesiacDAO));
		binder.registerCustomEditor(Strona.class, new DomainObjectEditor<Strona>(stronaDAO));
		binder.registerCustomEditor(Jednostka.class, new DomainObjectEditor<Jednostka>(jednostkaDAO));
	}

	// Methods marked @ModelAttribute run before every handler here, GET and POST alike, so these
	// lists are reloaded on each request, including a re-render after validation errors.
	@ModelAttribute(value = "jednostki")
	public List<Jednostka> przygotujJednostki() {
		return jednostkaDAO.znajdzWszystkie();
	}

	@ModelAttribute(value = "lokatorzy")
	public List<Strona> przygotujLokatorow() {
		// Parties are filtered by group and by the logged-in user's community; the three list
		// methods differ only in the group they pass.
		return stronaDAO.znajdz(Grupa.LOKATORZY, SecurityContextUtils.getUzytkownik().getWspolnota());
	}

	@ModelAttribute(value = "odbiorcy")
	public List<Strona> przygotujOdbiorcow() {
		return stronaDAO.znajdz(Grupa.ODBIORCY, SecurityContextUtils.getUzytkownik().getWspolnota());
	}

	@ModelAttribute(value = "dostawcy")
	public List<Strona> przygotujDostawcow() {
		return stronaDAO.znajdz(Grupa.DOSTAWCY, SecurityContextUtils.getUzytkownik().getWspolnota());
	}

	// A new document gets today as its document and entry date, a payment due date 14 days later
	// (opened on the 1st, due on the 15th) and sale as its type.
	@RequestMapping(method = RequestMethod.GET)
	public String przygotujFormularz(Model model) throws Exception {
		DokumentRACH dokument = new DokumentRACH();
		Date dzis = DateUtils.dzis();
		Date termin = DateUtils.addDays(dzis, 14);

		dokument.setDataDokumentu(dzis);
		dokument.setDataWprowadzenia(dzis);
		dokument.setTerminPlatnosci(termin);
		dokument.setTyp(TypOperacji.SPRZEDAZ);

		// The class is looked up by simple class name, "DokumentRACH". isNotEmpty is false for
		// null or "", so autonumber and autotitle are enabled only when the class defines a
		// non-empty value for them.
		KlasaDokumentu klasaDokumentu = klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName());
		dokument.setAutonumer(StringUtils.isNotEmpty(klasaDokumentu.getAutonumer()));
		dokument.setAutotytul(StringUtils.isNotEmpty(klasaDokumentu.getAutotytul()));
		// The year is reloaded by id through the DAO, and its default unclosed month becomes the
		// document's month.
		Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
		dokument.setMiesiac(rok.getDomyslnyNiezamknietyMiesiac());

		dokument.setKlasaDokumentu(klasaDokumentu);
		dokument.przygotujDoEdycji();

		model.addAttribute("rok", rok);
		model.addAttribute("dokument", dokument);

		return "jsp/fk/dokumenty/dokumentRACH";
	}

	// The autonumber updates and the document insert share one transaction, so an unchecked
	// exception rolls back both.
	@Transactional
	@RequestMapping(method = RequestMethod.POST)
	public String zapisz(@ModelAttribute("dokument") @Valid DokumentRACH dokument, BindingResult result, SessionStatus status, Model model) throws Exception {
		// The community is fetched through the DAO, not taken straight from the user object, and
		// its autonumber list is then iterated below.
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
		// The class is set again from the DAO on every submit, so it does not depend on what the
		// session copy holds.
		dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));
		// A bound month is required here: its year's chart of accounts is passed in, and auto
		// fields are filled before the validator runs so that validation sees them.
		dokument.przygotujDoWalidacji(dokument.getMiesiac().getRok().getPlanKont());
		dokument.uzupelnijAutopola(wspolnota);
		dokumentRACHValidator.validate(dokument, result);
		if (!result.hasErrors()) {
			// Only autonumbers flagged as used are advanced and saved, and only after validation
			// passes, so this method advances no counter on a rejected submit.
			for (Autonumer autonumer : wspolnota.getAutonumery()) {
				if (autonumer.isUzyty()) {
					autonumer.zwiekszWartosc();
					autonumerDAO.zapisz(autonumer);
				}
			}

			dokument.przygotujDoZapisu();
			dokumentDAO.zapisz(dokument);
			// Ends the session attributes so the next GET starts from a new document; the redirect
			// uses the id the document has after saving.
			status.setComplete();
			return new StringBuilder("redirect:/spring/dokumentRACH/").append(dokument.getId()).toString();
		}
		// On errors the session document keeps the user's input. The year is not a session
		// attribute, so it is added again for the form.
		Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
		model.addAttribute("rok", rok);
		return "jsp/fk/dokumenty/dokumentRACH";
	}
}

/*
 * Lists, creates, edits, deletes and selects communities (Wspolnota). Each change is checked by
 * Spring Security against the role or per-object permission given in @PreAuthorize. The add and
 * edit forms keep the community in the session between GET and POST, and a successful POST clears
 * it before redirecting. wybor stores the chosen community on the signed-in user.
 */
package pl.ixranix.wspolnota.web.ewidencja;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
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

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.WspolnotaValidator;

/**
 * Obsługa widoku edytora wspólnot
 * 
 */
@Controller
@RequestMapping(value = "/wspolnoty")
@SessionAttributes("wspolnota")
public class WspolnotyController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private CenaDAO cenaDAO;
	@Autowired
	private NormaDAO normaDAO;
	@Autowired
	private WspolnotaValidator wspolnotaValidator;
	@Autowired
	private SzablonWydrukuDAO szablonWydrukuDAO;
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private RejestrVATDAO rejestrVATDAO;

	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		// RejestrVAT fields on the form are converted by a DomainObjectEditor built on
		// rejestrVATDAO.
		binder.registerCustomEditor(RejestrVAT.class, new DomainObjectEditor<RejestrVAT>(rejestrVATDAO));
	}
	
	@ModelAttribute("rejestryVAT")
	public List<RejestrVAT> przygotujRejestryVAT() {
		// Only SPRZEDAZ registers are offered, and the list is added to the model before every
		// handler.
		return rejestrVATDAO.znajdzWszystkie(TypOperacji.SPRZEDAZ);
	}

	@RequestMapping("/lista")
	public String lista(Model model) {
		logger.debug("listaWspolnot");
		List<Wspolnota> wspolnoty = wspolnotaDAO.znajdzWszystkie();
		model.addAttribute("wspolnoty", wspolnoty);
		return "jsp/ewidencja/wspolnotyLista";
	}

	@RequestMapping(value = "/usuwanie", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(#idWspolnoty, 'pl.ixranix.wspolnota.model.ewidencja.Wspolnota', 'delete')")
	public String usuniecie(@RequestParam(value = "idWspolnoty") Integer idWspolnoty) {
		// The community is deleted by id alone, after the delete permission on that same id has
		// passed.
		wspolnotaDAO.usunPoId(idWspolnoty);
		return "redirect:/spring/wspolnoty/lista";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
	@PreAuthorize("hasRole('ROLE_ADMINISTRATOR')")
	public String dodawanieForm(Model model) {
		// A new community starts with an empty address so the form's address fields can bind, and
		// with dzienNaliczen set to 10 by default.
		Wspolnota wspolnota = new Wspolnota();
		wspolnota.setAdres(new Adres());
		wspolnota.setDzienNaliczen(10);
		model.addAttribute("wspolnota", wspolnota);
		return "jsp/ewidencja/wspolnotyFormularz";
	}

	@RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
	@PreAuthorize("hasRole('ROLE_ADMINISTRATOR')")
	public String dodawanie(@ModelAttribute("wspolnota") @Valid Wspolnota wspolnota, BindingResult result, SessionStatus status, Model model) {
		wspolnotaValidator.validate(wspolnota, result);
		if (!result.hasErrors()) {
			// The community is saved first so the template copies can point at it.
			wspolnotaDAO.zapisz(wspolnota);
			List<SzablonWydruku> szablonyPodstawowe = szablonWydrukuDAO.znajdzPodstawowe();
			// Each basic template is copied field by field (naglowek, tytul, podsumowanie, stopka,
			// wydruk) into a new SzablonWydruku owned by the new community. For example, two basic
			// templates give two saved copies.
			for (SzablonWydruku szablon : szablonyPodstawowe) {
				SzablonWydruku nowySzablon = new SzablonWydruku();
				nowySzablon.setNaglowek(szablon.getNaglowek());
				nowySzablon.setTytul(szablon.getTytul());
				nowySzablon.setPodsumowanie(szablon.getPodsumowanie());
				nowySzablon.setStopka(szablon.getStopka());
				nowySzablon.setWspolnota(wspolnota);
				nowySzablon.setWydruk(szablon.getWydruk());
				szablonWydrukuDAO.zapisz(nowySzablon);
			}
			// setComplete removes the wspolnota session attribute, so the next form starts empty.
			status.setComplete();
			return "redirect:/spring/wspolnoty/lista";
		} else {
			return "jsp/ewidencja/wspolnotyFormularz";
		}
	}
	
	@RequestMapping(value = "/edycja", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(#idWspolnoty, 'pl.ixranix.wspolnota.model.ewidencja.Wspolnota', 'read')")
	public String edycja(Model model, @RequestParam(value = "idWspolnoty") Integer idWspolnoty) {
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
		model.addAttribute("wspolnota", wspolnota);
		// normy and ceny are not session attributes, so the error path of zapisEdycji loads them
		// again.
		List<Norma> normy = normaDAO.znajdzWszystkie();
		model.addAttribute("normy", normy);
		List<Cena> ceny = cenaDAO.znajdzWszystkie();
		model.addAttribute("ceny", ceny);
		return "jsp/ewidencja/wspolnotyFormularz";
	}
	
	@RequestMapping(value = "/edycja", method = RequestMethod.POST)
	@PreAuthorize("hasPermission(#wspolnota.id, 'pl.ixranix.wspolnota.model.ewidencja.Wspolnota', 'write')")
	public String zapisEdycji(Model model, @ModelAttribute("wspolnota") @Valid Wspolnota wspolnota, BindingResult result, SessionStatus status) {
		// The write permission was checked against the id of the bound community before this runs.
		wspolnotaValidator.validate(wspolnota, result);
		if (!result.hasErrors()) {
			wspolnotaDAO.uaktualnij(wspolnota);
			status.setComplete();
			// Redirects to the edit page of the same community; for example, id 5 gives
			// /spring/wspolnoty/edycja?idWspolnoty=5.
			return new StringBuilder("redirect:/spring/wspolnoty/edycja?idWspolnoty=").append(wspolnota.getId()).toString();
		} else {
			List<Norma> normy = normaDAO.znajdzWszystkie();
			model.addAttribute("normy", normy);
			List<Cena> ceny = cenaDAO.znajdzWszystkie();
			model.addAttribute("ceny", ceny);
			return "jsp/ewidencja/wspolnotyFormularz";
		}
	}

	@RequestMapping("/wybor")
	@PreAuthorize("(#idWspolnoty eq -1) or hasPermission(#idWspolnoty, 'pl.ixranix.wspolnota.model.ewidencja.Wspolnota', 'read')")
	public String wybor(@RequestParam(value = "idWspolnoty") Integer idWspolnoty) {
		// An id of -1 passes the check without a permission test. When the lookup returns null,
		// the user's community becomes null and the redirect goes back to the list; otherwise it
		// goes on to the years list.
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
		// The user is loaded again through uzytkownikDAO by the id from the security context, and
		// that loaded copy is the one changed and saved.
		Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
		uzytkownik.setWspolnota(wspolnota);
		// The selected year is cleared on every switch and saved together with the new community.
		uzytkownik.setRok(null);
		uzytkownikDAO.zapisz(uzytkownik);
		if (wspolnota != null) {
			return "redirect:/spring/lata/lista";
		}
		return "redirect:/spring/wspolnoty/lista";
	}
}

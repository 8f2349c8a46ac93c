/*
 * Shows, edits and deletes the one Strona named by the idStrony path segment. GET puts the strona
 * and the current year into the session, so POST binds the form onto that same strona; GET also
 * lists the other strony of its group and community. POST validates both strona and podmiot, may
 * create a mail account for a LOKATORZY podmiot or change its password, and updates both. A GET
 * with the usun parameter deletes the strona, and also the podmiot once it has no strony left.
 */
package pl.ixranix.wspolnota.web.ewidencja;

import java.rmi.ConnectException;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.james.domainlist.api.DomainListManagementMBean;
import org.apache.james.user.api.UsersRepositoryManagementMBean;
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.KlasaDokumentuEditor;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLZ;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentRACH;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.PodmiotValidator;
import pl.ixranix.wspolnota.walidacja.StronaValidator;

@Controller
@RequestMapping(value = "/strona/{idStrony}")
@SessionAttributes({"strona", "rok"})
public class StronaController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private PodmiotDAO podmiotDAO;
	@Autowired
	private StronaValidator stronaValidator;
	@Autowired
	private PodmiotValidator podmiotValidator;
	@Autowired
	private RokDAO rokDAO;
	@Autowired
	private KlasaDokumentuDAO klasaDokumentuDAO;
	@Autowired
	private DomainListManagementMBean domainListManagement;
	@Autowired
	private UsersRepositoryManagementMBean userRepositoryManagement;

	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		// KlasaDokumentu fields on the form are converted by a KlasaDokumentuEditor built on
		// klasaDokumentuDAO.
		binder.registerCustomEditor(KlasaDokumentu.class, new KlasaDokumentuEditor(klasaDokumentuDAO));
	}
	
	@ModelAttribute("grupyStron")
	public Grupa[] przygotujGrupyStron() {
		return Grupa.values();
	}

	@ModelAttribute("klasyDokumentowNaliczen")
	public List<KlasaDokumentu>przygotujKlasyDokumentowNaliczen() {
		List<KlasaDokumentu> klasyDokumentowNaliczen = new ArrayList<KlasaDokumentu>();
		// Each of the three classes is looked up with the simple name of its document class as the
		// id, in the order NLZ, RACH, FVAT.
		klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentNLZ.class.getSimpleName()));
		klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentRACH.class.getSimpleName()));
		klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentFVAT.class.getSimpleName()));
		return klasyDokumentowNaliczen;
	}
	
	@RequestMapping(method = RequestMethod.GET)
	public String get(@PathVariable(value = "idStrony") Integer idStrony, Model model) throws Exception {
		Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
		Rok rok = rokDAO.znajdzPoId(idRoku);
		Strona strona = stronaDAO.znajdzPoId(idStrony);
		// The strona's community goes to sprawdzWspolnote before any of its data reaches the
		// model.
		SecurityContextUtils.sprawdzWspolnote(strona.getWspolnota());
		Podmiot podmiot = strona.getPodmiot();
		// For LOKATORZY podmioty, wymaganaZmianaHasla is set true when no mail account exists for
		// the login email. If the mail service cannot be reached, the ConnectException is ignored,
		// the flag keeps its value and the page still renders.
		if (Grupa.LOKATORZY.equals(podmiot.getGrupa())) {
			try {
				podmiot.setWymaganaZmianaHasla(!userRepositoryManagement.verifyExists(podmiot.getLoginEmail()));
			} catch(ConnectException ce) {
			}
		}
		Wspolnota wspolnota = strona.getWspolnota();
		Grupa grupa = podmiot.getGrupa();
		// The list of strony is not a session attribute, so post loads it again when it re-shows
		// the form.
		List<Strona> strony = stronaDAO.znajdz(grupa, wspolnota);
		model.addAttribute("rok", rok);
		model.addAttribute("strona", strona);
		model.addAttribute("strony", strony);
		return "jsp/ewidencja/strona";
	}

	// Both updates in post run in one transaction.
	@Transactional
	@RequestMapping(method = RequestMethod.POST)
	public String post(@ModelAttribute(value = "strona") @Valid Strona strona, BindingResult result, Model model) throws Exception {
		Podmiot podmiot = strona.getPodmiot();
		// Podmiot errors are recorded under the podmiot nested path, so they attach to fields such
		// as podmiot.x. The path is popped before strona validation so those errors stay at the
		// root.
		result.pushNestedPath("podmiot");
		podmiotValidator.validate(podmiot, result);
		result.popNestedPath();
		stronaValidator.validate(strona, result);
		if (!result.hasErrors()) {
			// A password change happens only for LOKATORZY and only when noweHaslo is non-empty;
			// an empty field leaves the stored password as it is.
			if (Grupa.LOKATORZY.equals(podmiot.getGrupa()) && StringUtils.isNotEmpty(podmiot.getNoweHaslo())) {
				podmiot.setHaslo(podmiot.getNoweHaslo());
				try {
					// An existing mail account gets the password from getHasloEmail. Otherwise the
					// localhost domain is added if it is missing, and then the account is created.
					// A failed connection is only logged, and the strona and podmiot are still
					// updated.
					if (userRepositoryManagement.verifyExists(podmiot.getLoginEmail())) {
						userRepositoryManagement.setPassword(podmiot.getLoginEmail(), podmiot.getHasloEmail());
					} else {
						if (!domainListManagement.containsDomain("localhost")) {
							domainListManagement.addDomain("localhost");
						}
						userRepositoryManagement.addUser(podmiot.getLoginEmail(), podmiot.getHasloEmail());
					}
				} catch (ConnectException ce) {
					logger.error("Nie ustawiono hasla konta pocztowego " + podmiot.getLoginEmail(), ce);
				}
			}
			stronaDAO.uaktualnij(strona);
			podmiotDAO.uaktualnij(podmiot);
			// On success the browser is redirected back to the same strona.
			return new StringBuilder("redirect:/spring/strona/").append(strona.getId()).toString();
		}
		List<Strona> strony = stronaDAO.znajdz(podmiot.getGrupa(), strona.getWspolnota());
		model.addAttribute("strony", strony);
		return "jsp/ewidencja/strona";
	}

	@RequestMapping(method = RequestMethod.GET, params = "usun")
	public String delete(@PathVariable(value = "idStrony") Integer idStrony) throws Exception {
		Strona strona = stronaDAO.znajdzPoId(idStrony);
		SecurityContextUtils.sprawdzWspolnote(strona.getWspolnota());
		Podmiot podmiot = strona.getPodmiot();
		// The group is read before deletion because both redirects need it.
		Grupa grupa = podmiot.getGrupa();
		// Deletion is refused while the strona has przypisania; in that case the redirect carries
		// the bladUsuwania parameter.
		if (strona.getPrzypisania().isEmpty()) {
			// by identity: Strona.equals compares podmioty, so remove(strona) could drop the podmiot's
			// party in another community and leave this one for the cascade to save again
			podmiot.getStrony().removeIf(s -> s == strona);
			// Each konto of the strona is removed from its parent's child list and from its plan's
			// account list, so those collections no longer hold it when the strona is deleted.
			for (Konto k : strona.getKonta()) {
				k.getNadrzedne().getPodrzedne().remove(k);
				k.getPlanKont().getKonta().remove(k);
			}
			stronaDAO.usun(strona);
			// The podmiot is deleted only after its last strona is gone. For LOKATORZY its mail
			// account is deleted too if it exists; a ConnectException is logged and the account
			// stays.
			if (podmiot.getStrony().isEmpty()) {
				podmiotDAO.usun(podmiot);
				if (Grupa.LOKATORZY.equals(podmiot.getGrupa())) {
					try {
						if (userRepositoryManagement.verifyExists(podmiot.getLoginEmail())) {
							userRepositoryManagement.deleteUser(podmiot.getLoginEmail());
						}
					} catch (ConnectException ce) {
						logger.error("Nie usunieto konta pocztowego " + podmiot.getLoginEmail(), ce);
					}
				}
			}
			return new StringBuilder("redirect:/spring/strony/").append(grupa).toString();
		}

		return new StringBuilder("redirect:/spring/strony/").append(grupa).append("?bladUsuwania=dive").toString();
	}
}

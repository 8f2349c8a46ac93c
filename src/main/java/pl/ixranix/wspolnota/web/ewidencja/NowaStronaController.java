/*
 * Creates a new party, a Podmiot with its Strona, in the logged-in user's community for a group
 * given in the request. The GET builds an unsaved Strona and Podmiot that refer to each other and
 * keeps "strona" and "rok" in the session via @SessionAttributes. The POST validates the Podmiot
 * under the nested path "podmiot" and then the Strona. When there are no errors, it saves both,
 * links the Strona to the year's community, refreshes and saves the plan of accounts, and for the
 * LOKATORZY group creates or updates a mail account through the mail server's management beans. It
 * finishes by clearing the session and redirecting to the list of parties for the group.
 */
package pl.ixranix.wspolnota.web.ewidencja;

import java.rmi.ConnectException;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.KlasaDokumentuEditor;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Telefon;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLZ;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentRACH;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.PodmiotValidator;
import pl.ixranix.wspolnota.walidacja.StronaValidator;

@Controller
@RequestMapping("/nowaStrona")

@SessionAttributes({"strona", "rok"})
public class NowaStronaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    @Autowired
    private StronaDAO stronaDAO;

    @Autowired
    private PodmiotDAO podmiotDAO;

    @Autowired
    private PodmiotValidator podmiotValidator;

    @Autowired
    private StronaValidator stronaValidator;

    @Autowired
    private RokDAO rokDAO;

    @Autowired
    private PlanKontDAO planKontDAO;

    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;

    @Autowired
    private DomainListManagementMBean domainListManagement;

    @Autowired
    private UsersRepositoryManagementMBean userRepositoryManagement;

    // Lets fields of type KlasaDokumentu be bound from submitted text, with the editor resolving
    // each value through the DAO.
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(KlasaDokumentu.class, new KlasaDokumentuEditor(klasaDokumentuDAO));
    }

    // Added to the model before every handler here. It holds the document classes found by the
    // simple names of DokumentNLZ, DokumentRACH and DokumentFVAT, in that order.
    @ModelAttribute("klasyDokumentowNaliczen")
    public List<KlasaDokumentu> przygotujKlasyDokumentowNaliczen() {
        List<KlasaDokumentu> klasyDokumentowNaliczen = new ArrayList<>();
        klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentNLZ.class.getSimpleName()));
        klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentRACH.class.getSimpleName()));
        klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentFVAT.class.getSimpleName()));
        return klasyDokumentowNaliczen;
    }

    // Spring converts the "grupa" request parameter to the Grupa enum. A value that matches no
    // constant fails binding before this method runs.
    @RequestMapping(method = RequestMethod.GET)
    public String get(
            @RequestParam("grupa") Grupa grupa,
        Model model
    ) {
        Integer idUzytkownika = SecurityContextUtils.getUzytkownik().getId();
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(idUzytkownika);
        Wspolnota wspolnota = uzytkownik.getWspolnota();
        Rok rok = uzytkownik.getRok();
        // Kept in the session by @SessionAttributes, but the POST reloads the year from the
        // security context rather than reading it from here.
        model.addAttribute("rok", rok);
        Podmiot podmiot = new Podmiot();
        podmiot.setAdres(new Adres());
        podmiot.setTelefon(new Telefon());
        podmiot.setGrupa(grupa);
        podmiot.setWymaganaUnikalnaNazwa(true);
        Strona strona = new Strona();
        strona.setPodmiot(podmiot);
        strona.setWspolnota(wspolnota);
        // The Podmiot's list of sides holds this one Strona, so the two objects refer to each
        // other before anything is saved.
        List<Strona> strony = new ArrayList<>();
        strony.add(strona);
        podmiot.setStrony(strony);
        model.addAttribute("strona", strona);
        return "jsp/ewidencja/strona";
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String post(
            @ModelAttribute("strona") @Valid Strona strona,
            BindingResult result,
            SessionStatus status
    ) throws Exception {
        Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
        Rok rok = rokDAO.znajdzPoId(idRoku);
        PlanKont planKont = rok.getPlanKont();
        Podmiot podmiot = strona.getPodmiot();
        // Pushing "podmiot" makes PodmiotValidator's errors register as podmiot.field, matching
        // the form's bindings on strona. The path is popped before strona is validated at the top
        // level.
        result.pushNestedPath("podmiot");
        podmiotValidator.validate(podmiot, result);
        result.popNestedPath();
        stronaValidator.validate(strona, result);
        if (!result.hasErrors()) {
            // The password to be stored is taken from the noweHaslo field entered on the form.
            podmiot.setHaslo(podmiot.getNoweHaslo());
            // Podmiot is saved before the Strona that points to it. The Strona is then added to
            // the community's list before the plan of accounts fills in its links and is saved.
            podmiotDAO.zapisz(podmiot);
            stronaDAO.zapisz(strona);
            rok.getWspolnota().getStrony().add(strona);
            planKont.uzupelnijPowiazania();
            planKontDAO.zapisz(planKont);
            stronaDAO.uaktualnij(strona);
            // Only parties in the LOKATORZY group get a mail account, keyed by their login e-mail.
            if (Grupa.LOKATORZY.equals(podmiot.getGrupa())) {
                try {
                    // An existing account only has its password set from hasloEmail. A new account
                    // is added after the "localhost" domain has been registered, if it was not
                    // already.
                    if (userRepositoryManagement.verifyExists(podmiot.getLoginEmail())) {
                        userRepositoryManagement.setPassword(podmiot.getLoginEmail(), podmiot.getHasloEmail());
                    } else {
                        if (!domainListManagement.containsDomain("localhost")) {
                            domainListManagement.addDomain("localhost");
                        }
                        userRepositoryManagement.addUser(podmiot.getLoginEmail(), podmiot.getHasloEmail());
                    }
                } catch (ConnectException cen) {
                    logger.warn("Nie utworzono konta pocztowego dla " + podmiot.getLoginEmail() + " - brak połączenia z serwerem poczty", cen);
                }
            }
            // Removes "strona" and "rok" from the session.
            status.setComplete();
            // The redirect path ends with the group's string form, leading to the list of parties
            // in that group.
            return new StringBuilder("redirect:/spring/strony/").append(podmiot.getGrupa()).toString();
        }
        return "jsp/ewidencja/strona";
    }
}

/*
 * A wizard that builds one new Lokal under a chosen parent object in a single form. The form
 * covers the flat's owning party (Podmiot with its Strona), the ownership assignment, the values
 * of every Cecha, Parametr and Powierzchnia, and meters for each Instalacja. The GET assembles the
 * whole unsaved object graph and keeps "kreator" and "instalacje" in the HTTP session via
 * @SessionAttributes, so the POST binds submitted fields onto that same graph. The POST derives
 * meter data and validates. Only filled-in entries are copied into the Lokal. Lokal, Podmiot,
 * Strona and PrzypisanieWlasnosci are then saved in one transaction, the session is cleared, and
 * the wizard opens again for the same parent.
 */
package pl.ixranix.wspolnota.web.ewidencja;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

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
import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PrzypisanieWlasnosciDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.edytory.KlasaDokumentuEditor;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Kreator;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.PrzypisanieWlasnosci;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Telefon;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLZ;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentRACH;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.media.Odczyt;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;
import pl.ixranix.wspolnota.model.parametry.WartoscParametru;
import pl.ixranix.wspolnota.model.parametry.WartoscPowierzchni;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.KreatorValidator;

@Controller
@RequestMapping("/kreator")
@SessionAttributes({"kreator", "instalacje"})
public class KreatorController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    @Autowired
    private RokDAO rokDAO;

    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;

    @Autowired
    private LokalDAO lokalDAO;

    @Autowired
    private StronaDAO stronaDAO;

    @Autowired
    private PodmiotDAO podmiotDAO;

    @Autowired
    private CechaDAO cechaDAO;

    @Autowired
    private ParametrDAO parametrDAO;

    @Autowired
    private PowierzchniaDAO powierzchniaDAO;

    @Autowired
    private InstalacjaDAO instalacjaDAO;

    @Autowired
    private PrzypisanieWlasnosciDAO przypisanieWlasnosciDAO;

    @Autowired
    private KreatorValidator kreatorValidator;

    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;

    // Lets fields of type KlasaDokumentu be bound from submitted text, with the editor resolving
    // each value through the DAO.
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(KlasaDokumentu.class, new KlasaDokumentuEditor(klasaDokumentuDAO));
    }

    // Runs before every handler in this controller, including a POST that redisplays the form. It
    // supplies the three document classes found by the simple class names of DokumentNLZ,
    // DokumentRACH and DokumentFVAT, in that order.
    @ModelAttribute("klasyDokumentowNaliczen")
    public List<KlasaDokumentu> przygotujKlasyDokumentowNaliczen() {
        List<KlasaDokumentu> klasyDokumentowNaliczen = new ArrayList<>();
        klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentNLZ.class.getSimpleName()));
        klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentRACH.class.getSimpleName()));
        klasyDokumentowNaliczen.add(klasaDokumentuDAO.znajdzPoId(DokumentFVAT.class.getSimpleName()));
        return klasyDokumentowNaliczen;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get(
        @RequestParam("idObiektu") Integer idObiektu,
        Model model
    ) {
        // The new Lokal is attached to this parent below and added to its in-memory list of
        // children. The parent's id is also used for the redirect after saving.
        AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(idObiektu);
        Grupa grupa = Grupa.LOKATORZY;
        List<Cecha> cechy = cechaDAO.znajdzWszystkie();
        List<Parametr> parametry = parametrDAO.znajdzWszystkie();
        List<Powierzchnia> powierzchnie = powierzchniaDAO.znajdzWszystkie();
        List<Instalacja> instalacje = instalacjaDAO.znajdzWszystkie();
        // The user is reloaded by the id taken from the security context, so the community and
        // year come from the stored entity.
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        Wspolnota wspolnota = uzytkownik.getWspolnota();
        Rok rok = uzytkownik.getRok();
        // Every Cecha, Parametr and Powierzchnia value created below is dated to this first month
        // of the user's current year.
        Miesiac miesiac = rok.getPierwszyMiesiac();
        Kreator kreator = new Kreator();
        // The starting address is built from the community's address with the flat number blanked.
        // The Lokal and the Podmiot each get their own Adres built from it.
        Adres adres = new Adres(wspolnota.getAdres());
        adres.setNumerLokalu("");
        Lokal lokal = new Lokal();
        lokal.setObiektNadrzedny(obiekt);
        obiekt.getObiektyPodrzedne().add(lokal);
        lokal.setAdres(new Adres(adres));
        // Empty sets are set here because the POST clears and refills these collections.
        lokal.setLiczniki(new HashSet<>());
        lokal.setWartosciCech(new HashSet<>());
        lokal.setAbstrakcyjneWartosciParametrow(new HashSet<>());
        Podmiot podmiot = new Podmiot();
        podmiot.setAdres(new Adres(adres));
        podmiot.setGrupa(grupa);
        podmiot.setTelefon(new Telefon());
        // A party created by the wizard is flagged to need a password change and a unique name.
        podmiot.setWymaganaZmianaHasla(true);
        podmiot.setWymaganaUnikalnaNazwa(true);
        Strona strona = new Strona();
        strona.setPodmiot(podmiot);
        strona.setWspolnota(wspolnota);
        PrzypisanieWlasnosci przypisanie = new PrzypisanieWlasnosci();
        przypisanie.setLokal(lokal);
        przypisanie.setStronaPlus(strona);
        List<WartoscCechy> wartosciCech = new ArrayList<>();
        // One blank value is created per defined Cecha, bound to the Lokal. Blank values are not
        // lost later: the POST keeps only the non-empty ones.
        for (Cecha cecha : cechy) {
            WartoscCechy wartoscCechy = new WartoscCechy();
            wartoscCechy.setCecha(cecha);
            wartoscCechy.setObiekt(lokal);
            wartoscCechy.setMiesiac(miesiac);
            wartosciCech.add(wartoscCechy);
        }
        List<WartoscParametru> wartosciParametrow = new ArrayList<>();
        for (Parametr parametr : parametry) {
            WartoscParametru wartoscParametru = new WartoscParametru();
            wartoscParametru.setParametr(parametr);
            wartoscParametru.setObiekt(lokal);
            wartoscParametru.setMiesiac(miesiac);
            wartosciParametrow.add(wartoscParametru);
        }
        List<WartoscPowierzchni> wartosciPowierzchni = new ArrayList<>();
        for (Powierzchnia powierzchnia : powierzchnie) {
            WartoscPowierzchni wartoscPowierzchni = new WartoscPowierzchni();
            wartoscPowierzchni.setParametr(powierzchnia);
            wartoscPowierzchni.setObiekt(lokal);
            wartoscPowierzchni.setMiesiac(miesiac);
            wartosciPowierzchni.add(wartoscPowierzchni);
        }
        // Each Instalacja gets two meter slots, each with one empty reading, keyed by the
        // installation's id. With 3 installations, this gives 3 map entries, 6 Licznik objects and
        // 6 Odczyt objects.
        Map<Integer, List<Licznik>> licznikiWgIdInstalacji = new HashMap<>();
        for (Instalacja instalacja : instalacje) {
            List<Licznik> liczniki = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Licznik licznik = new Licznik(lokal, instalacja);
                licznik.setOdczyty(new ArrayList<>());
                licznik.getOdczyty().add(new Odczyt(licznik));
                liczniki.add(licznik);
            }
            licznikiWgIdInstalacji.put(instalacja.getId(), liczniki);
        }
        kreator.setLokal(lokal);
        kreator.setStrona(strona);
        kreator.setPrzypisanie(przypisanie);
        kreator.setWartosciCech(wartosciCech);
        kreator.setWartosciParametrow(wartosciParametrow);
        kreator.setWartosciPowierzchni(wartosciPowierzchni);
        kreator.setLicznikiWgIdInstalacji(licznikiWgIdInstalacji);
        // Both attributes are also stored in the session because of @SessionAttributes. The POST
        // binds onto this exact graph rather than a new one.
        model.addAttribute("kreator", kreator);
        model.addAttribute("instalacje", instalacje);
        return "jsp/ewidencja/kreator";
    }

    // All the saves below commit or roll back together.
    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String post(
            @Valid @ModelAttribute("kreator") Kreator kreator,
        BindingResult result,
        SessionStatus status
    ) {
        // This runs before validation so the validator sees derived data. For each meter the user
        // filled in, the installation date is taken from its first reading, and that reading's
        // consumption starts at zero.
        for (Licznik licznik : kreator.getNiepusteLiczniki()) {
            Odczyt odczyt = licznik.getPierwszyOdczyt();
            licznik.setDataInstalacji(odczyt.getData());
            odczyt.setZuzycie(BigDecimal.ZERO);
        }
        kreatorValidator.validate(kreator, result);
        if (!result.hasErrors()) {
            // The year comes from the logged-in user's id and is reloaded through rokDAO, so its
            // plan of accounts belongs to the current persistence context.
            Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
            Rok rok = rokDAO.znajdzPoId(idRoku);
            PlanKont planKont = rok.getPlanKont();
            Lokal lokal = kreator.getLokal();
            // The collections are replaced by only the entries the user filled in. Both parameter
            // values and area values go into abstrakcyjneWartosciParametrow.
            lokal.getWartosciCech().clear();
            lokal.getWartosciCech().addAll(kreator.getNiepusteWartosciCech());
            lokal.getAbstrakcyjneWartosciParametrow().clear();
            lokal.getAbstrakcyjneWartosciParametrow().addAll(kreator.getNiepusteWartosciParametrow());
            lokal.getAbstrakcyjneWartosciParametrow().addAll(kreator.getNiepusteWartosciPowierzchni());
            lokal.getLiczniki().clear();
            lokal.getLiczniki().addAll(kreator.getNiepusteLiczniki());
            Strona strona = kreator.getStrona();
            Podmiot podmiot = strona.getPodmiot();
            PrzypisanieWlasnosci przypisanie = kreator.getPrzypisanie();
            // The order matters. Lokal, Podmiot and Strona are saved before the
            // PrzypisanieWlasnosci that refers to the Lokal and the Strona. The Strona is added to
            // the year's community before the plan of accounts fills in its links, and it is
            // updated again at the end.
            lokalDAO.zapisz(lokal);
            podmiotDAO.zapisz(podmiot);
            stronaDAO.zapisz(strona);
            rok.getWspolnota().getStrony().add(strona);
            planKont.uzupelnijPowiazania();
            przypisanieWlasnosciDAO.zapisz(przypisanie);
            stronaDAO.uaktualnij(strona);
            // Removes "kreator" and "instalacje" from the session, so the next GET starts from a
            // fresh graph.
            status.setComplete();
            // Redirects to a new wizard for the same parent object, ready for the next flat.
            return new StringBuilder("redirect:/spring/kreator?idObiektu=").append(lokal.getObiektNadrzedny().getId()).toString();
        }
        // On errors, the form is shown again with the session-held kreator, keeping everything
        // already entered.
        return "jsp/ewidencja/kreator";
    }
}

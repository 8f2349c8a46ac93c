/*
 * Spring MVC controller behind one form for editing a settlement component definition together
 * with its algorithm for a chosen month. The GET handler loads the definition for the user's
 * community, or starts a new one, and picks the month. It then either clones the algorithm found
 * for that month or builds a new one with two default variants, and keeps it in the session.
 * Feature values travel through the form as an id-keyed map. The zapiszAlgorytm POST validates
 * both objects, deletes algorithms from that month onward, and saves the definition and the
 * algorithm. The zapiszSkladnik POST saves only the definition; both POSTs end the session and
 * redirect back to the GET.
 */
package pl.ixranix.wspolnota.web.oplaty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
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

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowRozliczeniaDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.oplaty.AlgorytmSkladnikaRozliczeniaDAO;
import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaRozliczeniaDAO;
import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaZaliczkiDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaGrupySkladnikowRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.WariantAlgorytmuSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.AlgorytmSkladnikaRozliczeniaValidator;
import pl.ixranix.wspolnota.walidacja.DefinicjaSkladnikaRozliczeniaValidator;

@Controller
@SessionAttributes({"algorytmSkladnikaRozliczenia", "miesiace"})
@RequestMapping(value = "/algorytmSkladnikaRozliczenia")
public class AlgorytmSkladnikaRozliczeniaController {

    private final Logger logger = LoggerFactory.getLogger(AlgorytmSkladnikaRozliczeniaController.class);
    
    @Autowired
    private DefinicjaSkladnikaRozliczeniaDAO definicjaSkladnikaRozliczeniaDAO;
    @Autowired
    private AlgorytmSkladnikaRozliczeniaDAO algorytmSkladnikaRozliczeniaDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;
    @Autowired
    private CechaDAO cechaDAO;
    @Autowired
    private ParametrDAO parametrDAO;
    @Autowired
    private PowierzchniaDAO powierzchniaDAO;
    @Autowired
    private NormaDAO normaDAO;
    @Autowired
    private InstalacjaDAO instalacjaDAO;
    @Autowired
    private CenaDAO cenaDAO;
    @Autowired
    private DefinicjaGrupySkladnikowRozliczeniaDAO definicjaGrupySkladnikowRozliczeniaDAO;
    @Autowired
    private DefinicjaSkladnikaZaliczkiDAO definicjaSkladnikaZaliczkiDAO;
    @Autowired
    private AlgorytmSkladnikaRozliczeniaValidator algorytmSkladnikaRozliczeniaValidator;
    @Autowired
    private DefinicjaSkladnikaRozliczeniaValidator definicjaSkladnikaRozliczeniaValidator;
    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    // The @ModelAttribute methods run before every handler in this controller, so each request,
    // including a re-render after failed validation, gets fresh reference lists for the form's
    // drop-downs.
    @ModelAttribute(value = "definicjeGrupSkladnikowRozliczenia")
    public List<DefinicjaGrupySkladnikowRozliczenia> przygotujDefinicjeGrupSkladnikowRozliczenia() {
        return definicjaGrupySkladnikowRozliczeniaDAO.znajdzWszystkie();
    }
    
    @ModelAttribute(value = "definicjeSkladnikowZaliczki")
    public List<DefinicjaSkladnikaZaliczki> przygotujDefinicjeSkladnikowZaliczki() {
    	// Limited to the logged-in user's community; the GET handler overwrites this attribute
    	// with a narrower list, but the POST handlers keep this full list when they re-render.
    	return definicjaSkladnikaZaliczkiDAO.znajdzWszystkie(SecurityContextUtils.getUzytkownik().getWspolnota());
    }
            
    @ModelAttribute(value = "cechy")
    public List<Cecha> przygotujCechy() {
        return cechaDAO.znajdzWszystkie();
    }
    
    @ModelAttribute(value = "parametry")
    public List<Parametr> przygotujParametry() {
        return parametrDAO.znajdzWszystkie();
    }
    
    @ModelAttribute(value = "powierzchnie")
    public List<Powierzchnia> przygotujPowierzchnie() {
        return powierzchniaDAO.znajdzWszystkie();
    }
    
    @ModelAttribute(value = "instalacje")
    public List<Instalacja> przygotujInstalacje() {
        return instalacjaDAO.znajdzWszystkie();
    }
    
    @ModelAttribute(value = "normy")
    public List<Norma> przygotujNormy() {
        return normaDAO.znajdzWszystkie();
    }
    
    @ModelAttribute(value = "ceny")
    public List<Cena> przygotujCeny() {
        return cenaDAO.znajdzWszystkie();
    }
    
    // Each editor turns a submitted value back into a domain object through the matching DAO.
    // Features (Cecha) are not bound this way; they are posted as ids in the variants' id-keyed
    // maps and converted in the save handler.
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(DefinicjaGrupySkladnikowRozliczenia.class, new DomainObjectEditor(definicjaGrupySkladnikowRozliczeniaDAO));
        binder.registerCustomEditor(DefinicjaSkladnikaZaliczki.class, new DomainObjectEditor(definicjaSkladnikaZaliczkiDAO));
        binder.registerCustomEditor(Parametr.class, new DomainObjectEditor(parametrDAO));
        binder.registerCustomEditor(Powierzchnia.class, new DomainObjectEditor(powierzchniaDAO));
        binder.registerCustomEditor(Instalacja.class, new DomainObjectEditor(instalacjaDAO));
        binder.registerCustomEditor(Norma.class, new DomainObjectEditor(normaDAO));
        binder.registerCustomEditor(Cena.class, new DomainObjectEditor(cenaDAO));
    }
    
    // Both parameters are optional: with no definition id a blank definition is edited, and with
    // no month id the user's year supplies its default unclosed month.
    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(
        @RequestParam(value = "idDefinicjiSkladnikaRozliczenia", required = false) Integer idDefinicjiSkladnikaRozliczenia,
        @RequestParam(value = "idMiesiaca", required = false) Integer idMiesiaca,
        Model model) {

        // The user is reloaded by id, so community and year are read from the stored record and
        // not from the security-context object.
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        Wspolnota wspolnota = uzytkownik.getWspolnota();
        DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia = idDefinicjiSkladnikaRozliczenia != null ? definicjaSkladnikaRozliczeniaDAO.znajdzPoId(idDefinicjiSkladnikaRozliczenia) : new DefinicjaSkladnikaRozliczenia();
        // A definition belonging to another community is rejected with IllegalArgumentException. A
        // new definition, or one with no community, passes and is then assigned the user's
        // community.
        if (definicjaSkladnikaRozliczenia.getWspolnota() != null && !Objects.equals(definicjaSkladnikaRozliczenia.getWspolnota().getId(), wspolnota.getId())) {
            throw new IllegalArgumentException("Nieprawidłowy identyfikator definicji składnika rozliczenia");
        }
        definicjaSkladnikaRozliczenia.setWspolnota(wspolnota);
        model.addAttribute("definicjaSkladnikaRozliczenia", definicjaSkladnikaRozliczenia);
        // Replaces the full list from przygotujDefinicjeSkladnikowZaliczki with the entries
        // returned by znajdzNierozliczane for this community.
        List<DefinicjaSkladnikaZaliczki> definicjeSkladnikowZaliczki = definicjaSkladnikaZaliczkiDAO.znajdzNierozliczane(wspolnota);
        model.addAttribute("definicjeSkladnikowZaliczki", definicjeSkladnikowZaliczki);        
        Miesiac miesiac = idMiesiaca != null ? miesiacDAO.znajdzPoId(idMiesiaca) : uzytkownik.getRok().getDomyslnyNiezamknietyMiesiac();
        model.addAttribute("miesiac", miesiac);
        Rok rok = uzytkownik.getRok();
        // Stored in the session, so a re-render after a failed POST still has the month list.
        List<Miesiac> miesiace = rok.getMiesiaceWidoczne();
        model.addAttribute("miesiace", miesiace);

        // Only an existing definition is asked for its algorithm for the month; a null answer, or
        // a new definition, falls through to building a fresh algorithm.
        AlgorytmSkladnikaRozliczenia algorytmSkladnikaRozliczenia = idDefinicjiSkladnikaRozliczenia != null ? definicjaSkladnikaRozliczenia.getAlgorytmSkladnikaRozliczenia(miesiac) : null; 
        if (algorytmSkladnikaRozliczenia == null) {
            algorytmSkladnikaRozliczenia = new AlgorytmSkladnikaRozliczenia();
            algorytmSkladnikaRozliczenia.setDefinicjaSkladnikaRozliczenia(definicjaSkladnikaRozliczenia);
            algorytmSkladnikaRozliczenia.setMiesiac(miesiac);
            algorytmSkladnikaRozliczenia.setWarianty(new ArrayList<>());

            // Creates exactly two variants. On the first pass the list is empty, so lp is 1 and
            // the method is NA_PODSTAWIE_ALGORYTMU. On the second pass lp is 2 and the method is
            // PODZIAL_WG_NALICZEN.
            for (Integer i = 0; i < 2; i++) {
                WariantAlgorytmuSkladnikaRozliczenia w = new WariantAlgorytmuSkladnikaRozliczenia();
                w.setAlgorytmSkladnikaRozliczenia(algorytmSkladnikaRozliczenia);
                w.setLp(algorytmSkladnikaRozliczenia.getWarianty().size()+1);
                w.setWartosciCech(new HashMap<>());
                w.setSposobWyliczania(i == 0 ? WariantAlgorytmuSkladnikaRozliczenia.SposobWyliczania.NA_PODSTAWIE_ALGORYTMU: WariantAlgorytmuSkladnikaRozliczenia.SposobWyliczania.PODZIAL_WG_NALICZEN);
                algorytmSkladnikaRozliczenia.getWarianty().add(w);
            }
        }
        else {
            // The form edits the result of clone() and not the instance the definition returned.
            algorytmSkladnikaRozliczenia = algorytmSkladnikaRozliczenia.clone();
        }
        
        // Set for both branches, so the algorithm is saved under the month being edited, whatever
        // month the returned algorithm carried.
        algorytmSkladnikaRozliczenia.setMiesiac(miesiac);

        // umozliwienie dopasowania parametrów na liscie wariantow do cech (wartosci cech wg identyfikatora cechy)
        for (WariantAlgorytmuSkladnikaRozliczenia w : algorytmSkladnikaRozliczenia.getWarianty()) {
            // Re-keys each variant's feature values by feature id for the form, e.g. {feature with
            // id 7 → true} becomes {7 → true}.
            Map<Integer, Boolean> wartosciCechWgId = new HashMap<>();
            for (Cecha cecha : w.getWartosciCech().keySet()) {
                wartosciCechWgId.put(cecha.getId(), w.getWartosciCech().get(cecha));
            }
            w.setWartosciCechWgId(wartosciCechWgId);
        }
        
        model.addAttribute("algorytmSkladnikaRozliczenia", algorytmSkladnikaRozliczenia);
       
        return "jsp/oplaty/algorytmSkladnikaRozliczenia";
    }
    
    @RequestMapping(params = "zapiszAlgorytm", method = RequestMethod.POST)
    public String post(
        @ModelAttribute(value = "algorytmSkladnikaRozliczenia") @Valid AlgorytmSkladnikaRozliczenia algorytmSkladnikaRozliczenia,
        BindingResult result, SessionStatus status) {
        
        DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia = algorytmSkladnikaRozliczenia.getDefinicjaSkladnikaRozliczenia();

        // walidacja zagnieżdżona
        result.pushNestedPath("definicjaSkladnikaRozliczenia");
        // While the nested path is pushed, the definition validator's errors are recorded under
        // "definicjaSkladnikaRozliczenia." so the form shows them beside the nested fields.
        definicjaSkladnikaRozliczeniaValidator.validate(definicjaSkladnikaRozliczenia, result);
        // Restores the root path before the algorithm validator runs; otherwise its errors would
        // also get the definition prefix.
        result.popNestedPath();

        algorytmSkladnikaRozliczeniaValidator.validate(algorytmSkladnikaRozliczenia, result);

        // Saving happens only if binding, @Valid and both validators produced no errors.
        if (!result.hasErrors()) {

            Miesiac miesiac = algorytmSkladnikaRozliczenia.getMiesiac();
            
            NavigableMap<Miesiac, AlgorytmSkladnikaRozliczenia> mapaAlgorytmowSkladnikaRozliczenia = definicjaSkladnikaRozliczenia.getMapaAlgorytmowSkladnikaRozliczenia();
            
            // tailMap(miesiac) includes the month itself, so the algorithm for this month and
            // every later one is dropped. For example, with algorithms in January, April and July,
            // saving for April removes April and July and keeps January. Each algorithm is removed
            // from the definition's set and deleted through the DAO after reloading it by id.
            for (AlgorytmSkladnikaRozliczenia a : mapaAlgorytmowSkladnikaRozliczenia.tailMap(miesiac).values()) {
                definicjaSkladnikaRozliczenia.getAlgorytmySkladnikaRozliczenia().remove(a);
                algorytmSkladnikaRozliczeniaDAO.usun(algorytmSkladnikaRozliczeniaDAO.znajdzPoId(a.getId()));
            }
            // a plain copy, so the merge below does not look up the deleted algorithms of the session copy's snapshot
            if (definicjaSkladnikaRozliczenia.getAlgorytmySkladnikaRozliczenia() != null) {
                definicjaSkladnikaRozliczenia.setAlgorytmySkladnikaRozliczenia(new HashSet<>(definicjaSkladnikaRozliczenia.getAlgorytmySkladnikaRozliczenia()));
            }

            // Turns the id-keyed map posted by the form back into a Cecha-keyed map. Ids with a
            // null value are skipped, so {3 → true, 5 → null} becomes {feature 3 → true}.
            Map<Integer, Cecha> cechyWgId = cechaDAO.getCechyWgId();            
            for (WariantAlgorytmuSkladnikaRozliczenia w : algorytmSkladnikaRozliczenia.getWarianty()) {
                Map<Cecha, Boolean> wartosciCech = new HashMap<>();
                Map<Integer, Boolean> wartosciCechWgId = w.getWartosciCechWgId();
                for (Integer idCechy : wartosciCechWgId.keySet()) {
                    Boolean wartoscCechy = wartosciCechWgId.get(idCechy);
                    if (wartoscCechy != null) {
                        Cecha cecha = cechyWgId.get(idCechy);
                        wartosciCech.put(cecha, wartoscCechy);
                    }
                }
                w.setWartosciCech(wartosciCech);
            }
            
            // A definition with an id is updated; one without an id is inserted, which gives it
            // the id used by the redirect below.
            if (definicjaSkladnikaRozliczenia.getId() != null) {
                definicjaSkladnikaRozliczeniaDAO.uaktualnij(definicjaSkladnikaRozliczenia);
            }
            else {
                definicjaSkladnikaRozliczeniaDAO.zapisz(definicjaSkladnikaRozliczenia);
            }
            definicjaSkladnikaRozliczeniaDAO.uaktualnij(definicjaSkladnikaRozliczenia);
            // The algorithm is saved only after the definition has been written, so a new
            // definition is stored before the algorithm that refers to it.
            algorytmSkladnikaRozliczeniaDAO.zapisz(algorytmSkladnikaRozliczenia);
            
            // Clears the session attributes; the redirected GET builds a fresh algorithm and month
            // list.
            status.setComplete();
            
            // Redirects back to the same form for this definition and month, so a refresh does not
            // post the form again.
            return "redirect:/spring/algorytmSkladnikaRozliczenia?idDefinicjiSkladnikaRozliczenia=" + definicjaSkladnikaRozliczenia.getId() + "&idMiesiaca=" + miesiac.getId();
        }
        else {
            // On errors the same view is shown again with the session algorithm and its binding
            // errors; the session is not cleared.
            return "jsp/oplaty/algorytmSkladnikaRozliczenia";           
        }
    }

    // Saves only the definition. The algorithm is neither run through @Valid nor the algorithm
    // validator, no algorithms are deleted, and the bound algorithm fields are dropped when the
    // session is cleared.
    @RequestMapping(params = "zapiszSkladnik", method = RequestMethod.POST)
    public String zapiszSkladnik(
        @ModelAttribute(value = "algorytmSkladnikaRozliczenia") AlgorytmSkladnikaRozliczenia algorytmSkladnikaRozliczenia,
        BindingResult result, SessionStatus status, 
        
        @RequestParam(value = "idMiesiaca", required = false) Integer idMiesiaca) {

        DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia = algorytmSkladnikaRozliczenia.getDefinicjaSkladnikaRozliczenia();
        result.pushNestedPath("definicjaSkladnikaRozliczenia");
        definicjaSkladnikaRozliczeniaValidator.validate(definicjaSkladnikaRozliczenia, result);
        result.popNestedPath();
        
        if (!result.hasErrors()) {
            if (definicjaSkladnikaRozliczenia.getId() != null) {
                definicjaSkladnikaRozliczeniaDAO.uaktualnij(definicjaSkladnikaRozliczenia);
            }
            else {
                definicjaSkladnikaRozliczeniaDAO.zapisz(definicjaSkladnikaRozliczenia);
            }
            status.setComplete();
            
            Integer idDefinicjiSkladnikaRozliczenia = definicjaSkladnikaRozliczenia.getId();
            // The month id is passed on only when the form sent one; otherwise the GET falls back
            // to the year's default unclosed month.
            return "redirect:/spring/algorytmSkladnikaRozliczenia?idDefinicjiSkladnikaRozliczenia=" + idDefinicjiSkladnikaRozliczenia + (idMiesiaca != null ? "&idMiesiaca=" + idMiesiaca : "");
        }
        else {
            return "jsp/oplaty/algorytmSkladnikaRozliczenia";           
        }
    }

}

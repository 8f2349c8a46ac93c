/*
 * Shows and sets one parameter's value on one object, month by month within the logged-in user's
 * year. Before every request, przygotujModel loads the year, VAT rates, object and parameter. It
 * also builds the editable value for the year's default unclosed month, either from a clone of the
 * value in effect then or as a fresh one. GET and a failed POST add a per-month table of effective
 * values and, for parameters not flagged wlasciwyLokalom, a per-object table. A valid POST deletes
 * the object's stored values from the edited month onward, saves the new value and redirects back
 * with a warning flag.
 */
package pl.ixranix.wspolnota.web.struktura;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.dao.parametry.AbstrakcyjnaWartoscParametruDAO;
import pl.ixranix.wspolnota.dao.parametry.AbstrakcyjnyParametrDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;
import pl.ixranix.wspolnota.utils.NaliczeniaUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/{klasaObiektu}/{idObiektu}/parametry/{idParametru}")
public class ObiektParametrController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO obiektDAO;
    @Autowired
    private AbstrakcyjnyParametrDAO parametrDAO;
    @Autowired
    private RokDAO rokDAO;
    @Autowired
    private AbstrakcyjnaWartoscParametruDAO wartoscParametruDAO;
    @Autowired
    private StawkaVATDAO stawkaVATDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;

    /**
     * Lets month and VAT-rate fields of the bound value be converted from request text into
     * Miesiac and StawkaVAT objects through DomainObjectEditor, each backed by its own DAO;
     * without these, binding those fields would fail.
     */
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<Miesiac>(miesiacDAO));
        binder.registerCustomEditor(StawkaVAT.class, new DomainObjectEditor<StawkaVAT>(stawkaVATDAO));
    }

    /**
     * Runs before each handler here, so GET and POST both start from freshly loaded entities. The
     * value stored under "wartoscParametru" is the object that POST binds the submitted fields
     * onto.
     */
    @ModelAttribute
    public void przygotujModel(@PathVariable("idObiektu") Integer idObiektu, @PathVariable("idParametru") Integer idParametru, Model model) {
        // The year comes from the logged-in user and is then reloaded through rokDAO, so the
        // entity used below is the one rokDAO returns for that id.
        Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
        Rok rok = rokDAO.znajdzPoId(idRoku);
        List<StawkaVAT> stawkiVAT = stawkaVATDAO.znajdzWszystkie();
        AbstrakcyjnyObiekt obiekt = obiektDAO.znajdzPoId(idObiektu);
        AbstrakcyjnyParametr parametr = parametrDAO.znajdzPoId(idParametru);
        Miesiac domyslnyMiesiac = rok.getDomyslnyNiezamknietyMiesiac();
        // Value in effect for the default month as resolved by
        // getAbstrakcyjnaWartoscParametruRekurencyjnie; it may be null.
        AbstrakcyjnaWartoscParametru wartoscParametru = obiekt.getAbstrakcyjnaWartoscParametruRekurencyjnie(parametr, domyslnyMiesiac);
        if (wartoscParametru != null) {
            // Binding and saving work on a clone, not on the resolved value. The clone is
            // re-pointed at this object and the default month, and its remarks are cleared, so a
            // save stores it as this object's entry for that month.
            wartoscParametru = wartoscParametru.clone();
            wartoscParametru.setObiekt(obiekt);
            wartoscParametru.setMiesiac(domyslnyMiesiac);
            wartoscParametru.setUwagi("");
        } else {
            // With no value in effect, the parameter itself creates a new value for this object
            // and month.
            wartoscParametru = parametr.nowaWartoscParametru(obiekt, domyslnyMiesiac);
        }

        model.addAttribute("rok", rok);
        model.addAttribute("stawkiVAT", stawkiVAT);
        model.addAttribute("obiekt", obiekt);
        model.addAttribute("parametr", parametr);
        model.addAttribute("wartoscParametru", wartoscParametru);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String wyswietl(@ModelAttribute("obiekt") AbstrakcyjnyObiekt obiekt,
            @ModelAttribute("parametr") AbstrakcyjnyParametr parametr,
            @ModelAttribute("rok") Rok rok,
            @ModelAttribute("wartoscParametru") AbstrakcyjnaWartoscParametru wartoscParametru,
            Model model) {
        // TreeMap keeps months in Miesiac's natural order for the view. Each visible month maps to
        // its effective value, which may be null.
        NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru> wartosciParametru = new TreeMap<>();
        for (Miesiac m : rok.getMiesiaceWidoczne()) {
            wartosciParametru.put(m, obiekt.getAbstrakcyjnaWartoscParametruRekurencyjnie(parametr, m));
        }

        // For the object and every object from getDzieckoPlusRodzice, records the value stored
        // directly on that object for each visible month, using the non-recursive getter. The view
        // can then show each object's own entries side by side.
        if (!parametr.isWlasciwyLokalom()) {
            Map<AbstrakcyjnyObiekt, NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru>> historieObiektow = new HashMap<>();
            for (AbstrakcyjnyObiekt o : obiekt.getDzieckoPlusRodzice()) {
                NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru> ho = new TreeMap<>();
                for (Miesiac m : rok.getMiesiaceWidoczne()) {
                    ho.put(m, o.getAbstrakcyjnaWartoscParametru(parametr, m));
                }
                historieObiektow.put(o, ho);
            }
            model.addAttribute("historieObiektow", historieObiektow);
        }

        model.addAttribute("wartosciParametru", wartosciParametru);
        return "jsp/struktura/obiektParametr";
    }

    /**
     * Binding or conversion errors in result skip all saving and re-show the page with the
     * submitted value.
     */
    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@ModelAttribute("obiekt") AbstrakcyjnyObiekt obiekt,
            @ModelAttribute("parametr") AbstrakcyjnyParametr parametr,
            @ModelAttribute("rok") Rok rok,
            @ModelAttribute("wartoscParametru") AbstrakcyjnaWartoscParametru wartoscParametru,
            BindingResult result,
            Model model) {
        if (!result.hasErrors()) {
            // Values already stored on the object for this parameter, keyed by month; null when
            // there are none.
            NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru> przypisaneWartosciParametru = obiekt.getMapaAbstrakcyjnychWartosciParametrow().get(parametr);
            if (przypisaneWartosciParametru != null) {
                // tailMap includes the edited month itself. With stored entries for March and
                // June, editing from March deletes both, and editing from April deletes only June.
                // Each entry is taken out of the object's collection and deleted through the DAO.
                // The map itself is cleared only after the loop, because clearing during iteration
                // would invalidate the keySet view.
                for (Miesiac miesiac : przypisaneWartosciParametru.tailMap(wartoscParametru.getMiesiac()).keySet()) {
                    obiekt.getAbstrakcyjneWartosciParametrow().remove(przypisaneWartosciParametru.get(miesiac));
                    wartoscParametruDAO.usun(przypisaneWartosciParametru.get(miesiac));
                }
                przypisaneWartosciParametru.tailMap(wartoscParametru.getMiesiac()).clear();
            }
            // A null value is saved only when entries for earlier months remain. When none remain,
            // nothing is written and the parameter ends with no stored values on this object.
            if (wartoscParametru.getWartosc() != null || (przypisaneWartosciParametru != null && !przypisaneWartosciParametru.isEmpty())) {
                wartoscParametruDAO.zapisz(wartoscParametru);
            }
            // Sent as a query flag so the page can warn when
            // NaliczeniaUtils.strukturaZawieraNaliczenia reports charges for the structure from
            // the edited month.
            boolean wyswietlOstrzezenie = NaliczeniaUtils.strukturaZawieraNaliczenia(obiekt, wartoscParametru.getMiesiac());
            // Redirect-after-POST to this controller's own GET mapping for the same object class,
            // object id and parameter id.
            return new StringBuilder("redirect:/spring/").append(obiekt.getClazz()).append("/").append(obiekt.getId()).append("/parametry/").append(parametr.getId()).append("?wyswietlOstrzezenie=").append(wyswietlOstrzezenie).toString();
        } else {
            // The error view needs the same tables as wyswietl, so they are rebuilt here, while
            // the bound value and its errors stay in the model.
            NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru> wartosciParametru = new TreeMap<>();
            for (Miesiac m : rok.getMiesiaceWidoczne()) {
                wartosciParametru.put(m, obiekt.getAbstrakcyjnaWartoscParametruRekurencyjnie(parametr, m));
            }

            if (!parametr.isWlasciwyLokalom()) {
                Map<AbstrakcyjnyObiekt, NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru>> historieObiektow = new HashMap<>();
                for (AbstrakcyjnyObiekt o : obiekt.getDzieckoPlusRodzice()) {
                    NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru> ho = new TreeMap<>();
                    for (Miesiac m : rok.getMiesiaceWidoczne()) {
                        ho.put(m, o.getAbstrakcyjnaWartoscParametru(parametr, m));
                    }
                    historieObiektow.put(o, ho);
                }
                model.addAttribute("historieObiektow", historieObiektow);
            }
            model.addAttribute("wartosciParametru", wartosciParametru);

            return "jsp/struktura/obiektParametr";
        }

    }
}

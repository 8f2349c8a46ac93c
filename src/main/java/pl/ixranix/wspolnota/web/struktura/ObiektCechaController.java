/*
 * Shows and edits the month-by-month values of one Cecha for one object, with both named by ids in
 * the URL. Model methods load the object, the Cecha and the logged-in user's Rok. They also build
 * a "wartoscCechy" draft for that year's default unclosed month. GET lays out the object's value
 * for each visible month of the year. POST stores the submitted value from its month onward: it
 * deletes every stored value from that month on and then saves the new one, except when there
 * would be nothing to keep. After a save the browser is redirected to GET on the same path.
 */
package pl.ixranix.wspolnota.web.struktura;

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
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.WartoscCechyDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/{klasaObiektu}/{idObiektu}/cechy/{idCechy}")
public class ObiektCechaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO obiektDAO;
    @Autowired
    private CechaDAO cechaDAO;
    @Autowired
    private RokDAO rokDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;
    @Autowired
    private WartoscCechyDAO wartoscCechyDAO;

    /**
     * Lets the submitted month id be turned into a Miesiac through miesiacDAO while binding
     * wartoscCechy.
     */
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<Miesiac>(miesiacDAO));
    }

    @ModelAttribute(value = "obiekt")
    public AbstrakcyjnyObiekt przygotujObiekt(@PathVariable(value = "idObiektu") Integer idObiektu) {
        return obiektDAO.znajdzPoId(idObiektu);
    }

    @ModelAttribute(value = "cecha")
    public Cecha przygotujParametr(@PathVariable(value = "idCechy") Integer idCechy) {
        return cechaDAO.znajdzPoId(idCechy);
    }

    /**
     * The year is the one selected on the logged-in user, loaded again by its id through rokDAO.
     */
    @ModelAttribute(value = "rok")
    public Rok przygotujRok() {
        return rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
    }

    /**
     * Builds the draft the form binds to: the object's existing value for the default month, or a
     * new false value when it has none.
     */
    @ModelAttribute(value = "wartoscCechy")
    public WartoscCechy przygotujWartoscCechy(@PathVariable(value = "idObiektu") Integer idObiektu, @PathVariable(value = "idCechy") Integer idCechy) {
        // Spring 4.0 nie ustala kolejności metod @ModelAttribute: obiekt, cecha i rok z ich własnych metod
        AbstrakcyjnyObiekt obiekt = przygotujObiekt(idObiektu);
        Cecha cecha = przygotujParametr(idCechy);
        Rok rok = przygotujRok();
        // The draft is always placed in the year's default unclosed month, whatever month the
        // stored value came from.
        Miesiac domyslnyMiesiac = rok.getDomyslnyNiezamknietyMiesiac();
        WartoscCechy wartoscCechy = obiekt.getWartoscCechy(cecha, domyslnyMiesiac);
        // An existing value is cloned and its month reset, so later binding works on the clone
        // returned here.
        if (wartoscCechy != null) {
            wartoscCechy = wartoscCechy.clone();
            wartoscCechy.setMiesiac(domyslnyMiesiac);
        } else {
            // The Cecha creates the new value for this object and month, and it starts as false.
            wartoscCechy = cecha.nowaWartoscCechy(obiekt, domyslnyMiesiac);
            wartoscCechy.setWartosc(false);
        }
        return wartoscCechy;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String wyswietl(@ModelAttribute(value = "obiekt") AbstrakcyjnyObiekt obiekt, @ModelAttribute(value = "cecha") Cecha cecha, @ModelAttribute(value = "rok") Rok rok, @ModelAttribute(value = "wartoscCechy") WartoscCechy wartoscCechy, Model model) {
        //pobierz wartości cechy dla poszczególnych miesięcy
        NavigableMap<Miesiac, WartoscCechy> wartosciCechy = new TreeMap<>();
        // Each visible month of the year maps to the object's value for that month, which may be
        // null; the TreeMap has no comparator, so it orders months by their natural ordering.
        for (Miesiac m : rok.getMiesiaceWidoczne()) {
            wartosciCechy.put(m, obiekt.getWartoscCechy(cecha, m));
        }
        model.addAttribute("wartosciCechy", wartosciCechy);

        return "jsp/struktura/obiektCecha";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@ModelAttribute(value = "obiekt") AbstrakcyjnyObiekt obiekt, @ModelAttribute(value = "cecha") Cecha cecha, @ModelAttribute(value = "rok") Rok rok, @ModelAttribute(value = "wartoscCechy") WartoscCechy wartoscCechy, BindingResult result, Model model) {
        // This BindingResult belongs to wartoscCechy, the model attribute just before it.
        if (!result.hasErrors()) {
            // Swaps the bound month for the one loaded by its id, so that it is used as the key
            // for tailMap below.
            wartoscCechy.setMiesiac(miesiacDAO.znajdzPoId(wartoscCechy.getMiesiac().getId()));
            // Holds the object's stored values for this Cecha, keyed by month; it is null when the
            // object has none.
            NavigableMap<Miesiac, WartoscCechy> przypisaneWartosciCechy = obiekt.getMapaWartosciCech().get(cecha);
            if (przypisaneWartosciCechy != null) {
                // tailMap includes its start key, so each value from the submitted month onward is
                // removed from the object and deleted; with stored values in March, June and
                // September, a June submission deletes June and September and keeps March.
                for (Miesiac miesiac : przypisaneWartosciCechy.tailMap(wartoscCechy.getMiesiac()).keySet()) {
                    obiekt.getWartosciCech().remove(przypisaneWartosciCechy.get(miesiac));
                    wartoscCechyDAO.usun(przypisaneWartosciCechy.get(miesiac));
                }
                // Clearing the tail view also removes those entries from the underlying map, so
                // afterwards it holds only months before the submitted one.
                przypisaneWartosciCechy.tailMap(wartoscCechy.getMiesiac()).clear();
            }
            // Saves when the value is non-null or earlier months still hold values; a null value
            // with no earlier values just leaves everything from that month on deleted.
            if (wartoscCechy.getWartosc() != null || (przypisaneWartosciCechy != null && !przypisaneWartosciCechy.isEmpty())) {
                wartoscCechyDAO.zapisz(wartoscCechy);
            }
            return new StringBuilder("redirect:/spring/").
                    append(obiekt.getClazz()).append("/").append(obiekt.getId()).
                    append("/cechy/").append(cecha.getId()).
                    toString();
        } else {
            //pobierz wartości cechy dla poszczególnych miesięcy
            NavigableMap<Miesiac, WartoscCechy> wartosciCechy = new TreeMap<>();
            // When binding failed, the month table is rebuilt the same way as in GET so the form
            // can be shown again with its errors.
            for (Miesiac m : rok.getMiesiaceWidoczne()) {
                wartosciCechy.put(m, obiekt.getWartoscCechy(cecha, m));
            }
            model.addAttribute("wartosciCechy", wartosciCechy);
            return "jsp/struktura/obiektCecha";
        }
    }

}

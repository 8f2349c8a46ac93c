/*
 * Shows an object's parameter values for the current calendar month, at
 * /{klasaObiektu}/{idObiektu}/parametry. The object is loaded by idObiektu before the handler
 * runs. GET builds a Miesiac for today and passes every known parameter and that month to the
 * object, which returns one value per parameter. All norms and prices are added to the model
 * alongside that map for the view.
 */
package pl.ixranix.wspolnota.web.struktura;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.parametry.AbstrakcyjnyParametrDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;

@Controller
@RequestMapping("/{klasaObiektu}/{idObiektu}/parametry")
public class NielokalParametryController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
    @Autowired
    private CenaDAO cenaDAO;
    @Autowired
    private NormaDAO normaDAO;
    @Autowired
    private AbstrakcyjnyParametrDAO abstrakcyjnyParametrDAO;

    @ModelAttribute("obiekt")
    public AbstrakcyjnyObiekt przygotujObiekt(@PathVariable("idObiektu") Integer idObiektu) {
        return abstrakcyjnyObiektDAO.znajdzPoId(idObiektu);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String wyswietl(@ModelAttribute("obiekt") AbstrakcyjnyObiekt obiekt, Model model) {
        // This uses the JVM's default time zone and locale, so near a month boundary the chosen
        // month depends on server settings.
        Calendar calendar = Calendar.getInstance();
        Rok rok = new Rok(calendar.get(Calendar.YEAR));
        // Calendar months count from zero, so one is added. Example: in March, Calendar.MONTH
        // gives 2 and the Miesiac is built with 3.
        Miesiac miesiac = new Miesiac(rok, calendar.get(Calendar.MONTH) + 1);
        List<AbstrakcyjnyParametr> abstrakcyjneParametry = abstrakcyjnyParametrDAO.znajdzWszystkie();
        // The map is keyed by parameter. Which value each parameter gets for the month is decided
        // by the object's own method.
        Map<AbstrakcyjnyParametr, AbstrakcyjnaWartoscParametru> abstrakcyjneWartosciParametrow = obiekt.getAbstrakcyjneWartosciParametrow(abstrakcyjneParametry, miesiac);
        // The full norm and price lists are given to the view as is, with no filtering by object
        // or month.
        model.addAttribute("normy", normaDAO.znajdzWszystkie());
        model.addAttribute("ceny", cenaDAO.znajdzWszystkie());
        model.addAttribute("abstrakcyjneWartosciParametrow", abstrakcyjneWartosciParametrow);
        return "jsp/struktura/nielokalParametry";
    }
}

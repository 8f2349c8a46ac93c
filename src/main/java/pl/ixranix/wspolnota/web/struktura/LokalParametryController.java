/*
 * Shows one flat's parameter values for the current calendar month. The flat is loaded from the
 * path id before the handler runs. The handler builds a year and month from the system clock and
 * asks the flat for its value of every abstract parameter and every cecha in that month. Those
 * maps, together with the full lists of parametry, powierzchnie, normy, ceny and cechy, go into
 * the model for the lokalParametry view. The handler is transactional, so the DAO reads and the
 * lookups on the flat share one transaction.
 */
package pl.ixranix.wspolnota.web.struktura;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.dao.parametry.AbstrakcyjnyParametrDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;

@Controller
@RequestMapping("/lokal/{idLokalu}/parametry")
public class LokalParametryController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private LokalDAO lokalDAO;

    @Autowired
    private CenaDAO cenaDAO;

    @Autowired
    private NormaDAO normaDAO;

    @Autowired
    private ParametrDAO parametrDAO;

    @Autowired
    private PowierzchniaDAO powierzchniaDAO;

    @Autowired
    private CechaDAO cechaDAO;

    @Autowired
    private AbstrakcyjnyParametrDAO abstrakcyjnyParametrDAO;

    /**
     * Runs before the handler, so the flat is freshly loaded by idLokalu for each request.
     */
    @ModelAttribute("lokal")
    public Lokal przygotujLokal(@PathVariable("idLokalu") Integer idLokalu) {
        return lokalDAO.znajdzPoId(idLokalu);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.GET)
    public String wyswietl(@ModelAttribute("lokal") Lokal lokal, Model model) {
        // The month comes from the server's current date and default time zone, not from the
        // user's chosen year.
        Calendar calendar = Calendar.getInstance();
        Rok rok = new Rok(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1: in March it returns 2, so the month number
        // becomes 3.
        Miesiac miesiac = new Miesiac(rok, calendar.get(Calendar.MONTH) + 1);

        List<AbstrakcyjnyParametr> abstrakcyjneParametry = abstrakcyjnyParametrDAO.znajdzWszystkie();
        // Every abstract parameter is passed in, and the value picked for the given month is
        // decided inside Lokal.
        Map<AbstrakcyjnyParametr, AbstrakcyjnaWartoscParametru> abstrakcyjneWartosciParametrow = lokal.getAbstrakcyjneWartosciParametrow(abstrakcyjneParametry, miesiac);

        // Each parameter kind is also listed separately for the view.
        model.addAttribute("parametry", parametrDAO.znajdzWszystkie());
        model.addAttribute("powierzchnie", powierzchniaDAO.znajdzWszystkie());
        model.addAttribute("normy", normaDAO.znajdzWszystkie());
        model.addAttribute("ceny", cenaDAO.znajdzWszystkie());
        model.addAttribute("abstrakcyjneWartosciParametrow", abstrakcyjneWartosciParametrow);

        List<Cecha> cechy = cechaDAO.znajdzWszystkie();
        // Feature values are resolved the same way, for the same month, against every cecha.
        Map<Cecha, WartoscCechy> wartosciCech = lokal.getWartosciCech(cechy, miesiac);

        model.addAttribute("cechy", cechaDAO.znajdzWszystkie());
        model.addAttribute("wartosciCech", wartosciCech);

        return "jsp/struktura/lokalParametry";
    }
}

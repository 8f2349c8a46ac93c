/*
 * Lets a user view and change who owns one unit over time, at /lokal/{idLokalu}/wlasciciele.
 * Before every request the model gets the "lokatorzy" list of parties from the user's community
 * and the "lokal" entity, and the lokal is given a pending assignment dated today that the form
 * binds into. GET only renders the form. POST validates, then removes every existing assignment
 * dated on or after the pending date and adds the pending one only when it changes the owner. It
 * then deletes and saves the affected rows through the DAO and redirects back to the same page.
 */
package pl.ixranix.wspolnota.web.struktura;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PrzypisanieWlasnosciDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.PrzypisanieWlasnosci;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.LokalValidator;

@Controller
@RequestMapping("/lokal/{idLokalu}/wlasciciele")
public class LokalWlascicieleController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private LokalDAO lokalDAO;
    @Autowired
    private LokalValidator lokalValidator;
    @Autowired
    private PrzypisanieWlasnosciDAO przypisanieWlasnosciDAO;
    @Autowired
    private StronaDAO stronaDAO;

    @ModelAttribute("lokatorzy")
    public List<Strona> przygotujLokatorow() {
        // Scoped to the logged-in user's community and limited to the LOKATORZY group. Being a
        // model attribute, it is reloaded on every GET and POST, so the form can redisplay the
        // choices after a validation error.
        return stronaDAO.znajdz(Grupa.LOKATORZY, SecurityContextUtils.getUzytkownik().getWspolnota());
    }

    @ModelAttribute("lokal")
    public Lokal przygotujLokal(@PathVariable("idLokalu") Integer idLokalu) {
        // The unit is loaded from the store on each request, so on POST the form fields are bound
        // onto this loaded entity and its existing assignment list, not onto a new object.
        Lokal lokal = lokalDAO.znajdzPoId(idLokalu);
        PrzypisanieWlasnosci nowePrzypisanie = new PrzypisanieWlasnosci();
        nowePrzypisanie.setData(DateUtils.dzis());
        nowePrzypisanie.setLokal(lokal);
        // The pending assignment starts with today's date and this unit. The form may then
        // overwrite its date and idStrony.
        lokal.setNowePrzypisanie(nowePrzypisanie);
        return lokal;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get(@ModelAttribute("lokal") Lokal lokal, Model model) {
        return "jsp/struktura/lokalWlasciciele";
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String post(@Valid @ModelAttribute("lokal") Lokal lokal, BindingResult result) {
        // sprawdzanie i eliminowanie przypisań do usunięcia
        lokalValidator.validate(lokal, result);
        if (!result.hasErrors()) {
            PrzypisanieWlasnosci nowePrzypisanie = lokal.getNowePrzypisanie();
            Date data = nowePrzypisanie.getData();
            List<PrzypisanieWlasnosci> przypisaniaUsuwane = new ArrayList<>();
            for (PrzypisanieWlasnosci przypisanie : lokal.getPrzypisaniaWlasnosci()) {
                // Dates on or after the new one are dropped, and only strictly earlier history is
                // kept. Example: with a new date of March 1 and assignments on Feb 1, Mar 1 and
                // Apr 1, the Mar 1 and Apr 1 entries are removed and the Feb 1 entry stays.
                if (przypisanie.getData().compareTo(data) >= 0) {
                    przypisaniaUsuwane.add(przypisanie);
                }
            }
            // This removal happens before lokal.getStrona(data) is called, so that call runs on
            // the trimmed list.
            lokal.getPrzypisaniaWlasnosci().removeAll(przypisaniaUsuwane);
            // sprawdzanie i dodawanie przypisania
            List<PrzypisanieWlasnosci> przypisaniaDodawane = new ArrayList<>();
            Integer idStronyPlus = nowePrzypisanie.getIdStrony();
            // An empty idStrony means no new owner, so stronaPlus stays null.
            Strona stronaPlus = idStronyPlus != null ? stronaDAO.znajdzPoId(idStronyPlus) : null;
            nowePrzypisanie.setStronaPlus(stronaPlus);
            Strona stronaMinus = lokal.getStrona(data);
            nowePrzypisanie.setStronaMinus(stronaMinus);
            nowePrzypisanie.setData(data);
            // Because && binds before ||, this is true exactly when the previous and new owners
            // differ, treating null as a value. Example: null and null gives no change, A and A
            // gives no change, A and null adds an entry that ends A's ownership, and null and B
            // adds one for B.
            if (stronaMinus != null && !stronaMinus.equals(stronaPlus) || stronaPlus != null && !stronaPlus.equals(stronaMinus)) {
                przypisaniaDodawane.add(nowePrzypisanie);
            }
            lokal.getPrzypisaniaWlasnosci().addAll(przypisaniaDodawane);
            // zmiana stanu lokalu w bazie danych
            for (PrzypisanieWlasnosci przypisanie : przypisaniaUsuwane) {
                // Deletions are written before the new assignment is saved. Both happen inside the
                // method's transactional boundary.
                przypisanieWlasnosciDAO.usun(przypisanie);
            }
            for (PrzypisanieWlasnosci przypisanie : przypisaniaDodawane) {
                przypisanieWlasnosciDAO.zapisz(przypisanie);
            }
            // A redirect after a successful save means a browser refresh repeats the GET, not the
            // POST.
            return new StringBuilder("redirect:/spring/lokal/").append(lokal.getId()).append("/wlasciciele").toString();
        } else {
            // On errors, the form is re-rendered with the bound unit and its messages. No
            // assignment was removed or saved on this path.
            return "jsp/struktura/lokalWlasciciele";
        }
    }
}

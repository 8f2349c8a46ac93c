/*
 * Handles the form that creates a stairwell under a parent object named by the
 * idObiektuNadrzednego request parameter. Before each GET and POST the parent is loaded and a new
 * Klatka is built for it, starting from an address made from the parent's. GET shows the form.
 * POST binds the fields onto that object and checks it with both bean validation and
 * KlatkaValidator. On success it saves and redirects to the new stairwell, and otherwise it shows
 * the form again.
 */
package pl.ixranix.wspolnota.web.struktura;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.ewidencja.KlatkaDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Budynek;
import pl.ixranix.wspolnota.model.ewidencja.Klatka;
import pl.ixranix.wspolnota.model.ewidencja.Osiedle;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.walidacja.KlatkaValidator;

@Controller
@RequestMapping("/nowaKlatka")
public class NowaKlatkaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
    @Autowired
    private KlatkaDAO klatkaDAO;
    @Autowired
    private KlatkaValidator klatkaValidator;

    @ModelAttribute("klatka")
    public Klatka przygotujKlatke(@RequestParam("idObiektuNadrzednego") Integer idObiektuNadrzednego) {
        AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(idObiektuNadrzednego);
        Klatka klatka = null;
        // The checks run in this order, and each cast picks the matching Klatka constructor for a
        // community, estate or building parent.
        if (obiekt instanceof Wspolnota) {
            klatka = new Klatka((Wspolnota) obiekt);
        } else if (obiekt instanceof Osiedle) {
            klatka = new Klatka((Osiedle) obiekt);
        } else if (obiekt instanceof Budynek) {
            klatka = new Klatka((Budynek) obiekt);
        } else {
            // A null result from the lookup also ends up here, because instanceof is false for
            // null.
            throw new ClassCastException("Obiekt nadrzędny względem klatki musi być wspólnotą, osiedlem lub budynkiem.");
        }
        // The parent's address serves as the starting value that the form can edit.
        Adres adres = new Adres(obiekt.getAdres());
        klatka.setAdres(adres);
        return klatka;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(@ModelAttribute("klatka") Klatka klatka) {
        return "jsp/struktura/nowaKlatka";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute("klatka") Klatka klatka, BindingResult result) {
        klatkaValidator.validate(klatka, result);
        if (!result.hasErrors()) {
            klatkaDAO.zapisz(klatka);
            // The redirect uses the id read from the stairwell after zapisz has run.
            return new StringBuilder("redirect:/spring/klatka/").append(klatka.getId()).toString();
        } else {
            return "jsp/struktura/nowaKlatka";
        }
    }
}

/*
 * Handles one meter (Licznik) of an object: showing and updating it, deleting it, and adding or
 * removing its readings (Odczyt). Before each handler, model methods load the meter by its URL id
 * and prepare an empty reading for it. The reading handlers redirect back to the meter page with a
 * wyswietlOstrzezenie flag. That flag is true when the meter's object is a Lokal and
 * NaliczeniaUtils reports settlement charges in its structure for the reading's date.
 */
package pl.ixranix.wspolnota.web.struktura;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.media.LicznikDAO;
import pl.ixranix.wspolnota.dao.media.OdczytDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.media.Odczyt;
import pl.ixranix.wspolnota.utils.NaliczeniaUtils;
import pl.ixranix.wspolnota.walidacja.LicznikValidator;
import pl.ixranix.wspolnota.walidacja.OdczytValidator;

@Controller
@RequestMapping("/{klasaObiektu}/{idObiektu}/liczniki/{idLicznika}")
public class ObiektLicznikController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private LicznikDAO licznikDAO;
    @Autowired
    private OdczytDAO odczytDAO;
    @Autowired
    private InstalacjaDAO instalacjaDAO;
    @Autowired
    private LicznikValidator licznikValidator;
    @Autowired
    private OdczytValidator odczytValidator;

    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        // Converts submitted Instalacja ids into objects through instalacjaDAO while binding the
        // meter.
        binder.registerCustomEditor(Instalacja.class, new DomainObjectEditor<Instalacja>(instalacjaDAO));
    }

    @ModelAttribute(value = "licznik")
    public Licznik przygotujLicznik(@PathVariable(value = "idLicznika") Integer idLicznika) {
        return licznikDAO.znajdzPoId(idLicznika);
    }

    /**
     * A fresh Odczyt for the meter is created on every request; only dodajOdczyt binds form data
     * to it.
     */
    @ModelAttribute(value = "odczyt")
    public Odczyt przygotujOdczyt(@ModelAttribute(value = "licznik") Licznik licznik) {
        return new Odczyt(licznik);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String wyswietl(@ModelAttribute(value = "licznik") Licznik licznik) {
        return "jsp/media/obiektLicznik";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute(value = "licznik") Licznik licznik, BindingResult result, Model model) {
        licznikValidator.validate(licznik, result);
        if (!result.hasErrors()) {
            // The owning object is read from the bound meter and used only to build the redirect
            // URL.
            AbstrakcyjnyObiekt obiekt = licznik.getObiekt();
            licznikDAO.uaktualnij(licznik);
            return new StringBuilder("redirect:/spring/").
                    append(obiekt.getClazz()).append("/").append(obiekt.getId()).
                    append("/liczniki/").append(licznik.getId()).
                    toString();
        } else {
            return "jsp/media/obiektLicznik";
        }
    }

    /**
     * No HTTP method is given, so any method on this path deletes the meter; the redirect goes to
     * the object's meter list with the warning flag always true.
     */
    @RequestMapping(value = "/usuwanie")
    public String usun(@ModelAttribute(value = "licznik") Licznik licznik) {
        AbstrakcyjnyObiekt obiekt = licznik.getObiekt();
        licznikDAO.usunPoId(licznik.getId());
        return new StringBuilder("redirect:/spring/").
                append(obiekt.getClazz()).append("/").append(obiekt.getId()).
                append("/liczniki/?wyswietlOstrzezenie=true").toString();
    }

    @RequestMapping(value = "/dodajOdczyt", method = RequestMethod.POST)
    public String dodajOdczyt(@ModelAttribute(value = "licznik") Licznik licznik, @Valid @ModelAttribute(value = "odczyt") Odczyt odczyt, BindingResult result, Model model) {
        // The flag is set on the injected validator right before validate, so chronology is always
        // checked when a reading is added.
        odczytValidator.setIgnorujChronologie(false);
        odczytValidator.validate(odczyt, result);
        // This result holds errors for odczyt, the attribute just before it, both from @Valid and
        // from odczytValidator.
        if (!result.hasErrors()) {
            AbstrakcyjnyObiekt obiekt = licznik.getObiekt();
            odczytDAO.zapisz(odczyt);
            // The check runs after saving and uses the new reading's date.
            boolean wyswietlOstrzezenie = false;
            if (obiekt instanceof Lokal && NaliczeniaUtils.strukturaZawieraNaliczeniaRozliczen(obiekt, odczyt.getData())) {
                wyswietlOstrzezenie = true;
            }
            return new StringBuilder("redirect:/spring/").
                    append(obiekt.getClazz()).append("/").append(obiekt.getId()).
                    append("/liczniki/").append(licznik.getId()).
                    append("?wyswietlOstrzezenie=").append(wyswietlOstrzezenie).
                    toString();
        } else {
            // When there are errors, the meter page is shown again with the rejected reading still
            // in the model.
            return "jsp/media/obiektLicznik";
        }
    }

    /**
     * No HTTP method is given here either; the idOdczytu request parameter picks the reading to
     * remove.
     */
    @RequestMapping(value = "/usunOdczyt")
    public String usunOdczyt(@ModelAttribute(value = "licznik") Licznik licznik, @RequestParam(value = "idOdczytu") Integer idOdczytu) {
        AbstrakcyjnyObiekt obiekt = licznik.getObiekt();
        // The reading is loaded before it is deleted so that its date is still there for the
        // warning check below.
        Odczyt odczyt = odczytDAO.znajdzPoId(idOdczytu);
        odczytDAO.usunPoId(idOdczytu);
        boolean wyswietlOstrzezenie = false;
        if (obiekt instanceof Lokal && NaliczeniaUtils.strukturaZawieraNaliczeniaRozliczen(obiekt, odczyt.getData())) {
            wyswietlOstrzezenie = true;
        }
        return new StringBuilder("redirect:/spring/").
                append(obiekt.getClazz()).append("/").append(obiekt.getId()).
                append("/liczniki/").append(licznik.getId()).
                append("?wyswietlOstrzezenie=").append(wyswietlOstrzezenie).
                toString();

    }
}

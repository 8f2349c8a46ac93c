/*
 * Manages DefinicjaGrupySkladnikowRozliczenia records through separate list, form and delete
 * endpoints. lista shows all rows, and dodawanie GET opens an empty form. edycja GET loads one row
 * by id into the same form. Both form POSTs validate, then insert or update, and redirect to
 * lista. usuwanie deletes by id and also returns to lista.
 */
package pl.ixranix.wspolnota.web.definicje;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowRozliczeniaDAO;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaGrupySkladnikowRozliczenia;
import pl.ixranix.wspolnota.walidacja.DefinicjaGrupySkladnikowRozliczeniaValidator;

/**
 * No session attributes are declared, so each POST builds its object only from request parameters.
 */
@Controller
@RequestMapping("/definicjeGrupSkladnikowRozliczenia")
public class DefinicjeGrupSkladnikowRozliczeniaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private DefinicjaGrupySkladnikowRozliczeniaDAO definicjaGrupySkladnikowRozliczeniaDAO;
    @Autowired
    private DefinicjaGrupySkladnikowRozliczeniaValidator definicjaGrupySkladnikowRozliczeniaValidator;

    @RequestMapping("/lista")
    public String lista(Model model) {
        List<DefinicjaGrupySkladnikowRozliczenia> definicjeGrupSkladnikowRozliczenia = definicjaGrupySkladnikowRozliczeniaDAO.znajdzWszystkie();
        model.addAttribute("definicjeGrupSkladnikowRozliczenia", definicjeGrupSkladnikowRozliczenia);

        return "jsp/definicje/definicjeGrupSkladnikowRozliczeniaLista";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanie(Model model) {
        DefinicjaGrupySkladnikowRozliczenia definicjaGrupySkladnikowRozliczenia = new DefinicjaGrupySkladnikowRozliczenia();
        model.addAttribute("definicjaGrupySkladnikowRozliczenia", definicjaGrupySkladnikowRozliczenia);

        return "jsp/definicje/definicjeGrupSkladnikowRozliczeniaFormularz";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String zapis(@ModelAttribute("definicjaGrupySkladnikowRozliczenia") @Valid DefinicjaGrupySkladnikowRozliczenia definicjaGrupySkladnikowRozliczenia, BindingResult result) {
        definicjaGrupySkladnikowRozliczeniaValidator.validate(definicjaGrupySkladnikowRozliczenia, result);
        if (!result.hasErrors()) {
            definicjaGrupySkladnikowRozliczeniaDAO.zapisz(definicjaGrupySkladnikowRozliczenia);
            return "redirect:/spring/definicjeGrupSkladnikowRozliczenia/lista";
        }
        // Returning the view instead of redirecting keeps the bound object and its errors in the
        // model, so the form can show them next to the entered values.
        return "jsp/definicje/definicjeGrupSkladnikowRozliczeniaFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(@RequestParam("idDefinicjiGrupySkladnikowRozliczenia") Integer idDefinicjiGrupySkladnikowRozliczenia, Model model) {
        DefinicjaGrupySkladnikowRozliczenia definicjaGrupySkladnikowRozliczenia = definicjaGrupySkladnikowRozliczeniaDAO.znajdzPoId(idDefinicjiGrupySkladnikowRozliczenia);
        model.addAttribute("definicjaGrupySkladnikowRozliczenia", definicjaGrupySkladnikowRozliczenia);

        return "jsp/definicje/definicjeGrupSkladnikowRozliczeniaFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String uaktualnienie(@ModelAttribute("definicjaGrupySkladnikowRozliczenia") @Valid DefinicjaGrupySkladnikowRozliczenia definicjaGrupySkladnikowRozliczenia, BindingResult result) {
        definicjaGrupySkladnikowRozliczeniaValidator.validate(definicjaGrupySkladnikowRozliczenia, result);
        if (!result.hasErrors()) {
            definicjaGrupySkladnikowRozliczeniaDAO.uaktualnij(definicjaGrupySkladnikowRozliczenia);
            return "redirect:/spring/definicjeGrupSkladnikowRozliczenia/lista";
        }
        return "jsp/definicje/definicjeGrupSkladnikowRozliczeniaFormularz";
    }

    /**
     * No method is given, so any HTTP method on this path deletes the row.
     */
    @RequestMapping("/usuwanie")
    public String usuniecie(@RequestParam("idDefinicjiGrupySkladnikowRozliczenia") Integer idDefinicjiGrupySkladnikowRozliczenia) {
        try {
            definicjaGrupySkladnikowRozliczeniaDAO.usunPoId(idDefinicjiGrupySkladnikowRozliczenia);
            return "redirect:/spring/definicjeGrupSkladnikowRozliczenia/lista";
        } catch (DataIntegrityViolationException e) {
            // A delete the database refuses on integrity grounds comes back to the list with
            // bladUsuwania=dive for the view to report; other exceptions are not caught here.
            return "redirect:/spring/definicjeGrupSkladnikowRozliczenia/lista?bladUsuwania=dive";
        }
    }
}

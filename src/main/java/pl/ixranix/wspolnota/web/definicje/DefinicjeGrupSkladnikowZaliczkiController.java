/*
 * Manages DefinicjaGrupySkladnikowZaliczki records through list, form and delete endpoints. lista
 * shows all rows, and dodawanie GET opens an empty form. edycja GET loads one row by id into that
 * same form. The two form POSTs validate, then insert or update, redirecting to lista on success
 * and back to the form otherwise. usuwanie deletes by id and reports an integrity refusal through
 * a query parameter.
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

import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowZaliczkiDAO;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaGrupySkladnikowZaliczki;
import pl.ixranix.wspolnota.walidacja.DefinicjaGrupySkladnikowZaliczkiValidator;

/**
 * Without session attributes, the POST handlers work on a fresh object bound from the request, not
 * on anything the GET put into the model.
 */
@Controller
@RequestMapping("/definicjeGrupSkladnikowZaliczki")
public class DefinicjeGrupSkladnikowZaliczkiController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private DefinicjaGrupySkladnikowZaliczkiDAO definicjaGrupySkladnikowZaliczkiDAO;
    @Autowired
    private DefinicjaGrupySkladnikowZaliczkiValidator definicjaGrupySkladnikowZaliczkiValidator;

    @RequestMapping("/lista")
    public String lista(Model model) {
        List<DefinicjaGrupySkladnikowZaliczki> definicjeGrupSkladnikowZaliczki = definicjaGrupySkladnikowZaliczkiDAO.znajdzWszystkie();
        model.addAttribute("definicjeGrupSkladnikowZaliczki", definicjeGrupSkladnikowZaliczki);

        return "jsp/definicje/definicjeGrupSkladnikowZaliczkiLista";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanie(Model model) {
        DefinicjaGrupySkladnikowZaliczki definicjaGrupySkladnikowZaliczki = new DefinicjaGrupySkladnikowZaliczki();
        model.addAttribute("definicjaGrupySkladnikowZaliczki", definicjaGrupySkladnikowZaliczki);

        return "jsp/definicje/definicjeGrupSkladnikowZaliczkiFormularz";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String zapis(@ModelAttribute("definicjaGrupySkladnikowZaliczki") @Valid DefinicjaGrupySkladnikowZaliczki definicjaGrupySkladnikowZaliczki, BindingResult result) {
        definicjaGrupySkladnikowZaliczkiValidator.validate(definicjaGrupySkladnikowZaliczki, result);
        if (!result.hasErrors()) {
            definicjaGrupySkladnikowZaliczkiDAO.zapisz(definicjaGrupySkladnikowZaliczki);
            return "redirect:/spring/definicjeGrupSkladnikowZaliczki/lista";
        }
        // The form view is returned directly so the rejected values and their errors stay in the
        // model for redisplay.
        return "jsp/definicje/definicjeGrupSkladnikowZaliczkiFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(@RequestParam("idDefinicjiGrupySkladnikowZaliczki") Integer idDefinicjiGrupySkladnikowZaliczki, Model model) {
        DefinicjaGrupySkladnikowZaliczki definicjaGrupySkladnikowZaliczki = definicjaGrupySkladnikowZaliczkiDAO.znajdzPoId(idDefinicjiGrupySkladnikowZaliczki);
        model.addAttribute("definicjaGrupySkladnikowZaliczki", definicjaGrupySkladnikowZaliczki);

        return "jsp/definicje/definicjeGrupSkladnikowZaliczkiFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String uaktualnienie(@ModelAttribute("definicjaGrupySkladnikowZaliczki") @Valid DefinicjaGrupySkladnikowZaliczki definicjaGrupySkladnikowZaliczki, BindingResult result) {
        definicjaGrupySkladnikowZaliczkiValidator.validate(definicjaGrupySkladnikowZaliczki, result);
        if (!result.hasErrors()) {
            definicjaGrupySkladnikowZaliczkiDAO.uaktualnij(definicjaGrupySkladnikowZaliczki);
            return "redirect:/spring/definicjeGrupSkladnikowZaliczki/lista";
        }
        return "jsp/definicje/definicjeGrupSkladnikowZaliczkiFormularz";
    }

    /**
     * Mapped for every HTTP method, so a plain link is enough to delete.
     */
    @RequestMapping("/usuwanie")
    public String usuniecie(@RequestParam("idDefinicjiGrupySkladnikowZaliczki") Integer idDefinicjiGrupySkladnikowZaliczki) {
        try {
            definicjaGrupySkladnikowZaliczkiDAO.usunPoId(idDefinicjiGrupySkladnikowZaliczki);
            return "redirect:/spring/definicjeGrupSkladnikowZaliczki/lista";
        } catch (DataIntegrityViolationException e) {
            // A DataIntegrityViolationException from the delete returns to the list with
            // bladUsuwania=dive for the view to show; other exceptions pass up unchanged.
            return "redirect:/spring/definicjeGrupSkladnikowZaliczki/lista?bladUsuwania=dive";
        }
    }
}

/*
 * Edits and deletes one staircase (klatka) chosen by the path id. przygotujKlatke loads it before
 * each handler, so GET displays it and POST binds the submitted fields onto it. A save runs bean
 * validation, then KlatkaValidator, and persists only when the shared BindingResult is free of
 * errors. Deleting detaches the staircase from its parent, removes it and redirects to the
 * parent's page.
 */
package pl.ixranix.wspolnota.web.struktura;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.KlatkaDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Klatka;
import pl.ixranix.wspolnota.walidacja.KlatkaValidator;

@Controller
@RequestMapping("/klatka/{idKlatki}")
public class KlatkaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private KlatkaDAO klatkaDAO;

    @Autowired
    private KlatkaValidator klatkaValidator;

    /**
     * Runs ahead of every handler here, so each request reloads the staircase by idKlatki.
     */
    @ModelAttribute("klatka")
    public Klatka przygotujKlatke(@PathVariable("idKlatki") Integer idKlatki) {
        return klatkaDAO.znajdzPoId(idKlatki);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String edytuj(@ModelAttribute("klatka") Klatka klatka) {
        return "jsp/struktura/klatka";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute("klatka") Klatka klatka, BindingResult result) {
        // Errors from KlatkaValidator join those of @Valid in one BindingResult, which Spring
        // requires right after the validated parameter.
        klatkaValidator.validate(klatka, result);

        if (!result.hasErrors()) {
            klatkaDAO.uaktualnij(klatka);
            // On success the redirect sends the browser to a GET of the same staircase, so
            // reloading the page does not post again.
            return new StringBuilder("redirect:/spring/klatka/")
                    .append(klatka.getId()).toString();
        } else {
            // With errors the same view is shown again, and the bound object and its errors stay
            // in the model.
            return "jsp/struktura/klatka";
        }
    }

    @RequestMapping(value = "/usun", method = RequestMethod.GET)
    public String usun(@ModelAttribute("klatka") Klatka klatka) {
        // The parent's id is captured first, because the redirect still needs it after deletion.
        AbstrakcyjnyObiekt obiektNadrzedny = klatka.getObiektNadrzedny();
        Integer idObiektuNadrzednego = obiektNadrzedny.getId();

        // Removing the staircase from the parent's children keeps that collection from still
        // referencing the deleted object.
        obiektNadrzedny.getObiektyPodrzedne().remove(klatka);

        klatkaDAO.usun(klatka);

        // The target is built from the parent's getClazz() and id; for a value b and an id 3 it
        // reads redirect:/spring/b/3.
        return new StringBuilder("redirect:/spring/")
                .append(obiektNadrzedny.getClazz()).append("/").append(idObiektuNadrzednego)
                .toString();
    }
}

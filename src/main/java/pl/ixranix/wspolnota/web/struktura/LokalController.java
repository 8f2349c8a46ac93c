/*
 * Handles editing and deletion of one flat (lokal) taken from the path. przygotujLokal fetches it
 * before every handler, so GET renders it and POST binds form values onto the loaded instance. A
 * save passes bean validation and then LokalValidator through one BindingResult and updates only
 * if no error was recorded. Deletion unlinks the flat from its parent and returns to the parent's
 * page.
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

import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.walidacja.LokalValidator;

@Controller
@RequestMapping("/lokal/{idLokalu}")
public class LokalController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private LokalDAO lokalDAO;

    @Autowired
    private LokalValidator lokalValidator;

    /**
     * Invoked before each handler of this controller, so the flat is looked up again on every
     * request.
     */
    @ModelAttribute("lokal")
    public Lokal przygotujLokal(@PathVariable("idLokalu") Integer idLokalu) {
        return lokalDAO.znajdzPoId(idLokalu);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String edytuj(@ModelAttribute("lokal") Lokal lokal) {
        return "jsp/struktura/lokal";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute("lokal") Lokal lokal, BindingResult result) {
        // LokalValidator appends to the BindingResult already filled by @Valid, which must come
        // right after the bound parameter.
        lokalValidator.validate(lokal, result);

        if (!result.hasErrors()) {
            lokalDAO.uaktualnij(lokal);
            // After an update the browser is redirected to a GET of the flat, so a refresh does
            // not repeat the POST.
            return new StringBuilder("redirect:/spring/lokal/")
                    .append(lokal.getId()).toString();
        } else {
            return "jsp/struktura/lokal";
        }
    }

    @RequestMapping(value = "/usun", method = RequestMethod.GET)
    public String usun(@ModelAttribute("lokal") Lokal lokal) {
        // The parent and its id are read up front, because the redirect uses them once the flat is
        // gone.
        AbstrakcyjnyObiekt obiektNadrzedny = lokal.getObiektNadrzedny();
        Integer idObiektuNadrzednego = obiektNadrzedny.getId();

        // Unlinking the flat from the parent's children comes before the delete, so the parent's
        // collection drops the removed object.
        obiektNadrzedny.getObiektyPodrzedne().remove(lokal);

        lokalDAO.usun(lokal);

        // Builds the path from the parent's getClazz() and id; a value k and an id 12 give
        // redirect:/spring/k/12.
        return new StringBuilder("redirect:/spring/")
                .append(obiektNadrzedny.getClazz()).append("/").append(idObiektuNadrzednego)
                .toString();
    }
}

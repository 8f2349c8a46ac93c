/*
 * Edits and deletes one Osiedle addressed by the id in the path. przygotujOsiedle loads it fresh
 * before each request, so POST binds the form fields onto that loaded entity. The entity is then
 * checked by bean validation and OsiedleValidator and updated. The delete endpoint detaches it
 * from its parent object and redirects to the parent's page.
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

import pl.ixranix.wspolnota.dao.ewidencja.OsiedleDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Osiedle;
import pl.ixranix.wspolnota.walidacja.OsiedleValidator;

@Controller
@RequestMapping("/osiedle/{idOsiedla}")
public class OsiedleController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private OsiedleDAO osiedleDAO;
    @Autowired
    private OsiedleValidator osiedleValidator;

    @ModelAttribute("osiedle")
    public Osiedle przygotujOsiedle(@PathVariable("idOsiedla") Integer idOsiedla) {
        return osiedleDAO.znajdzPoId(idOsiedla);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String edytuj(@ModelAttribute("osiedle") Osiedle osiedle) {
        return "jsp/struktura/osiedle";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute("osiedle") Osiedle osiedle, BindingResult result) {
        osiedleValidator.validate(osiedle, result);
        if (!result.hasErrors()) {
            osiedleDAO.uaktualnij(osiedle);
            return new StringBuilder("redirect:/spring/osiedle/").append(osiedle.getId()).toString();
        } else {
            return "jsp/struktura/osiedle";
        }
    }

    /**
     * Deletion is served on GET and requires the Osiedle to have a parent object. It is removed
     * from the parent's list of child objects before being deleted, and the redirect goes to the
     * parent's page, built from its class and the id read beforehand.
     */
    @RequestMapping(value = "/usun", method = RequestMethod.GET)
    public String usun(@ModelAttribute("osiedle") Osiedle osiedle) {
        AbstrakcyjnyObiekt obiektNadrzedny = osiedle.getObiektNadrzedny();
        Integer idObiektuNadrzednego = obiektNadrzedny.getId();
        obiektNadrzedny.getObiektyPodrzedne().remove(osiedle);
        osiedleDAO.usun(osiedle);
        return new StringBuilder("redirect:/spring/").append(obiektNadrzedny.getClazz()).append("/").append(idObiektuNadrzednego).toString();
    }
}

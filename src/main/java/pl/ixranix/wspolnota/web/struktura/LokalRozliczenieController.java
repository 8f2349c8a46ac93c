/*
 * Shows or deletes one rozliczenie of a flat. Before each handler, the rozliczenie named in the
 * URL is loaded and passed to SecurityContextUtils.sprawdzWspolnote with the community of its
 * strona. Afterwards the view is shown, or the record is deleted and the browser goes back to the
 * flat's naliczenia page.
 */
package pl.ixranix.wspolnota.web.struktura;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.RozliczenieDAO;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/lokal/{idLokalu}/rozliczenia/{idRozliczenia}")
public class LokalRozliczenieController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private RozliczenieDAO rozliczenieDAO;

    @ModelAttribute("rozliczenie")
    public Rozliczenie przygotujLokal(@PathVariable("idRozliczenia") Integer idRozliczenia) {
        Rozliczenie rozliczenie = rozliczenieDAO.znajdzPoId(idRozliczenia);
        // The community check sits in the model attribute method, so it applies to both the view
        // and the delete handler before either runs.
        SecurityContextUtils.sprawdzWspolnote(rozliczenie.getStrona().getWspolnota());
        return rozliczenie;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String wyswietl() {
        return "jsp/struktura/lokalRozliczenie";
    }

    /**
     * Mapped without a method restriction, so any HTTP method on /usun reaches it.
     */
    @RequestMapping("/usun")
    public String usun(@ModelAttribute("rozliczenie") Rozliczenie rozliczenie) {
        // The flat id is read from the rozliczenie itself, not from the idLokalu path segment, and
        // it is read before deletion because the redirect needs it.
        Integer idLokalu = rozliczenie.getLokal().getId();

        rozliczenieDAO.usun(rozliczenie);

        return new StringBuilder("redirect:/spring/lokal/").append(idLokalu).append("/naliczenia").toString();
    }

}

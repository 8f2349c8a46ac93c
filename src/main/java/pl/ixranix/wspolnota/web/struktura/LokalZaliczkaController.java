/*
 * Shows a single advance payment and deletes it, under /lokal/{idLokalu}/zaliczki/{idZaliczki}.
 * Before each handler the payment is loaded by idZaliczki alone, and idLokalu in the path is never
 * read.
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

import pl.ixranix.wspolnota.dao.ewidencja.ZaliczkaDAO;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;

@Controller
@RequestMapping("/lokal/{idLokalu}/zaliczki/{idZaliczki}")
public class LokalZaliczkaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private ZaliczkaDAO zaliczkaDAO;

    @ModelAttribute("zaliczka")
    public Zaliczka przygotujZaliczke(@PathVariable("idZaliczki") Integer idZaliczki) {
        return zaliczkaDAO.znajdzPoId(idZaliczki);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String wyswietl() {
        return "jsp/struktura/lokalZaliczka";
    }

    /**
     * There is no method restriction here, so a request with any HTTP method to /usun runs the
     * deletion.
     */
    @RequestMapping("/usun")
    public String usun(@ModelAttribute("zaliczka") Zaliczka zaliczka) {
        // The unit id is read before the payment is deleted, so the redirect to that unit's
        // naliczenia page can still be built afterwards.
        Integer idLokalu = zaliczka.getLokal().getId();
        zaliczkaDAO.usun(zaliczka);
        return new StringBuilder("redirect:/spring/lokal/").append(idLokalu).append("/naliczenia").toString();
    }
}

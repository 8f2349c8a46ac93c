/*
 * Lists document classes and edits one at a time; there is no add or delete handler here. Records
 * are keyed by a String id, read from the request parameter idKlasyDokumentu and passed to the DAO
 * unchanged. Saving follows the same validate, update and redirect pattern as the other form
 * controllers in this package.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;

@Controller
@RequestMapping("/klasyDokumentow")
public class KlasyDokumentowController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;

    public KlasyDokumentowController() {
    }

    @RequestMapping("/lista")
    public String lista(Model model) {
	logger.debug("lista");
        List<KlasaDokumentu> klasyDokumentow = klasaDokumentuDAO.znajdzWszystkie();
        model.addAttribute("klasyDokumentow", klasyDokumentow);
        return "jsp/fk/klasyDokumentowLista";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(@RequestParam("idKlasyDokumentu") String idTypuDokumentu, Model model) {
        KlasaDokumentu klasaDokumentu = klasaDokumentuDAO.znajdzPoId(idTypuDokumentu);
        model.addAttribute("klasaDokumentu", klasaDokumentu);
        return "jsp/fk/klasyDokumentowFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String zapisEdycji(@ModelAttribute("klasaDokumentu") @Valid KlasaDokumentu klasaDokumentu, BindingResult result, Model model) {
        // With no errors the entity is updated and the browser returns to the same record's edit
        // page, e.g. id "A1" gives "redirect:/spring/klasyDokumentow/edycja?idKlasyDokumentu=A1".
        if (!result.hasErrors()) {
            klasaDokumentuDAO.uaktualnij(klasaDokumentu);
            return new StringBuilder("redirect:/spring/klasyDokumentow/edycja?idKlasyDokumentu=").append(klasaDokumentu.getId()).toString();
        }
        // On errors the bound object, still holding the rejected input, is put back under the name
        // the form view reads.
        model.addAttribute("klasaDokumentu", klasaDokumentu);
        return "jsp/fk/klasyDokumentowFormularz";
    }
}

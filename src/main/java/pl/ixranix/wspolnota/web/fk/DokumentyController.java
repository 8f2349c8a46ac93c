/*
 * Shows the documents of the logged-in user's selected year, filtered by fields bound from the
 * request, and deletes documents by id. Three @ModelAttribute methods run before every handler
 * here, so each request loads all document classes, a blank filter object and the opening-balance
 * document of the user's year. The binder turns request values for KlasaDokumentu properties into
 * objects through KlasaDokumentuEditor.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.KlasaDokumentuEditor;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/dokumenty")
public class DokumentyController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private DokumentDAO dokumentDAO;
    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;
    @Autowired
    private RokDAO rokDAO;

    public DokumentyController() {
    }

    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        // The editor is given the injected DAO and handles every KlasaDokumentu-typed property
        // bound in this controller, such as a class chosen in the filter.
        binder.registerCustomEditor(KlasaDokumentu.class, new KlasaDokumentuEditor(klasaDokumentuDAO));
    }

    @ModelAttribute("klasyDokumentow")
    public List<KlasaDokumentu> przygotujKlasyDokumentow() {
        return klasaDokumentuDAO.znajdzWszystkie();
    }

    @ModelAttribute("dokument")
    public Dokument przygotujDokumentSearch() {
        return new Dokument();
    }
    
    @ModelAttribute("dokumentBO")
    public Dokument przygotujBO(){
	// Looked up for the year held by the logged-in user on every request, including deletes.
	return dokumentDAO.znajdzBilansOtwarcia(SecurityContextUtils.getUzytkownik().getRok());
    }

    @RequestMapping("/lista")
    public String lista(@ModelAttribute("dokument") Dokument dokument, Model model) {
        // The year is fetched again by the id of the user's selected year rather than taken as is
        // from the security context object.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        // The filter combines that year with whatever fields the bound Dokument carries.
        List<Dokument> dokumenty = dokumentDAO.znajdzZFiltrowaniem(rok, dokument);
        model.addAttribute("dokumenty", dokumenty);
        return "jsp/fk/dokumentyLista";
    }

    @RequestMapping("/usuwanie")
    public String usuwanie(@RequestParam("idDokumentu") Integer idDokumentu) {
        dokumentDAO.usunPoId(idDokumentu);
        // The redirect carries no parameters, so the list shows again with an empty filter.
        return "redirect:/spring/dokumenty/lista";
    }
}

/*
 * Shows the document whose id is in the path in the dokumentNLO view. The single GET handler loads
 * the document and passes it to SecurityContextUtils.sprawdzWspolnote before using it. It then
 * puts the document into the model together with the current user's year, which is reloaded
 * through rokDAO. The binder turns Miesiac form values into entities through a DomainObjectEditor
 * backed by miesiacDAO.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/dokumentNLO/{idDokumentu}") 
public class DokumentNLOController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private DokumentDAO dokumentDAO;

    @Autowired
    private RokDAO rokDAO;

    @Autowired
    private MiesiacDAO miesiacDAO;

    
    @InitBinder
    protected void initBinder(final WebDataBinder binder, final WebRequest request) {
        binder.registerCustomEditor(Miesiac.class,    new DomainObjectEditor<>(miesiacDAO));
    }
    
    
    /**
     * Nothing in this controller is a session attribute, so this handler loads the document from
     * dokumentDAO again on every request.
     */
    @RequestMapping(method = RequestMethod.GET)
    public String edycja(@PathVariable("idDokumentu") Integer idDokumentu, Model model) {
        Dokument dokument = dokumentDAO.znajdzPoId(idDokumentu);
        SecurityContextUtils.sprawdzWspolnote(dokument);
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        model.addAttribute("rok", rok);
        model.addAttribute("dokument", dokument);
        return "jsp/fk/dokumenty/dokumentNLO";
    }
    
}

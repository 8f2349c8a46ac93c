/*
 * Shows and saves one WB document. The GET loads it as a DokumentWB, checks it, prepares it and
 * keeps it in the session as "dokument". The POST binds the form onto that session object and sets
 * it up against the getPlanKont() of its month's year. It is then validated with
 * DokumentWBValidator and either saved, with the session cleared and a redirect, or rendered again
 * with its errors.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentWB;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentWBValidator;

/**
 * Listing "dokument" keeps the GET's attribute in the session, so the POST edits the loaded object
 * rather than a new one.
 */
@Controller
@SessionAttributes({"dokument", "wspolnota"})
@RequestMapping("/dokumentWB/{idDokumentu}")
public class DokumentWBController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private DokumentDAO dokumentDAO;
    @Autowired
    private DokumentWBValidator dokumentWBValidator;
    @Autowired
    private RokDAO rokDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;

    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        // A month id sent by the form becomes a Miesiac through miesiacDAO.
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<>(miesiacDAO));
    }

    @RequestMapping(method = RequestMethod.GET)
    public String edycja(@PathVariable("idDokumentu") Integer idDokumentu, Model model) {
        // The cast requires the id to belong to a WB document; any other subtype throws
        // ClassCastException here.
        DokumentWB dokument = (DokumentWB) dokumentDAO.znajdzPoId(idDokumentu);
        SecurityContextUtils.sprawdzWspolnote(dokument);
        dokument.przygotujDoEdycji();
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        model.addAttribute("rok", rok);
        model.addAttribute("dokument", dokument);
        return "jsp/fk/dokumenty/dokumentWB";
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String zapisEdycji(@ModelAttribute("dokument") @Valid DokumentWB dokument, BindingResult result, SessionStatus status, Model model) throws Exception {
        // The bound month must be non-null, because its year supplies the plan that must be set
        // before validation.
        dokument.przygotujDoWalidacji(dokument.getMiesiac().getRok().getPlanKont());
        dokumentWBValidator.validate(dokument, result);
        if (!result.hasErrors()) {
            // Only a document without errors is prepared, updated and released from the session;
            // if the update throws, the session copy survives.
            dokument.przygotujDoZapisu();
            dokumentDAO.uaktualnij(dokument);
            status.setComplete();
            // The redirect goes back to the GET with the saved id, so id 42 gives
            // redirect:/spring/dokumentWB/42.
            return new StringBuilder("redirect:/spring/dokumentWB/").append(dokument.getId()).toString();
        } else {
            // The POST model lacks the GET's year, so it is read again before the form is shown
            // with its errors.
            Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
            model.addAttribute("rok", rok);
            return "jsp/fk/dokumenty/dokumentWB";
        }
    }
}

/*
 * Edits a Wspolnota that @SessionAttributes keeps in the HTTP session between GET and POST. GET
 * loads it into the model and so into the session. Before each request, dopasujWspolnote reloads
 * it when the session holds none or holds one with a different id. POST binds onto that object,
 * runs bean validation and then WspolnotaValidator, updates it, ends the session attribute and
 * redirects. Sales VAT registers are offered as choices, and RejestrVAT fields are converted by
 * DomainObjectEditor.
 */
package pl.ixranix.wspolnota.web.struktura;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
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

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.walidacja.WspolnotaValidator;

@Controller
@RequestMapping("/wspolnota/{idWspolnoty}")
@SessionAttributes("wspolnota")
public class WspolnotaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private RejestrVATDAO rejestrVATDAO;
    @Autowired
    private WspolnotaValidator wspolnotaValidator;

    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        // Converts submitted register values into RejestrVAT objects through DomainObjectEditor
        // backed by rejestrVATDAO.
        binder.registerCustomEditor(RejestrVAT.class, new DomainObjectEditor<RejestrVAT>(rejestrVATDAO));
    }

    /**
     * Adds only registers with TypOperacji.SPRZEDAZ to every request's model, as the choices for
     * the form.
     */
    @ModelAttribute("rejestryVAT")
    public List<RejestrVAT> przygotujRejestryVAT() {
        return rejestrVATDAO.znajdzWszystkie(TypOperacji.SPRZEDAZ);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String edytuj(@PathVariable("idWspolnoty") Integer idWspolnoty, Model model) {
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
        model.addAttribute("wspolnota", wspolnota);
        return "jsp/struktura/wspolnota";
    }

    /**
     * Guards against a stale session object. If the session holds wspolnota 5 and the request is
     * for /wspolnota/7, wspolnota 7 is loaded instead. Without this, a POST for 7 would bind onto
     * 5.
     */
    @ModelAttribute
    private void dopasujWspolnote(@PathVariable("idWspolnoty") Integer idWspolnoty, Model model) {
        Wspolnota wspolnota = (Wspolnota) model.asMap().get("wspolnota");
        if (wspolnota == null || !idWspolnoty.equals(wspolnota.getId())) {
            model.addAttribute("wspolnota", wspolnotaDAO.znajdzPoId(idWspolnoty));
        }
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@Valid @ModelAttribute("wspolnota") Wspolnota wspolnota, BindingResult result, SessionStatus status) {
        if (!result.hasErrors()) {
            // WspolnotaValidator runs only after bean validation has passed.
            wspolnotaValidator.validate(wspolnota, result);
        }
        if (!result.hasErrors()) {
            wspolnotaDAO.uaktualnij(wspolnota);
            // Clears the session copy only after a successful update, so the next GET starts from
            // a fresh load. After errors the session copy stays, and the re-shown form keeps the
            // submitted values.
            status.setComplete();
            return new StringBuilder("redirect:/spring/wspolnota/").append(wspolnota.getId()).toString();
        } else {
            return "jsp/struktura/wspolnota";
        }
    }
}

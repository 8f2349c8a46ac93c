/*
 * Edits and saves a DokumentFVAT together with its VAT register entry. The GET handler loads the
 * document and makes sure it has a WpisRejestruVAT. It then prepares the document with the active
 * VAT rates and keeps dokument and stawkiVAT in the session. The POST handler binds the form onto
 * that session object and runs bean validation and then DokumentFVATValidator; it either shows the
 * form again or saves the document and clears the session attributes. The @ModelAttribute lists
 * and the binder editors are set up for every request to this controller.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.util.List;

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

import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.WpisRejestruVAT;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentFVATValidator;

@Controller
@SessionAttributes({"dokument","wspolnota","stawkiVAT"})
@RequestMapping("/dokumentFVAT/{idDokumentu}") 
public class DokumentFVATController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private DokumentDAO dokumentDAO;

    @Autowired
    private JednostkaDAO jednostkaDAO;

    @Autowired
    private StawkaVATDAO stawkaVATDAO;
    
    @Autowired
    private RejestrVATDAO rejestrVATDAO;
    
    @Autowired
    private DokumentFVATValidator dokumentFVATValidator;

    @Autowired
    private RokDAO rokDAO;

    @Autowired
    private MiesiacDAO miesiacDAO;
    
    @Autowired
    private StronaDAO stronaDAO;

    
    // Each of the Miesiac, Strona, Jednostka, StawkaVAT and RejestrVAT types gets a
    // DomainObjectEditor backed by its own DAO, and that editor converts the bound form values for
    // fields of that type.
    @InitBinder
    protected void initBinder(final WebDataBinder binder, final WebRequest request) {
        binder.registerCustomEditor(Miesiac.class,    new DomainObjectEditor<>(miesiacDAO));
        binder.registerCustomEditor(Strona.class,     new DomainObjectEditor<>(stronaDAO));
        binder.registerCustomEditor(Jednostka.class,  new DomainObjectEditor<>(jednostkaDAO));
        binder.registerCustomEditor(StawkaVAT.class,  new DomainObjectEditor<>(stawkaVATDAO));
        binder.registerCustomEditor(RejestrVAT.class, new DomainObjectEditor<>(rejestrVATDAO));
    }

    @ModelAttribute("jednostki")
    public List<Jednostka> przygotujJednostki() {
        return jednostkaDAO.znajdzWszystkie();
    }

    @ModelAttribute("rejestryVAT")
    public List<RejestrVAT> przygotujRejestryVAT() {
        return rejestrVATDAO.znajdzWszystkie();
    }

    // The three Strona lists differ only by group (LOKATORZY, ODBIORCY or DOSTAWCY), and each one
    // is limited to the current user's wspolnota.
    @ModelAttribute("lokatorzy")
    public List<Strona> przygotujLokatorow() {
        return stronaDAO.znajdz(Grupa.LOKATORZY, SecurityContextUtils.getUzytkownik().getWspolnota());
    }

    @ModelAttribute("odbiorcy")
    public List<Strona> przygotujOdbiorcow() {
        return stronaDAO.znajdz(Grupa.ODBIORCY, SecurityContextUtils.getUzytkownik().getWspolnota());
    }

    @ModelAttribute("dostawcy")
    public List<Strona> przygotujDostawcow() {
        return stronaDAO.znajdz(Grupa.DOSTAWCY, SecurityContextUtils.getUzytkownik().getWspolnota());
    }

    @RequestMapping(method = RequestMethod.GET)
    public String edycja(@PathVariable("idDokumentu") Integer idDokumentu, Model model) {
        // Only active rates are used, and the list is also stored in the session under stawkiVAT.
        List<StawkaVAT> stawkiVAT = stawkaVATDAO.znajdzAktywne();
        // The cast throws ClassCastException if the id belongs to a document that is not a
        // DokumentFVAT.
        DokumentFVAT dokument = (DokumentFVAT) dokumentDAO.znajdzPoId(idDokumentu);
        SecurityContextUtils.sprawdzWspolnote(dokument);
        // A missing register entry is replaced by a new one tied to the document, so the document
        // always carries an entry when przygotujDoEdycji runs.
        WpisRejestruVAT wpisRejestruVAT = (dokument.getWpisRejestruVAT() != null) ? dokument.getWpisRejestruVAT() : new WpisRejestruVAT(dokument);
        dokument.setWpisRejestruVAT(wpisRejestruVAT);
        dokument.przygotujDoEdycji(stawkiVAT);
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        model.addAttribute("rok", rok);
        model.addAttribute("dokument", dokument);
        model.addAttribute("stawkiVAT", stawkiVAT);
        return "jsp/fk/dokumenty/dokumentFVAT";
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String zapisEdycji(@ModelAttribute("dokument") @Valid DokumentFVAT dokument, BindingResult result, SessionStatus status, Model model) throws Exception {
        // przygotujDoWalidacji receives the plan of accounts for the year of the document's own
        // month, and it runs before dokumentFVATValidator.
        dokument.przygotujDoWalidacji(dokument.getMiesiac().getRok().getPlanKont());
        dokumentFVATValidator.validate(dokument, result);
        // On errors the session document stays in place and the form is shown again. rok has to be
        // added again because it is not a session attribute.
        if (result.hasErrors()) {
            Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
            model.addAttribute("rok", rok);
            return "jsp/fk/dokumenty/dokumentFVAT";
        } else {
            WpisRejestruVAT wpisRejestruVAT = dokument.getWpisRejestruVAT();
            // The bound register entry is linked back to the document before przygotujDoZapisu and
            // the update run.
            if (wpisRejestruVAT != null) {
                wpisRejestruVAT.setDokument(dokument);
            }
            dokument.przygotujDoZapisu();
            dokumentDAO.uaktualnij(dokument);
            // Clears dokument, wspolnota and stawkiVAT from the session, so the redirected GET
            // loads a fresh document.
            status.setComplete();
            return new StringBuilder("redirect:/spring/dokumentFVAT/").append(dokument.getId()).toString();
        }
    }

}

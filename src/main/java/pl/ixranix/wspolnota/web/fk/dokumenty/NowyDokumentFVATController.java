/*
 * Spring MVC controller for creating a new VAT invoice document (DokumentFVAT) through a form. The
 * GET handler builds a prefilled document and puts it in the model. Because "dokument" is a
 * session attribute, the same instance survives into the POST, where Spring binds the submitted
 * fields onto it. The POST completes derived fields and validates the document. On success it
 * advances the used autonumbers, saves the document, clears the session attributes and redirects
 * to the saved document. The @ModelAttribute methods put the reference lists for the form into the
 * model on every request to this controller.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.AutonumerDAO;
import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.WpisRejestruVAT;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentFVATValidator;

@Controller
@SessionAttributes({"dokument", "wspolnota"})
@RequestMapping("/dokumentFVAT/dodawanie")
public class NowyDokumentFVATController {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private DokumentDAO dokumentDAO;
    
    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;
    
    @Autowired
    private JednostkaDAO jednostkaDAO;
    
    @Autowired
    private StawkaVATDAO stawkaVATDAO;
    
    @Autowired
    private RejestrVATDAO rejestrVATDAO;
    
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    
    @Autowired
    private AutonumerDAO autonumerDAO;
    
    @Autowired
    private RokDAO rokDAO;
    
    @Autowired
    private DokumentFVATValidator dokumentFVATValidator;

    @Autowired
    private MiesiacDAO miesiacDAO;
    
    @Autowired
    private StronaDAO stronaDAO;
    
    // Registers DAO-backed editors so that submitted values for the month, party, unit, VAT rate
    // and VAT register fields are resolved into domain objects through the matching DAO.
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<>(miesiacDAO));
        binder.registerCustomEditor(Strona.class, new DomainObjectEditor<>(stronaDAO));
        binder.registerCustomEditor(Jednostka.class, new DomainObjectEditor<>(jednostkaDAO));
        binder.registerCustomEditor(StawkaVAT.class, new DomainObjectEditor<>(stawkaVATDAO));
        binder.registerCustomEditor(RejestrVAT.class, new DomainObjectEditor<>(rejestrVATDAO));
    }
    
    @ModelAttribute("jednostki")
    public List<Jednostka> przygotujJednostki() {
        return jednostkaDAO.znajdzWszystkie();
    }
    
    @ModelAttribute("stawkiVAT")
    public List<StawkaVAT> przygotujStawkiVAT() {
        // Only active VAT rates are offered, while units and VAT registers are listed in full.
        return stawkaVATDAO.znajdzAktywne();
    }
    
    @ModelAttribute("rejestryVAT")
    public List<RejestrVAT> przygotujRejestryVAT() {
        return rejestrVATDAO.znajdzWszystkie();
    }
    
    // The three party lists share one lookup and differ only by group; each is limited to the
    // community of the logged-in user.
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
    public String przygotujFormularz(@ModelAttribute("stawkiVAT") List<StawkaVAT> stawkiVAT, Model model) throws Exception {
        DokumentFVAT dokument = new DokumentFVAT();
        Date dzis = DateUtils.dzis();
        Date termin = DateUtils.addDays(dzis, 14);
        dokument.setDataDokumentu(dzis);
        dokument.setDataWprowadzenia(dzis);
        dokument.setTerminPlatnosci(termin);
        KlasaDokumentu klasaDokumentu = klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName());
        // Automatic numbering and titling are switched on only when the document class has a
        // non-empty autonumer or autotytul value.
        dokument.setAutonumer(StringUtils.isNotEmpty(klasaDokumentu.getAutonumer()));
        dokument.setAutotytul(StringUtils.isNotEmpty(klasaDokumentu.getAutotytul()));
        // The year is reloaded by id from the user's year. Its default not-yet-closed month
        // becomes the document's month.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        dokument.setMiesiac(rok.getDomyslnyNiezamknietyMiesiac());
        
        dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));
        dokument.przygotujDoEdycji(stawkiVAT);
        model.addAttribute("rok", rok);
        model.addAttribute("dokument", dokument);
        return "jsp/fk/dokumenty/dokumentFVAT";
    }
    
    // Runs in a transaction, so the autonumber increments and the document save commit or roll
    // back together. The document argument is the session-held instance from the GET, with the
    // posted fields bound onto it.
    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@ModelAttribute("dokument") @Valid DokumentFVAT dokument, BindingResult result, SessionStatus status, Model model) throws Exception {
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        
        dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));
        // The chart of accounts comes from the year of the bound month, so a month must be set by
        // this point. Autofields are filled before validation, so the generated values are
        // validated too.
        dokument.przygotujDoWalidacji(dokument.getMiesiac().getRok().getPlanKont());
        dokument.uzupelnijAutopola(wspolnota);
        
        dokumentFVATValidator.validate(dokument, result);
        
        if (!result.hasErrors()) {
            // Autonumbers are advanced only after validation passes, so a rejected form consumes
            // no number. Only those flagged as used are incremented and saved.
            for (Autonumer autonumer : wspolnota.getAutonumery()) {
                if (autonumer.isUzyty()) {
                    autonumer.zwiekszWartosc();
                    autonumerDAO.zapisz(autonumer);
                }
            }
            // The VAT register entry gets its back-reference to the document before the save. A
            // document without an entry skips this step.
            WpisRejestruVAT wpisRejestruVAT = dokument.getWpisRejestruVAT();
            if (wpisRejestruVAT != null) {
                wpisRejestruVAT.setDokument(dokument);
            }
            dokument.przygotujDoZapisu();
            dokumentDAO.zapisz(dokument);
            // Completing the session status drops dokument and wspolnota from the session, so the
            // next GET starts a fresh document. The redirect uses the id the document has after
            // saving.
            status.setComplete();
            return new StringBuilder("redirect:/spring/dokumentFVAT/").append(dokument.getId()).toString();
        }
        
        // On errors the form is shown again. rok is not a session attribute in this controller, so
        // it is reloaded and put back into the model.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        model.addAttribute("rok", rok);
        return "jsp/fk/dokumenty/dokumentFVAT";
    }
}

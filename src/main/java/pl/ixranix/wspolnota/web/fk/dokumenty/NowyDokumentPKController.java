/*
 * Creates a DokumentPK accounting document through a form that keeps the document in the session
 * between requests. The GET handler builds a blank document dated today in the default open month
 * of the user's year, taking its auto-number and auto-title flags from the document class. The
 * POST handler prepares the document against the plan of accounts of the chosen month's year,
 * fills its auto-fields from the user's community and validates it. On success it advances the
 * used counters, saves and redirects to the saved document; on errors it re-renders the form.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.util.Date;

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
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentPK;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentValidator;

@Controller
@SessionAttributes({"dokument", "wspolnota"})
@RequestMapping("/dokumentPK/dodawanie")
public class NowyDokumentPKController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private DokumentDAO dokumentDAO;
    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private AutonumerDAO autonumerDAO;    
    @Autowired
    private DokumentValidator dokumentValidator;
    @Autowired
    private RokDAO rokDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;

    // Binds a submitted month to a Miesiac through a DomainObjectEditor over miesiacDAO; the POST
    // handler needs this to reach the month's year and plan of accounts.
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<Miesiac>(miesiacDAO));
    }

    @RequestMapping(method = RequestMethod.GET)
    public String dodawanieGET(Model model) throws Exception {

        DokumentPK dokument = new DokumentPK();
        // przygotujDoEdycji runs before any field is set, and both dates use one captured "today",
        // so they are equal.
        dokument.przygotujDoEdycji();
        Date dzis = DateUtils.dzis();
        dokument.setDataDokumentu(dzis);
        dokument.setDataWprowadzenia(dzis);

        // The class is looked up by its simple name, "DokumentPK". A non-empty auto-number or
        // auto-title pattern switches the matching flag on.
        KlasaDokumentu klasaDokumentu = klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName());
        dokument.setAutonumer(StringUtils.isNotEmpty(klasaDokumentu.getAutonumer()));
        dokument.setAutotytul(StringUtils.isNotEmpty(klasaDokumentu.getAutotytul()));

        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        dokument.setMiesiac(rok.getDomyslnyNiezamknietyMiesiac());
        dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));

        // "rok" is not a session attribute in this controller, so it has to be put into the model
        // on every render of the form, including the error branch below.
        model.addAttribute("rok", rok);
        model.addAttribute("dokument", dokument);

        return "jsp/fk/dokumenty/dokumentPK";
    }

    // One Spring transaction covers the counter updates and the document save.
    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String dodawaniePOST(@ModelAttribute("dokument") @Valid DokumentPK dokument,
            BindingResult result, SessionStatus status, Model model) throws Exception {

        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));
        // The document is prepared against the plan of accounts of the bound month's year and its
        // auto-fields are filled before validation, so the validator sees the completed document.
        dokument.przygotujDoWalidacji(dokument.getMiesiac().getRok().getPlanKont());
        dokument.uzupelnijAutopola(wspolnota);
        dokumentValidator.validate(dokument, result);

        if (!result.hasErrors()) {
            // Counters flagged as used are advanced with zwiekszWartosc and saved before the
            // document itself is stored.
            for (Autonumer autonumer : wspolnota.getAutonumery()) {
                if (autonumer.isUzyty()) {
                    autonumer.zwiekszWartosc();
                    autonumerDAO.zapisz(autonumer);
                }
            }
            dokument.przygotujDoZapisu();
            dokumentDAO.zapisz(dokument);
            // The session attributes are dropped only after a successful save. The redirect uses
            // the id the document has after zapisz, so id 57 gives
            // "redirect:/spring/dokumentPK/57".
            status.setComplete();
            return new StringBuilder("redirect:/spring/dokumentPK/")
                    .append(dokument.getId()).toString();
        } else {
            // The year is reloaded for the re-rendered form because it is not kept in the session.
            Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
            model.addAttribute("rok", rok);
            return "jsp/fk/dokumenty/dokumentPK";
        }
    }
}

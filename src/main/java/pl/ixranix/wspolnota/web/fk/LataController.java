/*
 * Manages the accounting years (Rok) of the logged-in user's community: listing, adding, editing,
 * deleting and choosing the active year. @SessionAttributes keeps rok and lata in the session from
 * a form GET until its POST succeeds and calls setComplete. A new year either continues a previous
 * one and gets a generated opening-balance document, or starts from the default chart of accounts.
 * wybor stores the chosen year on the user record.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.Collections;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.RokValidator;

@Controller
@SessionAttributes({"rok", "lata"})
@RequestMapping("/lata")
public class LataController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private RokDAO rokDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private RokValidator rokValidator;
    @Autowired
    private PlanKontDAO planKontDAO;
    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    public LataController() {
    }

    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        // Any Rok-typed property bound from a request, such as the previous year picked on the add
        // form, is converted through DomainObjectEditor backed by rokDAO.
        binder.registerCustomEditor(Rok.class, new DomainObjectEditor<>(rokDAO));
    }

    @RequestMapping("/lista")
    public String lista(Model model) {
        // The community is reloaded by the id from the security context, and its years are read
        // from that reloaded object.
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        List<Rok> lata = wspolnota.getLata();
        model.addAttribute("lata", lata);
        return "jsp/fk/lataLista";
    }

    @RequestMapping(value = "/usuwanie", method = RequestMethod.GET)
    public String usuwanie(@RequestParam("idRoku") Integer idRoku) {
        rokDAO.usunPoId(idRoku);
        return "redirect:/spring/lata/lista";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanieGET(Model model) {
        Integer idWspolnoty = SecurityContextUtils.getUzytkownik().getWspolnota().getId();
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
        // This Rok only holds the form input and is tied to the community. The POST never saves
        // it; it reads only its number and previous year.
        Rok rok = new Rok(wspolnota);
        model.addAttribute("rok", rok);
        List<Rok> lata = wspolnota.getLata();
        // Collections.reverse reorders, in place, the list that getLata returned, e.g. A, B, C
        // becomes C, B, A. Keeping lata in the session lets a failed POST show the form again with
        // the same list.
        Collections.reverse(lata);
        model.addAttribute("lata", lata);
        return "jsp/fk/lataFormularz";
    }

    @Transactional
    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String dodawaniePOST(@ModelAttribute("rok") @Valid Rok rok, BindingResult result, SessionStatus status) throws Exception {
        // RokValidator adds its errors to the BindingResult that @Valid already filled.
        rokValidator.validate(rok, result);
        if (!result.hasErrors()) {
            if (null != rok.getPoprzedniRok()) {
                // Kolejny rok powstaje na bazie poprzedniego i dostaje wygenerowany bilans otwarcia
                Rok poprzedniRok = rok.getPoprzedniRok();
                // Only the number is copied from the submitted object; everything else comes from
                // the constructor that takes the previous year.
                Rok nowyRok = new Rok(poprzedniRok);
                nowyRok.setNumer(rok.getNumer());
                // The previous year is linked forward and updated before the new year is saved,
                // all inside this @Transactional method.
                poprzedniRok.setNastepnyRok(nowyRok);
                rokDAO.uaktualnij(poprzedniRok);
                Dokument dokument = nowyRok.wygenerujBilansOtwarcia(poprzedniRok);
                // The generated document is added to the new year's first month and is not saved
                // on its own; only nowyRok is passed to zapisz.
                nowyRok.getPierwszyMiesiac().getDokumenty().add(dokument);
                rokDAO.zapisz(nowyRok);
            } else {
                // Without a previous year, the new one takes the default chart of accounts and the
                // community from the security context.
                PlanKont domyslnyPlanKont = planKontDAO.znajdzDomyslny();
                Rok nowyRok = new Rok(domyslnyPlanKont, SecurityContextUtils.getUzytkownik().getWspolnota());
                nowyRok.setNumer(rok.getNumer());
                rokDAO.zapisz(nowyRok);
            }
            // Drops rok and lata from the session once the year is saved.
            status.setComplete();
            return "redirect:/spring/lata/lista";
        } else {
            // On errors the session-held rok and lata let the form show again with the same
            // choices.
            return "jsp/fk/lataFormularz";
        }
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(@RequestParam("idRoku") Integer idRoku, Model model) {
        Rok rok = rokDAO.znajdzPoId(idRoku);
        // Because rok is a session attribute, putting it in the model stores it in the session
        // too, so the POST binds onto this loaded instance.
        model.addAttribute("rok", rok);
        return "jsp/fk/lataFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String zapisEdycji(@ModelAttribute("rok") @Valid Rok rok, BindingResult result, SessionStatus status) {
        rokValidator.validate(rok, result);
        if (!result.hasErrors()) {
            rokDAO.uaktualnij(rok);
            status.setComplete();
            // e.g. id 3 gives "redirect:/spring/lata/edycja?idRoku=3".
            return new StringBuilder("redirect:/spring/lata/edycja?idRoku=").append(rok.getId()).toString();
        } else {
            return "jsp/fk/lataFormularz";
        }
    }
    
    @RequestMapping("/wybor")
    public String wybor(@RequestParam("idRoku") Integer idRoku) {
	Rok rok = rokDAO.znajdzPoId(idRoku);
	// The user is loaded by the id from the security context and then saved with the chosen year.
	Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
	uzytkownik.setRok(rok);
	uzytkownikDAO.zapisz(uzytkownik);
	return "redirect:/spring/lata/lista";
    }

}

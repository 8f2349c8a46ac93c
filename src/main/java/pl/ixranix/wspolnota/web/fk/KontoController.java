/*
 * Edits, detaches and deletes a single account addressed by the idKonta path segment. Before each
 * handler the account and all account groups are loaded. @SessionAttributes keeps both in the HTTP
 * session between the form GET and its POST, so the POST binds submitted fields onto the stored
 * account, and a successful save calls setComplete to drop them. The detach and delete actions
 * check preconditions, report a failure as a flash alert and redirect to the account page, whose
 * URL Spring fills in from the current idKonta.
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Zespol;
import pl.ixranix.wspolnota.walidacja.KontoValidator;

@Controller
@RequestMapping("/konto/{idKonta}")
@SessionAttributes({"konto", "grupyKont"})
public class KontoController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private KontoDAO kontoDAO;
    @Autowired
    private KontoValidator kontoValidator;
    @Autowired
    private GrupaKontDAO grupaKontDAO;
    @Autowired
    private PlanKontDAO planKontDAO;

    @ModelAttribute("grupyKont")
    public List<Zespol> przygotujGrupyKont() {
        return grupaKontDAO.znajdzWszystkie();
    }

    @ModelAttribute("konto")
    public Konto przygotujKonto(@PathVariable("idKonta") Integer idKonta) {
        Konto konto = kontoDAO.znajdzPoId(idKonta);
        return konto;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String edytuj(@PathVariable("idKonta") Integer idKonta, Model model) {
        // Freshly loaded groups and account replace whatever the session held, so reopening the
        // form discards unsaved edits from an earlier visit.
        model.addAttribute("grupyKont", grupaKontDAO.znajdzWszystkie());
        model.addAttribute("konto", kontoDAO.znajdzPoId(idKonta));
        return "jsp/fk/kontoFormularz";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String zapisz(@ModelAttribute("konto") @Valid Konto konto, BindingResult result, SessionStatus status) {
        logger.debug("edycjaKontaPOST");
        // The custom validator adds its errors to the same BindingResult that @Valid filled, so
        // one hasErrors check covers both.
        kontoValidator.validate(konto, result);
        if (!result.hasErrors()) {
            // From here on the code uses the instance returned by the update, not the bound one.
            konto = kontoDAO.uaktualnij(konto);
            // Only an account that belongs to a group triggers this extra step:
            // uzupelnijPowiazania is called on its chart of accounts, which is then saved again.
            if (null != konto.getGrupa()) {
                PlanKont planKont = konto.getPlanKont();
                planKont.uzupelnijPowiazania();
                planKontDAO.zapisz(planKont);
            }
            // Clears konto and grupyKont from the session so the next GET starts from the
            // database.
            status.setComplete();
            return "redirect:/spring/konto/{idKonta}";
        } else {
            // On errors the session keeps the bound account, so the redisplayed form shows the
            // rejected values.
            return "jsp/fk/kontoFormularz";
        }
    }

    @RequestMapping(value = {"/odlaczOdGrupy"}, method = RequestMethod.GET)
    public String odlaczOdGrupy(@PathVariable("idKonta") Integer idKonta, RedirectAttributes redirectAttributes) {
        Konto konto = kontoDAO.znajdzPoId(idKonta);
        // Refuses when getWpisyRekurencyjnie finds any entry. The account is left unchanged, and
        // the flash alert survives the redirect to be shown on the account page.
        if (!konto.getWpisyRekurencyjnie().isEmpty()) {
            redirectAttributes.addFlashAttribute("alert", "Błąd odłączania! Na koncie istnieją zaksięgowane wpisy.");
            return "redirect:/spring/konto/{idKonta}";
        }
        // Subordinate accounts are removed first from the chart's account list and then from this
        // account, and the group is cleared. The chart is updated before the account itself.
        konto.getPlanKont().getKonta().removeAll(konto.getPodrzedne());
        konto.getPodrzedne().clear();
        konto.setGrupa(null);
        planKontDAO.uaktualnij(konto.getPlanKont());
        kontoDAO.uaktualnij(konto);
        return "redirect:/spring/konto/{idKonta}";
    }

    @RequestMapping(value = {"/usun"}, method = RequestMethod.GET)
    public String usun(@PathVariable("idKonta") Integer idKonta, RedirectAttributes redirectAttributes) {
        Konto konto = kontoDAO.znajdzPoId(idKonta);
        // The checks run in this order and stop at the first failure: group, then a non-null
        // getStrona, then subordinate accounts, then entries from getWpisy. Each failure redirects
        // back with its own alert.
        if (null != konto.getGrupa()) {
            redirectAttributes.addFlashAttribute("alert", "Błąd usuwania! Konto jest przypisane do grupy.");
            return "redirect:/spring/konto/{idKonta}";
        }
        if (null != konto.getStrona()) {
            redirectAttributes.addFlashAttribute("alert", "Błąd usuwania! Konto jest przypisane do strony.");
            return "redirect:/spring/konto/{idKonta}";
        }
        if (!konto.getPodrzedne().isEmpty()) {
            redirectAttributes.addFlashAttribute("alert", "Błąd usuwania! Istnieją konta podrzędne.");
            return "redirect:/spring/konto/{idKonta}";
        }
        if (!konto.getWpisy().isEmpty()) {
            redirectAttributes.addFlashAttribute("alert", "Błąd usuwania! Na koncie istnieją zaksięgowane wpisy.");
            return "redirect:/spring/konto/{idKonta}";
        }
        Konto nadrzedne = konto.getNadrzedne();
        // The account is taken out of its parent's subordinate list before deletion, and no
        // separate save call is made for the parent here.
        if (null != nadrzedne) {
            nadrzedne.getPodrzedne().remove(konto);
        }
        kontoDAO.usun(konto);
        // On success the redirect goes to /spring/planKont instead of the deleted account's page.
        return "redirect:/spring/planKont";
    }
}

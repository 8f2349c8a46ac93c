/*
 * Handles the user pages under /uzytkownicy: listing, adding, editing, deleting and password
 * changes, with each user stored through UzytkownikDAO and given a mail account on an Apache James
 * server through its JMX management beans. Because of @SessionAttributes, the "uzytkownik" object
 * placed in the model by a GET handler is kept in the HTTP session and reused by the matching
 * POST. Each POST calls setComplete() on success to drop it. The database is always written before
 * the mail server is called. A ConnectException from the mail server is only logged and does not
 * undo the database change.
 */
package pl.ixranix.wspolnota.web;

import java.rmi.ConnectException;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.james.domainlist.api.DomainListManagementMBean;
import org.apache.james.user.api.UsersRepositoryManagementMBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ValidationUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.model.Rola;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.UzytkownikValidator;

@Controller
@RequestMapping("/uzytkownicy")
@SessionAttributes("uzytkownik")
public class UzytkownicyController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    @Autowired
    private UzytkownikValidator uzytkownikValidator;

    /**
     * James management beans for the mail domain list and the mail user repository.
     */
    @Autowired
    private DomainListManagementMBean domainListManagement;
                        
    @Autowired
    private UsersRepositoryManagementMBean userRepositoryManagement;
    
    @RequestMapping("/lista")
    public String lista(Model model) {
        logger.debug("lista");
        List<Uzytkownik> uzytkownicy = uzytkownikDAO.znajdzWszystkich();
        model.addAttribute("uzytkownicy", uzytkownicy);
        return "jsp/uzytkownicy/uzytkownicyLista";
    }

    /**
     * The "uzytkownik" attribute goes into the session, so the next POST to /dodawanie binds form
     * fields onto this same object and keeps these defaults for fields the form leaves out.
     */
    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanieGET(Model model) {
        logger.debug("dodawanie");
        Uzytkownik uzytkownik = new Uzytkownik();                             
        uzytkownik.setZablokowany(false);
        uzytkownik.setLiczbaRekordowNaStronie(15);
        model.addAttribute("uzytkownik", uzytkownik);
        return "jsp/uzytkownicy/uzytkownicyFormularz"; 
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String dodawaniePOST(@ModelAttribute("uzytkownik") @Valid Uzytkownik uzytkownik, BindingResult result, SessionStatus status) throws Exception {
        logger.debug("dodawanie");
        uzytkownikValidator.validate(uzytkownik, result);
        // rejectIfEmpty counts only null or "" as empty. With haslo "abc" and haslo2 "", haslo2
        // gets both NotEmpty and, from the next check, Match.
        ValidationUtils.rejectIfEmpty(result, "haslo2", "NotEmpty", "Powtórz hasło!");
        if (!StringUtils.equals(uzytkownik.getHaslo(), uzytkownik.getHaslo2())) {
            result.rejectValue("haslo2", "Match", "Wprowadź to samo hasło!");
        }
        if (!result.hasErrors()) {
            // A new user always gets a role list holding only ROLE_ADMINISTRATOR, whatever roles
            // were bound from the request.
            List<Rola> role = new ArrayList<>();
            role.add(Rola.ROLE_ADMINISTRATOR);                                  
            uzytkownik.setRole(role);                   
            uzytkownikDAO.zapisz(uzytkownik);        
            try {
                // A mail account is created only when no account exists for loginEmail, so
                // re-adding a user with an existing address keeps that account's current password.
                if (!userRepositoryManagement.verifyExists(uzytkownik.getLoginEmail())) {                    
                    // Registers the "localhost" domain if it is missing, so it is in place before
                    // addUser runs.
                    if (!domainListManagement.containsDomain("localhost")) {                  
                        domainListManagement.addDomain("localhost");
                    }
                    userRepositoryManagement.addUser(uzytkownik.getLoginEmail(), uzytkownik.getHasloEmail());
                }
            } catch (ConnectException ex) {
                // TODO: Informacja na ekranie. Jak sprawa z zawaleniem calej transakcji?
                logger.error("Brak polaczenia z serwerem poczty", ex);
            }
            // Removes "uzytkownik" from the session so the next add form starts from a fresh
            // object.
            status.setComplete();           
            return "redirect:/spring/uzytkownicy/lista";
        } else {
            return "jsp/uzytkownicy/uzytkownicyFormularz";
        }
    }
   
    /**
     * Allowed only for ROLE_ZARZADCA or when idUzytkownika equals the id of the logged-in
     * principal.
     */
    @PreAuthorize("hasRole('ROLE_ZARZADCA') or (#idUzytkownika == authentication.principal.id)")
    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycjaGET(@RequestParam("idUzytkownika") Integer idUzytkownika, Model model) throws Exception {
        logger.debug("edycja");
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(idUzytkownika);
        try {
            // wymaganaZmianaHasla becomes true when there is no mail account for loginEmail. If
            // the mail server cannot be reached, the flag keeps the value the loaded user already
            // had.
            uzytkownik.setWymaganaZmianaHasla(!userRepositoryManagement.verifyExists(uzytkownik.getLoginEmail()));
        } catch (ConnectException ex) {
            // TODO: Informacja na ekranie. Jak sprawa z zawaleniem calej transakcji?
        }
        model.addAttribute("uzytkownik", uzytkownik);
        return "jsp/uzytkownicy/uzytkownicyFormularzEdycja";
    }

    /**
     * Binds onto the session object loaded by edycjaGET and checks only bean validation. The mail
     * account is not touched here.
     */
    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String edycjaPOST(@ModelAttribute("uzytkownik") @Valid Uzytkownik uzytkownik, BindingResult result, SessionStatus status) {
        logger.debug("edycja");
        if (!result.hasErrors()) {      
            uzytkownikDAO.uaktualnij(uzytkownik);
            status.setComplete();
            return "redirect:/spring/uzytkownicy/lista";
        } else {
            return "jsp/uzytkownicy/uzytkownicyFormularzEdycja";
        }
    }

    /**
     * Deletes the database row first and then the mail account, if one exists. If the logged-in
     * user deletes their own login, the request is sent to logout.
     */
    @RequestMapping(value = "/usuwanie", method = RequestMethod.GET)
    public String usuwanie(@RequestParam("idUzytkownika") Integer idUzytkownika) throws Exception {
        logger.debug("usuwanie");
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(idUzytkownika);
        uzytkownikDAO.usun(uzytkownik);
        try {
            if (userRepositoryManagement.verifyExists(uzytkownik.getLoginEmail())) {                
                userRepositoryManagement.deleteUser(uzytkownik.getLoginEmail());
            }
        } catch (ConnectException ex) {
            logger.error("Brak polaczenia z serwerem poczty", ex);
        }                
        if (StringUtils.equals(SecurityContextUtils.getUzytkownik().getLogin(), uzytkownik.getLogin())) {
            return "redirect:/spring/logout";
        } else {
            return "redirect:/spring/uzytkownicy/lista";
        }
    }

    @RequestMapping(value = "zmianaHasla", method = RequestMethod.GET)
    public String zmianaHaslaGET(@RequestParam("idUzytkownika") Integer idUzytkownika, Model model) {
        logger.debug("zmianaHasla");
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(idUzytkownika);               
        model.addAttribute("uzytkownik", uzytkownik);
        return "jsp/uzytkownicy/uzytkownicyZmianaHasla";
    }

    @RequestMapping(value = "/zmianaHasla", method = RequestMethod.POST)
    public String zmianaHaslaPOST(@ModelAttribute("uzytkownik") Uzytkownik uzytkownik, BindingResult result, SessionStatus status) throws Exception {
        logger.debug("zmianaHasla");
        Uzytkownik u = uzytkownikDAO.znajdzPoLoginie(uzytkownik.getLogin());
        ValidationUtils.rejectIfEmpty(result, "haslo", "NotEmpty", "Wprowadź hasło!");
        // isBlank also treats whitespace-only input as missing, unlike the rejectIfEmpty check on
        // haslo just above.
        if (StringUtils.isBlank(uzytkownik.getHaslo2())) {
            result.rejectValue("haslo2", "NotEmpty", "Powtórz hasło!");
        } else {
            if (!StringUtils.equals(uzytkownik.getHaslo(), uzytkownik.getHaslo2())) {
                result.rejectValue("haslo2", "Match", "Wprowadź to samo hasło!");
            }
        }
        // stareHaslo must be present and equal the stored haslo. For example, stored "abc" and
        // entered "abd" gives the "Hasło niepoprawne!" error.
        if (StringUtils.isBlank(uzytkownik.getStareHaslo())) {
            result.rejectValue("stareHaslo", "Match", "Wprowadź stare hasło!");
        } else {
            if (!StringUtils.equals(uzytkownik.getStareHaslo(), u.getHaslo())) {
                result.rejectValue("stareHaslo", "Match", "Hasło niepoprawne!"); 
            }
        }
        if (!result.hasErrors()) {            
            uzytkownikDAO.uaktualnij(uzytkownik);
            try {
                // Sets the password on an existing mail account, or creates the account
                // (registering "localhost" first) when none exists yet.
                if (userRepositoryManagement.verifyExists(uzytkownik.getLoginEmail())) {                    
                    userRepositoryManagement.setPassword(uzytkownik.getLoginEmail(), uzytkownik.getHasloEmail());
                } else {
                    if (!domainListManagement.containsDomain("localhost")) {                  
                        domainListManagement.addDomain("localhost");
                    }
                    userRepositoryManagement.addUser(uzytkownik.getLoginEmail(), uzytkownik.getHasloEmail());
                }          
            } catch (ConnectException ex) {
                // TODO: Informacja na ekranie. Jak sprawa z zawaleniem calej transakcji?
                logger.error("Brak polaczenia z serwerem poczty", ex);
            }                        
            status.setComplete();                
            // Goes back to this user's edit page instead of the list.
            return "redirect:/spring/uzytkownicy/edycja?idUzytkownika=" + uzytkownik.getId();                    
        } else {
            return "jsp/uzytkownicy/uzytkownicyZmianaHasla";
        }
    }

}

/*
 * Lets a user compose and send a new mail message. GET only renders the form. POST validates the
 * form, sends the MimeMessage wrapped by the bound Wiadomosc through the mail sender, and then
 * appends a copy to the user's sent folder through the StoreWrapper. Both model-attribute methods
 * run again before every handler, because no session attributes are declared, so each request
 * starts from a freshly loaded user and a new empty message. A failed send re-renders the form
 * with a global error, while a failed copy is only logged and the user is still redirected.
 */
package pl.ixranix.wspolnota.web.powiadomienia;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.edytory.AddressEditor;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.powiadomienia.StoreSettings;
import pl.ixranix.wspolnota.model.powiadomienia.StoreWrapper;
import pl.ixranix.wspolnota.model.powiadomienia.Wiadomosc;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.WiadomoscValidator;

@Controller
@RequestMapping("/nowaWiadomosc")
public class NowaWiadomoscController {

	private final Logger logger;
	
    {
        logger = LoggerFactory.getLogger(NowaWiadomoscController.class);
    }
    
    @Autowired
    private JavaMailSender mailSender;
    
    @Autowired
    private WiadomoscValidator wiadomoscValidator;
    
    @Autowired
    private UzytkownikDAO uzytkownikDAO;
    
    @Autowired
    private StoreSettings storeSettings;

    /**
     * Form fields of type Address are converted from their text by AddressEditor during binding.
     */
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {

        binder.registerCustomEditor(
                Address.class, new AddressEditor());

    }
    
    /**
     * The user is reloaded through the DAO by the id from the security context, and its
     * community's pages are sorted in place before they reach the view, so the list element type
     * must be Comparable.
     */
    @ModelAttribute("uzytkownik")
    public Uzytkownik przygotujUzytkownika() {
    	Integer idUzytkownika = SecurityContextUtils.getUzytkownik().getId();
    	Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(idUzytkownika);
        Collections.sort(uzytkownik.getWspolnota().getStrony());
    	return uzytkownik;
    }
    
    /**
     * The message wraps a new MimeMessage from the sender, so the POST later sends exactly the
     * object that binding filled. The body starts as an empty string, not unset.
     */
    @ModelAttribute("wiadomosc")
    public Wiadomosc przygotujWiadomosc() throws UnsupportedEncodingException, MessagingException {
    	MimeMessage mimeMessage = mailSender.createMimeMessage();
    	Wiadomosc wiadomosc = new Wiadomosc(mimeMessage);
    	wiadomosc.setTresc("");
		return wiadomosc;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get(Model model) {
        return "jsp/powiadomienia/nowaWiadomosc";
    }
    
    @RequestMapping(method = RequestMethod.POST)
    public String post(@ModelAttribute("wiadomosc") Wiadomosc wiadomosc, 
    		BindingResult result) {
        // The validator adds its errors to the same BindingResult as the binding errors, and each
        // later step checks hasErrors on it.
        wiadomoscValidator.validate(wiadomosc, result);
        MimeMessage mimeMessage = wiadomosc.getMimeMessage();
        if (!result.hasErrors()) {
        	try {
	            // The date is stamped just before sending, so it records the moment of the send
	            // attempt and not when the form was opened.
	            wiadomosc.setData(new Date());
	            mailSender.send(mimeMessage);
        	} catch (Exception e) {
        		// reject adds a global error with code "Exception", which makes hasErrors true, so
        		// the sent-folder copy is skipped and the form is shown again.
        		result.reject("Exception", "Wystąpił błąd przy próbie wysłania wiadomości.");
        		logger.error("Wystąpił błąd przy próbie wysłania wiadomości.", e);
        	}
        }
        // This block is reached only when validation passed and the send did not throw.
        if (!result.hasErrors()) {
        	try {
        		Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
        		StoreWrapper store = uzytkownik.getStoreWrapper(storeSettings); 
		        store.connect();
		        Folder sent = null;
		        try {
		            sent = store.openSent(Folder.READ_WRITE);
		            // The copy is built from the sent message so that it can be marked read before
		            // it is appended to the sent folder.
		            MimeMessage mimeMessageCopy = new MimeMessage(mimeMessage);
		            mimeMessageCopy.setFlag(Flags.Flag.SEEN, true);
		            sent.appendMessages(new Message[] {mimeMessageCopy});
		        } finally {
		            // The store is closed even when opening the folder or appending fails, in
		            // which case sent may still be null.
		            store.close(sent);
		        }
        	} catch (Exception e) {
        		// The error is only logged and not rejected, so the user is redirected as if
        		// everything succeeded, because the mail itself went out.
        		logger.error("Wiadomość została wysłana, ale nie udało się zapisać jej w folderze użytkownika.", e);
        	}
        }
        if (!result.hasErrors())
        	return "redirect:/spring/wiadomosci/";
        else
        	return "jsp/powiadomienia/nowaWiadomosc";
    }
    
}

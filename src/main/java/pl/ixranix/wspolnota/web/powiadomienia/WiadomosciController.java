/*
 * Works with the current user's mail threads: it lists them, shows one thread with a reply form,
 * sends a reply and deletes a whole thread. Each handler connects the user's StoreWrapper and
 * opens both the inbox and the sent folder. It fetches all messages with the same profile, wraps
 * and merges them into one list, and groups them with Watki.grupuj into a map keyed by a string
 * thread id. The folders are then closed in a finally block. A thread is chosen by looking up that
 * key, so the same id refers to the same thread only as long as the grouping of the current folder
 * contents yields it.
 */
package pl.ixranix.wspolnota.web.powiadomienia;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.naming.OperationNotSupportedException;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.edytory.AddressEditor;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.powiadomienia.StoreSettings;
import pl.ixranix.wspolnota.model.powiadomienia.StoreWrapper;
import pl.ixranix.wspolnota.model.powiadomienia.Watek;
import pl.ixranix.wspolnota.model.powiadomienia.Watki;
import pl.ixranix.wspolnota.model.powiadomienia.Wiadomosc;
import pl.ixranix.wspolnota.model.powiadomienia.Wiadomosci;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.WiadomoscValidator;

/**
 * The user, the open thread and the reply draft are kept in the session between the thread view
 * GET and the reply POST, so a failed reply can re-render the thread page.
 */
@Controller
@RequestMapping("/wiadomosci")
@SessionAttributes({"uzytkownik", "watek", "odpowiedz"})
public class WiadomosciController {
	
	private final Logger logger;

	{
		logger = LoggerFactory.getLogger(WiadomosciController.class);
	}
	
	@Autowired
    private JavaMailSender mailSender;
    
    @Autowired
    private UzytkownikDAO uzytkownikDAO;
    
    @Autowired
    private WiadomoscValidator wiadomoscValidator;
    
    @Autowired
    private StoreSettings storeSettings;

    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(
                Address.class, new AddressEditor());
    }

	// Builds the thread list for the view. An AuthenticationFailedException anywhere inside the
	// try shows a dedicated error page, while other MessagingExceptions propagate to the caller.
	@RequestMapping(method = RequestMethod.GET)
	public String list(Model model, SessionStatus status) throws MessagingException {
		try {
			Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
			StoreWrapper store = uzytkownik.getStoreWrapper(storeSettings); 
			store.connect();
			Folder inbox = null;
			Folder sent = null;
			try {
				inbox = store.openInbox(Folder.READ_ONLY);
				sent = store.openSent(Folder.READ_ONLY);
				// Prefetching with one profile loads the needed message items for the whole folder
				// in bulk, instead of making a server request for each message.
				inbox.fetch(inbox.getMessages(), Wiadomosci.getDomylnyProfilPobierania());
				sent.fetch(sent.getMessages(), Wiadomosci.getDomylnyProfilPobierania());
				List<Wiadomosc> wiadomosci = new ArrayList<>();
				wiadomosci.addAll(Wiadomosci.przeksztalc(Arrays.asList(inbox.getMessages())));
				wiadomosci.addAll(Wiadomosci.przeksztalc(Arrays.asList(sent.getMessages())));
				Map<String, Watek> _watki = Watki.grupuj(wiadomosci);
				List<Watek> watki = Watki.przeksztalc(_watki);
				// The getters are called with their results discarded, only so that any work they
				// do on the messages happens before the folders are closed in finally. The view
				// reads them after that.
				for (Watek watek : watki) {
					watek.getUczestnicy();
					watek.getLiczbaNieprzeczytanychWiadomosci();
				}
				model.addAttribute("watki", watki);
				// Clears any session user, thread or reply left over from an earlier thread view.
				status.setComplete();
				return "jsp/powiadomienia/wiadomosci";
			} finally {
				store.close(inbox, sent);
			}
		} catch (AuthenticationFailedException afe) {
			return "jsp/powiadomienia/bladUwierzytelnienia";
		}
	}
	
	// Shows one thread. An id that matches no group, for example after the thread was deleted,
	// redirects back to the list.
	@RequestMapping(method = RequestMethod.GET, params = {"id"})
	public String get(@RequestParam("id") String id, Model model) throws MessagingException, OperationNotSupportedException, IOException {
		Integer idUzytkownika = SecurityContextUtils.getUzytkownik().getId();
    	Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(idUzytkownika);
        Collections.sort(uzytkownik.getWspolnota().getStrony());
    	// "uzytkownik" is a session attribute, so this freshly loaded user also serves the reply
    	// POST when it re-renders the page.
    	model.addAttribute("uzytkownik", uzytkownik);
		StoreWrapper store = uzytkownik.getStoreWrapper(storeSettings); 
		store.connect();
		Folder inbox = null;
		Folder sent = null;
		try {
			inbox = store.openInbox(Folder.READ_ONLY);
			sent = store.openSent(Folder.READ_ONLY);
			inbox.fetch(inbox.getMessages(), Wiadomosci.getDomylnyProfilPobierania());
			sent.fetch(sent.getMessages(), Wiadomosci.getDomylnyProfilPobierania());
			List<Wiadomosc> wiadomosci = new ArrayList<>();
			wiadomosci.addAll(Wiadomosci.przeksztalc(Arrays.asList(inbox.getMessages())));
			wiadomosci.addAll(Wiadomosci.przeksztalc(Arrays.asList(sent.getMessages())));
			Map<String, Watek> watki = Watki.grupuj(wiadomosci);
			Watek watek = watki.get(id);
			if (watek != null) {
				watek.getUczestnicy();
				watek.getLiczbaNieprzeczytanychWiadomosci();
				// Message bodies are read here while the folders are still open, because the view
				// renders them after the folders are closed.
				for (Wiadomosc wiadomosc : watek.getWiadomosci()) {
					wiadomosc.getTresc();
				}
				model.addAttribute("watek", watek);
				// The empty reply draft goes into the session, so the reply POST binds onto this
				// same Wiadomosc and its MimeMessage.
				MimeMessage mimeMessage = mailSender.createMimeMessage();
				Wiadomosc odpowiedz = new Wiadomosc(mimeMessage);
				odpowiedz.setTresc("");
				model.addAttribute("odpowiedz", odpowiedz);
				return "jsp/powiadomienia/wiadomosc";
			} else {
				return "redirect:/spring/wiadomosci/";
			}
		} finally {
			store.close(inbox, sent);
		}
	}
	
	// The reply is bound onto the session draft created by the thread GET, then validated, sent
	// and copied into the sent folder, following the same order as a new message.
	@RequestMapping(method = RequestMethod.POST, params = {"id"})
	public String post(@RequestParam("id") String id, @ModelAttribute("odpowiedz") Wiadomosc odpowiedz,
			BindingResult result, SessionStatus status, Model model) throws MessagingException, 
			OperationNotSupportedException, IOException {
        wiadomoscValidator.validate(odpowiedz, result);
        MimeMessage mimeMessage = odpowiedz.getMimeMessage();
        if (!result.hasErrors()) {
	        try {
	        	String[] powiazane = odpowiedz.getPowiazane();
	            odpowiedz.setData(new Date());
            	// In-Reply-To is the last entry of the related-message list. For example, {"<a>",
            	// "<b>"} gives "<b>". A null or empty array makes this line throw, and the catch
            	// below reports that as a send failure.
            	odpowiedz.getMimeMessage().setHeader("In-Reply-To", powiazane[powiazane.length - 1]);
	            mailSender.send(mimeMessage);
        	} catch (Exception e) {
        		result.reject("Exception", "Wystąpił błąd przy próbie wysłania wiadomości.");
        		logger.error("Wystąpił błąd przy próbie wysłania wiadomości.", e);
        	}
        }
        if (!result.hasErrors()) {
        	try {
        		Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
        		StoreWrapper store = uzytkownik.getStoreWrapper(storeSettings); 
		        store.connect();
		        Folder sent = null;
		        try {
		            sent = store.openSent(Folder.READ_WRITE);
		            MimeMessage mimeMessageCopy = new MimeMessage(mimeMessage);
		            mimeMessageCopy.setFlag(Flags.Flag.SEEN, true);
		            sent.appendMessages(new Message[] {mimeMessageCopy});
		        } finally {
		            store.close(sent);
		        }
        	} catch (Exception e) {
        		// Unlike a new message, a failed copy here is rejected. The thread page is shown
        		// again with an error even though the mail was already sent.
        		result.reject("Exception", "Wiadomość została wysłana, ale nie udało się zapisać jej w folderze użytkownika.");
        		logger.error("Wiadomość została wysłana, ale nie udało się zapisać jej w folderze użytkownika.", e);
        	}
        }
        if (!result.hasErrors()) {
        	// The thread key is URL-encoded so that any reserved characters in it survive the
        	// query string. For example, "a b" becomes "a+b".
        	return "redirect:/spring/wiadomosci?id="+URLEncoder.encode(id, "UTF-8");
        } else {
        	return "jsp/powiadomienia/wiadomosc";
        }
	}

	// This mapping also requires "usun", so Spring routes a POST with both parameters here instead
	// of to the reply handler. Both folders are opened read-write because flags are changed.
	@RequestMapping(method = RequestMethod.POST, params = {"id", "usun"})
	public String delete(@RequestParam("id") String id) throws MessagingException, 
			OperationNotSupportedException, IOException {
		Integer idUzytkownika = SecurityContextUtils.getUzytkownik().getId();
		Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(idUzytkownika);
		StoreWrapper store = uzytkownik.getStoreWrapper(storeSettings); 
		store.connect();
		Folder inbox = null;
		Folder sent = null;
		try {
			inbox = store.openInbox(Folder.READ_WRITE);
			sent = store.openSent(Folder.READ_WRITE);
			inbox.fetch(inbox.getMessages(), Wiadomosci.getDomylnyProfilPobierania());
			sent.fetch(sent.getMessages(), Wiadomosci.getDomylnyProfilPobierania());
			List<Wiadomosc> wiadomosci = new ArrayList<>();
			wiadomosci.addAll(Wiadomosci.przeksztalc(Arrays.asList(inbox.getMessages())));
			wiadomosci.addAll(Wiadomosci.przeksztalc(Arrays.asList(sent.getMessages())));
			Map<String, Watek> watki = Watki.grupuj(wiadomosci);
			Watek watek = watki.get(id);
			if (watek != null) {
				// Every message of the thread, from either folder, is flagged as deleted. An
				// unknown id flags nothing.
				for (Wiadomosc wiadomosc : watek.getWiadomosci()) {
					MimeMessage mimeMessage = wiadomosc.getMimeMessage();
					mimeMessage.setFlag(Flags.Flag.DELETED, true);
	            }
			}
			// Closing a folder with true expunges the messages flagged as deleted. These calls are
			// reached only if no exception was thrown earlier.
			inbox.close(true);
			sent.close(true);
		} finally {
			store.close(inbox, sent);
		}
		return "redirect:/spring/wiadomosci/";
	}

}

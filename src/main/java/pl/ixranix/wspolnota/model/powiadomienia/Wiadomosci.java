/*
 * Static helpers for reading mail: one wraps fetched JavaMail messages as Wiadomosc objects, and
 * the other supplies one shared FetchProfile. That profile prefetches the envelope, flags and
 * threading headers that Wiadomosc and Watek read.
 */
package pl.ixranix.wspolnota.model.powiadomienia;

import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class Wiadomosci {

    private static FetchProfile domyslnyProfil;

    public static List<Wiadomosc> przeksztalc(List<Message> messages) throws MessagingException {
        List<Wiadomosc> wiadomosci = new ArrayList<>();
        for (Message message : messages) {
            // Each message must be a MimeMessage; any other Message subtype makes this cast throw
            // ClassCastException.
            wiadomosci.add(new Wiadomosc((MimeMessage) message));
        }
        return wiadomosci;
    }

    public static FetchProfile getDomylnyProfilPobierania() {
        // Built on the first call and then reused. Callers get the same shared instance, so adding
        // items to it changes the profile for every later caller.
        if (Wiadomosci.domyslnyProfil == null) {
            Wiadomosci.domyslnyProfil = new FetchProfile();
            Wiadomosci.domyslnyProfil.add(FetchProfile.Item.ENVELOPE);
            Wiadomosci.domyslnyProfil.add(FetchProfile.Item.FLAGS);
            // Fetching these headers up front lets getPowiazane and getIdWatku read References
            // without another server round trip for each message.
            Wiadomosci.domyslnyProfil.add("In-Reply-To");
            Wiadomosci.domyslnyProfil.add("References");
            Wiadomosci.domyslnyProfil.add("Newsgroups");
        }
        return Wiadomosci.domyslnyProfil;
    }

}

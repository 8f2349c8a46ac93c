/*
 * Groups related messages into one conversation, kept in a sorted set ordered by sent date. The
 * thread's id and subject come from its earliest message, and its date from the latest. It also
 * derives the participant list, unread count and whether it holds sent or received mail. Threads
 * compare by that latest date, and every accessor that uses first or last needs at least one
 * message.
 */
package pl.ixranix.wspolnota.model.powiadomienia;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class Watek implements Comparable<Watek> {

    /**
     * Sorted by Wiadomosc.compareTo, which compares sent dates. A TreeSet keeps only one of two
     * messages whose dates compare as equal, and two messages whose dates cannot be read also
     * count as equal.
     */
    private SortedSet<Wiadomosc> wiadomosci = new TreeSet<>();

    public SortedSet<Wiadomosc> getWiadomosci() {
        return wiadomosci;
    }

    public void setWiadomosci(SortedSet<Wiadomosc> wiadomosci) {
        this.wiadomosci = wiadomosci;
    }

    public String getId() throws MessagingException {
        // On an empty thread first() throws NoSuchElementException; getTemat and getData behave
        // the same way.
        return getWiadomosci().first().getIdWatku();
    }

    public String getTemat() throws MessagingException {
        return getWiadomosci().first().getTemat();
    }

    public Date getData() throws MessagingException {
        return getWiadomosci().last().getData();
    }

    /**
     * Returns addresses in order of first appearance: for each message in date order, the sender,
     * then all recipients. The set removes duplicates by Address.equals. A message with no From
     * header adds a single null entry.
     */
    public List<Address> getUczestnicy() throws MessagingException {
        List<Address> uczestnicy = new ArrayList<>();
        Set<Address> _uczestnicy = new HashSet<>();
        for (Wiadomosc wiadomosc : getWiadomosci()) {
            Address nadawca = wiadomosc.getOd();
            if (!_uczestnicy.contains(nadawca)) {
                _uczestnicy.add(nadawca);
                uczestnicy.add(nadawca);
            }
            if (wiadomosc.getOdbiorcy() != null) {
                for (Address odbiorca : wiadomosc.getOdbiorcy()) {
                    if (!_uczestnicy.contains(odbiorca)) {
                        _uczestnicy.add(odbiorca);
                        uczestnicy.add(odbiorca);
                    }
                }
            }
        }
        return uczestnicy;
    }

    public int getLiczbaWiadomosci() {
        return getWiadomosci().size();
    }

    public int getLiczbaNieprzeczytanychWiadomosci() throws MessagingException {
        int liczbaNieprzeczytanychWiadomosci = 0;
        for (Wiadomosc wiadomosc : getWiadomosci()) {
            if (!wiadomosc.isPrzeczytana()) {
                liczbaNieprzeczytanychWiadomosci++;
            }
        }
        return liczbaNieprzeczytanychWiadomosci;
    }

    public boolean isPrzeczytany() throws MessagingException {
        // An empty thread counts as read because its unread count is zero.
        if (getLiczbaNieprzeczytanychWiadomosci() == 0) {
            return true;
        }
        return false;
    }

    public boolean isZawieraWyslane() {
        for (Wiadomosc wiadomosc : getWiadomosci()) {
            MimeMessage message = wiadomosc.getMimeMessage();
            Folder folder = message.getFolder();
            // Matches the folder name exactly as "Sent", the same name StoreWrapper.openSent uses.
            // The received check below matches "INBOX" in the same way.
            if (folder.getName().equals("Sent")) {
                return true;
            }
        }
        return false;
    }

    public boolean isZawieraOdebrane() {
        for (Wiadomosc wiadomosc : getWiadomosci()) {
            MimeMessage message = wiadomosc.getMimeMessage();
            Folder folder = message.getFolder();
            if (folder.getName().equals("INBOX")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(Watek w) {
        try {
            // Compares by the date of each thread's latest message; a MessagingException makes the
            // two threads equal.
            return getData().compareTo(w.getData());
        } catch (MessagingException e) {
            return 0;
        }
    }
}

/*
 * Reads every message from the INBOX and Sent folders of a local IMAP account, wraps each as a
 * Wiadomosc and prints its body. It then groups the messages into threads with Watki.grupuj and
 * prints the thread ids in reverse of Watek's natural order. It runs as plain JUnit without Spring
 * and needs an IMAP server reachable on localhost.
 */
package pl.ixranix.wspolnota.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import pl.ixranix.wspolnota.model.powiadomienia.Watek;
import pl.ixranix.wspolnota.model.powiadomienia.Watki;
import pl.ixranix.wspolnota.model.powiadomienia.Wiadomosc;

public class IMAPTest {

    public IMAPTest() {
    }

    @Test
    public void send() throws Exception {
        Properties props = new Properties();

        Session session = Session.getDefaultInstance(props, null);
        Store store = session.getStore("imap");
        try {
        store.connect("localhost", "tester@localhost", "PASSWORD");
        Folder inbox = store.getFolder("INBOX");
        Folder sent = store.getFolder("Sent");
        try {
        // Opening read-only keeps the reading of message content from changing flags on the
        // server.
        inbox.open(Folder.READ_ONLY);
        sent.open(Folder.READ_ONLY);

        List<Message> messages = new ArrayList<Message>();
        messages.addAll(Arrays.asList(inbox.getMessages()));
        messages.addAll(Arrays.asList(sent.getMessages()));
        List<Wiadomosc> wiadomosci = new ArrayList<Wiadomosc>();
        for (Message message : messages) {
            Wiadomosc wiadomosc = new Wiadomosc((MimeMessage) message);
            System.out.println(wiadomosc.getTresc());
            wiadomosci.add(wiadomosc);
        }
        Map<String, Watek> watkiWgId = Watki.grupuj(wiadomosci);
        List<Watek> watki = new ArrayList<Watek>(watkiWgId.values());
        // Sorting and then reversing gives the threads in descending order of their compareTo.
        Collections.sort(watki);
        Collections.reverse(watki);
        for (Watek watek : watki) {
            System.out.println(watek.getId());
        }
        } finally {
            // Each folder is checked because opening may have failed before either was open;
            // close(false) does not expunge deleted messages.
            if (sent.isOpen()) {
                sent.close(false);
            }
            if (inbox.isOpen()) {
                inbox.close(false);
            }
        }
        } finally {
            store.close();
        }
    }
}

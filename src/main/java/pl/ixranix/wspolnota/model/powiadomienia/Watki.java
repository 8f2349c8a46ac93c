/*
 * Static helpers that turn a flat list of messages into threads. grupuj buckets messages by their
 * thread id, and przeksztalc turns the map into a list with the most recent thread first.
 */
package pl.ixranix.wspolnota.model.powiadomienia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

public class Watki {

    public static Map<String, Watek> grupuj(List<Wiadomosc> wiadomosci) throws MessagingException {
        Map<String, Watek> watki = new HashMap<>();
        for (Wiadomosc wiadomosc : wiadomosci) {
            String idWatku = wiadomosc.getIdWatku();
            // Messages that return the same getIdWatku land in one Watek; the map holds one thread
            // per distinct id.
            if (!watki.containsKey(idWatku)) {
                watki.put(idWatku, new Watek());
            }
            watki.get(idWatku).getWiadomosci().add(wiadomosc);
        }
        return watki;
    }

    public static List<Watek> przeksztalc(Map<String, Watek> watki) {
        List<Watek> _watki = new ArrayList<>(watki.values());
        // The sort is ascending by each thread's latest date; reversing it puts the newest thread
        // first.
        Collections.sort(_watki);
        Collections.reverse(_watki);
        return _watki;
    }
}

/*
 * Persists a hierarchy node identified by a required number that also serves as its name, and
 * exposes the Lokal objects among its children in sorted order. getStruktura flattens the node and
 * those Lokal objects into one list, and nodes are ordered by number, with null read as empty
 * text.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
public class Klatka extends AbstrakcyjnyObiekt implements Comparable<Klatka> {
    
    /**
     * Validation fails for null or empty text; getNazwa and setNazwa read and write this same
     * field.
     */
    @NotEmpty(message = "Wprowadź numer klatki!")
    private String numer;
    
    public Klatka() {
    }
    
    public Klatka(Wspolnota wspolnota) {
        super(wspolnota);
    }
    
    public Klatka(Osiedle osiedle) {
        super(osiedle);
    }
    
    public Klatka(Budynek budynek) {
        super(budynek);
    }
    
    public String getNumer() {
        return numer;
    }
    
    public void setNumer(String numer) {
        this.numer = numer;
    }
    
    /**
     * Returns a new list on each call, and it is empty when there are no children; children of
     * other types are skipped and the rest are sorted by Lokal's address order.
     */
    public List<Lokal> getLokalePodrzedne() {
        List<Lokal> lokalePodrzedne = new ArrayList<>();
        if (getObiektyPodrzedne() != null) {
            for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne()) {
                if (abstrakcyjnyObiekt instanceof Lokal) {
                    lokalePodrzedne.add((Lokal) abstrakcyjnyObiekt);
                }
            }
            Collections.sort(lokalePodrzedne);
            return lokalePodrzedne;
        } else {
            return lokalePodrzedne;
        }
    }
    
    @Override
    public String getNazwa() {
        return getNumer();
    }
    
    @Override
    public void setNazwa(String nazwa) {
        setNumer(nazwa);
    }
    
    /**
     * The node comes first, followed by each sorted Lokal's own structure.
     */
    @Override
    public List<AbstrakcyjnyObiekt> getStruktura() {
        List<AbstrakcyjnyObiekt> struktura = new ArrayList<>();
        struktura.add(this);
        for (Lokal l : getLokalePodrzedne()) {
            struktura.addAll(l.getStruktura());
        }
        return struktura;
    }
    
    @Override
    public int compareTo(Klatka k) {
        // defaultString turns null into empty text, so a missing number sorts first instead of
        // throwing; the comparison is character by character, so "10" sorts before "2".
        String numer1 = StringUtils.defaultString(getNumer());
        String numer2 = StringUtils.defaultString(k.getNumer());
        return numer1.compareTo(numer2);
    }
    
    @Override
    public String toString() {
        return new StringBuilder("Klatka '").append(StringUtils.defaultIfEmpty(getNumer(), "???")).append("'").toString();
    }
}

/*
 * Defines one persisted component of an advance payment, with its name, description, account
 * numbers and flags, its group, an optional settlement definition and a set of algorithms, each
 * tagged with a Miesiac. Callers look up the algorithm in force for a month through
 * getAlgorytmSkladnikaZaliczki. That lookup reads a transient TreeMap, built lazily from the
 * algorithm set on first access. Instances sort and print by nazwa.
 */
package pl.ixranix.wspolnota.model.oplaty.zaliczki;

import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;

@Entity
public class DefinicjaSkladnikaZaliczki extends DomainObject implements Comparable<DefinicjaSkladnikaZaliczki> {

    @ManyToOne
    private Wspolnota wspolnota;
    @ManyToOne
    private DefinicjaGrupySkladnikowZaliczki definicjaGrupySkladnikowZaliczki;

    /**
     * Optional, and owned by the settlement side through its definicjaSkladnikaZaliczki field; the
     * ALL cascade passes persist, merge and remove on to it.
     */
    @OneToOne(optional = true, mappedBy = "definicjaSkladnikaZaliczki", cascade = CascadeType.ALL)
    private DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia;

    @OneToMany(mappedBy = "definicjaSkladnikaZaliczki", cascade = CascadeType.ALL)
    private Set<AlgorytmSkladnikaZaliczki> algorytmySkladnikaZaliczki;

    private String nazwa;
    private String opis;
    private String nrKontaWn;
    private String nrKontaMa;
    private Boolean uzupelniajNrKontaWn;
    private Boolean uzupelniajNrKontaMa;

    /**
     * Not persisted. It is built on the first call to getMapaAlgorytmowSkladnikaZaliczki and
     * reused after that, so algorithms added to the set later do not appear in it.
     */
    @Transient
    private NavigableMap<Miesiac, AlgorytmSkladnikaZaliczki> mapaAlgorytmowSkladnikaZaliczki;

    public Wspolnota getWspolnota() {
        return wspolnota;
    }

    public void setWspolnota(Wspolnota wspolnota) {
        this.wspolnota = wspolnota;
    }

    public DefinicjaGrupySkladnikowZaliczki getDefinicjaGrupySkladnikowZaliczki() {
        return definicjaGrupySkladnikowZaliczki;
    }

    public void setDefinicjaGrupySkladnikowZaliczki(
            DefinicjaGrupySkladnikowZaliczki definicjaGrupySkladnikowZaliczki) {
        this.definicjaGrupySkladnikowZaliczki = definicjaGrupySkladnikowZaliczki;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public String getNrKontaWn() {
        return nrKontaWn;
    }

    public void setNrKontaWn(String nrKontaWn) {
        this.nrKontaWn = nrKontaWn;
    }

    public String getNrKontaMa() {
        return nrKontaMa;
    }

    public void setNrKontaMa(String nrKontaMa) {
        this.nrKontaMa = nrKontaMa;
    }

    public Boolean getUzupelniajNrKontaWn() {
        return uzupelniajNrKontaWn;
    }

    /**
     * Null-safe view of the flag: a null uzupelniajNrKontaWn reads as false. uzupelniajNrKontaMa
     * below works the same way.
     */
    public boolean uzupelniajNrKontaWn() {
        if (this.getUzupelniajNrKontaWn() != null && this.getUzupelniajNrKontaWn()) {
            return true;
        }
        return false;
    }

    public void setUzupelniajNrKontaWn(Boolean uzupelniajNrKontaWn) {
        this.uzupelniajNrKontaWn = uzupelniajNrKontaWn;
    }

    public Boolean getUzupelniajNrKontaMa() {
        return uzupelniajNrKontaMa;
    }

    public boolean uzupelniajNrKontaMa() {
        if (this.getUzupelniajNrKontaMa() != null && this.getUzupelniajNrKontaMa()) {
            return true;
        }
        return false;
    }

    public void setUzupelniajNrKontaMa(Boolean uzupelniajNrKontaMa) {
        this.uzupelniajNrKontaMa = uzupelniajNrKontaMa;
    }

    public DefinicjaSkladnikaRozliczenia getDefinicjaSkladnikaRozliczenia() {
        return definicjaSkladnikaRozliczenia;
    }

    public void setDefinicjaSkladnikaRozliczenia(DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia) {
        this.definicjaSkladnikaRozliczenia = definicjaSkladnikaRozliczenia;
    }

    public Set<AlgorytmSkladnikaZaliczki> getAlgorytmySkladnikaZaliczki() {
        return algorytmySkladnikaZaliczki;
    }

    public void setAlgorytmySkladnikaZaliczki(Set<AlgorytmSkladnikaZaliczki> algorytmy) {
        this.algorytmySkladnikaZaliczki = algorytmy;
    }

    /**
     * The TreeMap orders keys by Miesiac's natural ordering, so Miesiac must be Comparable and no
     * algorithm may have a null month, or put throws. When two algorithms share a month, the one
     * iterated last wins, and set iteration order is not fixed. A null set yields an empty map.
     */
    public NavigableMap<Miesiac, AlgorytmSkladnikaZaliczki> getMapaAlgorytmowSkladnikaZaliczki() {
        if (mapaAlgorytmowSkladnikaZaliczki == null) {
            mapaAlgorytmowSkladnikaZaliczki = new TreeMap<>();
            if (this.getAlgorytmySkladnikaZaliczki() != null) {
                for (AlgorytmSkladnikaZaliczki algorytm : this.getAlgorytmySkladnikaZaliczki()) {
                    mapaAlgorytmowSkladnikaZaliczki.put(algorytm.getMiesiac(), algorytm);
                }
            }
        }
        return mapaAlgorytmowSkladnikaZaliczki;
    }

    /**
     * floorEntry picks the algorithm with the greatest month not after the given one. With
     * algorithms starting at months A and C, a query for B between them returns A's, a query for C
     * or later returns C's, and a query before A returns null.
     */
    public AlgorytmSkladnikaZaliczki getAlgorytmSkladnikaZaliczki(Miesiac miesiac) {
        Map.Entry<Miesiac, AlgorytmSkladnikaZaliczki> entry = getMapaAlgorytmowSkladnikaZaliczki().floorEntry(miesiac);
        return entry != null ? entry.getValue() : null;
    }

    /**
     * Orders by nazwa alone. A null nazwa on either side throws NullPointerException, and two
     * definitions with equal names compare as 0.
     */
    @Override
    public int compareTo(DefinicjaSkladnikaZaliczki dsz) {
        return this.getNazwa().compareTo(dsz.getNazwa());
    }

    @Override
    public String toString() {
        return getNazwa();
    }

}

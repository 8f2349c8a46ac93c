/*
 * Persists a DefinicjaSkladnikaRozliczenia that belongs to a Wspolnota and a
 * DefinicjaGrupySkladnikowRozliczenia, may be paired one-to-one with a DefinicjaSkladnikaZaliczki,
 * and owns a set of AlgorytmSkladnikaRozliczenia, each tagged with a Miesiac. The algorithms are
 * indexed lazily into a Miesiac-ordered map. getAlgorytmSkladnikaRozliczenia then picks the latest
 * algorithm whose Miesiac is not after the requested one. The entity also stores nrKontaWn,
 * nrKontaMa and nrKontaKosztow strings, with two Boolean flags read through null-tolerant helpers,
 * and it unlinks the paired DefinicjaSkladnikaZaliczki before it is removed.
 */
package pl.ixranix.wspolnota.model.oplaty.rozliczenia;

import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PreRemove;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;

@Entity
public class DefinicjaSkladnikaRozliczenia extends DomainObject {

    @ManyToOne
    private Wspolnota wspolnota;
    @ManyToOne
    private DefinicjaGrupySkladnikowRozliczenia definicjaGrupySkladnikowRozliczenia;
    /**
     * No mappedBy here, so under JPA rules this side holds the join column for the pairing, while
     * preRemove clears the other side's back reference.
     */
    @OneToOne
    private DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki;
    /**
     * Mapped by each algorithm's definicjaSkladnikaRozliczenia field, so a new algorithm must
     * point back here to be stored under this definition. CascadeType.ALL saves and deletes the
     * algorithms together with it.
     */
    @OneToMany(mappedBy = "definicjaSkladnikaRozliczenia", cascade = CascadeType.ALL)
    private Set<AlgorytmSkladnikaRozliczenia> algorytmySkladnikaRozliczenia;
    private String nazwa;
    private String opis;
    private String nrKontaWn;
    private String nrKontaMa;
    private Boolean uzupelniajNrKontaWn;
    private Boolean uzupelniajNrKontaMa;
    private String nrKontaKosztow;
    /**
     * Not persisted. It is built on the first call to getMapaAlgorytmowSkladnikaRozliczenia and
     * then reused, so later changes to algorytmySkladnikaRozliczenia are not reflected in it.
     */
    @Transient
    private NavigableMap<Miesiac, AlgorytmSkladnikaRozliczenia> mapaAlgorytmowSkladnikaRozliczenia;

    public Wspolnota getWspolnota() {
        return wspolnota;
    }

    public void setWspolnota(Wspolnota wspolnota) {
        this.wspolnota = wspolnota;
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

    public void setUzupelniajNrKontaWn(Boolean uzupelniajNrKontaWn) {
        this.uzupelniajNrKontaWn = uzupelniajNrKontaWn;
    }

    /**
     * Treats a null flag as false, so callers get a primitive without needing a null check.
     */
    public boolean uzupelniajNrKontaWn() {
        if (getUzupelniajNrKontaWn() != null && getUzupelniajNrKontaWn()) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean getUzupelniajNrKontaMa() {
        return uzupelniajNrKontaMa;
    }

    public void setUzupelniajNrKontaMa(Boolean uzupelniajNrKontaMa) {
        this.uzupelniajNrKontaMa = uzupelniajNrKontaMa;
    }

    /**
     * Applies the same null-as-false rule as uzupelniajNrKontaWn, for the Ma flag.
     */
    public boolean uzupelniajNrKontaMa() {
        if (getUzupelniajNrKontaMa() != null && getUzupelniajNrKontaMa()) {
            return true;
        } else {
            return false;
        }
    }

    public String getNrKontaKosztow() {
        return nrKontaKosztow;
    }

    public void setNrKontaKosztow(String nrKontaKosztow) {
        this.nrKontaKosztow = nrKontaKosztow;
    }

    public DefinicjaGrupySkladnikowRozliczenia getDefinicjaGrupySkladnikowRozliczenia() {
        return definicjaGrupySkladnikowRozliczenia;
    }

    public void setDefinicjaGrupySkladnikowRozliczenia(DefinicjaGrupySkladnikowRozliczenia definicjaGrupySkladnikowRozliczenia) {
        this.definicjaGrupySkladnikowRozliczenia = definicjaGrupySkladnikowRozliczenia;
    }

    public DefinicjaSkladnikaZaliczki getDefinicjaSkladnikaZaliczki() {
        return definicjaSkladnikaZaliczki;
    }

    public void setDefinicjaSkladnikaZaliczki(DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki) {
        this.definicjaSkladnikaZaliczki = definicjaSkladnikaZaliczki;
    }

    public Set<AlgorytmSkladnikaRozliczenia> getAlgorytmySkladnikaRozliczenia() {
        return algorytmySkladnikaRozliczenia;
    }

    public void setAlgorytmySkladnikaRozliczenia(Set<AlgorytmSkladnikaRozliczenia> algorytmySkladnikaRozliczenia) {
        this.algorytmySkladnikaRozliczenia = algorytmySkladnikaRozliczenia;
    }

    /**
     * Builds a TreeMap in natural Miesiac order, so Miesiac keys are compared with its compareTo,
     * and each algorithm needs a non-null Miesiac because a naturally ordered TreeMap rejects null
     * keys. If two algorithms share a Miesiac, the one met later in the set's iteration replaces
     * the earlier one.
     */
    public NavigableMap<Miesiac, AlgorytmSkladnikaRozliczenia> getMapaAlgorytmowSkladnikaRozliczenia() {
        if (mapaAlgorytmowSkladnikaRozliczenia == null) {
            mapaAlgorytmowSkladnikaRozliczenia = new TreeMap<>();
            if (getAlgorytmySkladnikaRozliczenia() != null) {
                for (AlgorytmSkladnikaRozliczenia algorytm : getAlgorytmySkladnikaRozliczenia()) {
                    mapaAlgorytmowSkladnikaRozliczenia.put(algorytm.getMiesiac(), algorytm);
                }
            }
        }
        return mapaAlgorytmowSkladnikaRozliczenia;
    }

    public AlgorytmSkladnikaRozliczenia getAlgorytmSkladnikaRozliczenia(Miesiac miesiac) {
        // floorEntry returns the greatest key not after miesiac. For example, with algorithms
        // keyed at Miesiac A and C where A < B < C: asking for B gives A's algorithm, asking for C
        // or later gives C's, and asking for anything before A gives null.
        Map.Entry<Miesiac, AlgorytmSkladnikaRozliczenia> entry = getMapaAlgorytmowSkladnikaRozliczenia().floorEntry(miesiac);
        return entry != null ? entry.getValue() : null;
    }

    /**
     * Runs before the entity is removed and clears the paired DefinicjaSkladnikaZaliczki's
     * reference to this definition, so that object no longer points at a removed row.
     */
    @PreRemove
    public void preRemove() {
        if (getDefinicjaSkladnikaZaliczki() != null) {
            getDefinicjaSkladnikaZaliczki().setDefinicjaSkladnikaRozliczenia(null);
        }
    }
}

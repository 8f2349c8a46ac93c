/*
 * Persistent node in a parent–child tree of objects. Each node carries an address, meters, and
 * month-dated parameter and feature values. Lookups by month go through lazily built transient
 * maps keyed by parameter or feature, each holding a TreeMap by month, so a query picks the latest
 * entry at or before the requested month. The recursive variants climb to the parent when this
 * node has no usable value. The root of the chain is cached as the Wspolnota, and ancestor lists
 * are rebuilt on each call by walking parent links. Meters are grouped per installation, sorted
 * once, and then served from that cache.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.Valid;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametruException;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;

/**
 * Subclasses use JOINED inheritance, so each subclass keeps its own table joined to this one on
 * the key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
public class AbstrakcyjnyObiekt extends DomainObject {

    @Valid
    @Embedded
    private Adres adres;
    /**
     * Parent link; null only at the root, which getWspolnota expects to be a Wspolnota.
     */
    @ManyToOne
    private AbstrakcyjnyObiekt obiektNadrzedny;
    /**
     * Inverse side of obiektNadrzedny, so the child's parent field decides the stored relation.
     * Every operation cascades to children, and SUBSELECT loads the children of all fetched
     * parents with one extra query.
     */
    @OneToMany(mappedBy = "obiektNadrzedny", cascade = CascadeType.ALL)
    @Fetch(FetchMode.SUBSELECT)
    private Set<AbstrakcyjnyObiekt> obiektyPodrzedne;
    /**
     * Month-dated parameter values owned by this node; read through the month index below rather
     * than directly.
     */
    @OneToMany(mappedBy = "obiekt", cascade = CascadeType.ALL)
    private Set<AbstrakcyjnaWartoscParametru> abstrakcyjneWartosciParametrow;
    @OneToMany(mappedBy = "obiekt", cascade = CascadeType.ALL)
    private Set<WartoscCechy> wartosciCech;
    /**
     * Meters attached directly to this node; getLicznikiWgInstalacji and the active/inactive
     * filters all read this set and need it non-null.
     */
    @OneToMany(mappedBy = "obiekt", cascade = CascadeType.ALL)
    private Set<Licznik> liczniki;
    /**
     * Cached root of the parent chain, filled by getWspolnota or setWspolnota; not persisted.
     */
    @Transient
    private Wspolnota wspolnota;
    /**
     * Lazy index of parameter, then month, then value, built once from
     * abstrakcyjneWartosciParametrow on first read; later changes to that set do not reach it.
     */
    @Transient
    private Map<AbstrakcyjnyParametr, NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru>> mapaAbstrakcyjnychWartosciParametrow;
    /**
     * Same lazy, build-once index for feature values.
     */
    @Transient
    private Map<Cecha, NavigableMap<Miesiac, WartoscCechy>> mapaWartosciCech;
    /**
     * Lazy meter grouping per installation, built once; later changes to liczniki are not
     * reflected.
     */
    @Transient
    private Map<Instalacja, List<Licznik>> licznikiWgInstalacji;

    public AbstrakcyjnyObiekt() {

    }

    /**
     * Sets the parent and also adds this node to the parent's child set, so both sides agree in
     * memory before persisting; the parent's set must already be non-null.
     */
    public AbstrakcyjnyObiekt(AbstrakcyjnyObiekt obiektNadrzedny) {
        setObiektNadrzedny(obiektNadrzedny);
        if (obiektNadrzedny != null) {
            obiektNadrzedny.getObiektyPodrzedne().add(this);
        }
    }

    public Adres getAdres() {
        return adres;
    }

    public void setAdres(Adres adres) {
        this.adres = adres;
    }

    public AbstrakcyjnyObiekt getObiektNadrzedny() {
        return obiektNadrzedny;
    }

    public void setObiektNadrzedny(AbstrakcyjnyObiekt obiektNadrzedny) {
        this.obiektNadrzedny = obiektNadrzedny;
    }

    public Set<AbstrakcyjnyObiekt> getObiektyPodrzedne() {
        return obiektyPodrzedne;
    }

    public void setObiektyPodrzedne(Set<AbstrakcyjnyObiekt> obiektyPodrzedne) {
        this.obiektyPodrzedne = obiektyPodrzedne;
    }

    public Set<Licznik> getLiczniki() {
        return liczniki;
    }

    /**
     * Builds a new set on each call by filtering on isAktywny; getNieaktywneLiczniki applies the
     * opposite test.
     */
    public Set<Licznik> getAktywneLiczniki() {
        Set<Licznik> aktywneLiczniki = new HashSet<>();
        for (Licznik licznik : getLiczniki()) {
            if (licznik.isAktywny()) {
                aktywneLiczniki.add(licznik);
            }
        }
        return aktywneLiczniki;
    }

    public Set<Licznik> getNieaktywneLiczniki() {
        Set<Licznik> nieaktywneLiczniki = new HashSet<>();
        for (Licznik licznik : getLiczniki()) {
            if (!licznik.isAktywny()) {
                nieaktywneLiczniki.add(licznik);
            }
        }
        return nieaktywneLiczniki;
    }

    public void setLiczniki(Set<Licznik> liczniki) {
        this.liczniki = liczniki;
    }

    public Set<AbstrakcyjnaWartoscParametru> getAbstrakcyjneWartosciParametrow() {
        return abstrakcyjneWartosciParametrow;
    }

    public void setAbstrakcyjneWartosciParametrow(Set<AbstrakcyjnaWartoscParametru> abstrakcyjneWartosciParametrow) {
        this.abstrakcyjneWartosciParametrow = abstrakcyjneWartosciParametrow;
    }

    public Set<WartoscCechy> getWartosciCech() {
        return wartosciCech;
    }

    public void setWartosciCech(Set<WartoscCechy> wartosciCech) {
        this.wartosciCech = wartosciCech;
    }

    public String getNazwa() {
        throw new NotImplementedException();
    }

    public void setNazwa(String nazwa) {
        throw new NotImplementedException();
    }

    /**
     * Walks parent links to the root and caches it on first call; the root must be a Wspolnota or
     * the cast throws ClassCastException. Once cached, a moved parent chain is not seen unless
     * setWspolnota resets the field.
     */
    public Wspolnota getWspolnota() {
        if (wspolnota == null) {
            AbstrakcyjnyObiekt obiekt = this;
            while (obiekt.getObiektNadrzedny() != null) {
                obiekt = obiekt.getObiektNadrzedny();
            }
            wspolnota = (Wspolnota) obiekt;
        }
        return wspolnota;
    }

    public void setWspolnota(Wspolnota wspolnota) {
        this.wspolnota = wspolnota;
    }

    /**
     * Example: node A with parent B, whose parent is root C, gives [A, B, C]; a root alone gives
     * [root].
     */
    public List<AbstrakcyjnyObiekt> getDzieckoPlusRodzice() {
        List<AbstrakcyjnyObiekt> dzieckoPlusRodzice = new ArrayList<>();
        for (AbstrakcyjnyObiekt o = this; o != null; o = o.getObiektNadrzedny()) {
            dzieckoPlusRodzice.add(o);
        }
        return dzieckoPlusRodzice;
    }

    /**
     * Reverse of getDzieckoPlusRodzice, so the same chain gives [C, B, A].
     */
    public List<AbstrakcyjnyObiekt> getRodzicePlusDziecko() {
        List<AbstrakcyjnyObiekt> rodzicePlusDziecko = new ArrayList<>();
        rodzicePlusDziecko.addAll(getDzieckoPlusRodzice());
        Collections.reverse(rodzicePlusDziecko);
        return rodzicePlusDziecko;
    }

    public List<AbstrakcyjnyObiekt> getRodzice() {
        List<AbstrakcyjnyObiekt> rodzicePlusDziecko = this.getRodzicePlusDziecko();
        // Drops the last element, this node: the chain above yields [C, B], and a root yields an
        // empty list. The result is a subList view of a freshly built list.
        return rodzicePlusDziecko.subList(0, rodzicePlusDziecko.size() - 1);
    }

    public List<AbstrakcyjnyObiekt> getStruktura() {
        throw new NotImplementedException();
    }

    /**
     * Groups every value by its parameter into a TreeMap keyed by month, so Miesiac must be
     * comparable or the put fails.
     */
    public Map<AbstrakcyjnyParametr, NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru>> getMapaAbstrakcyjnychWartosciParametrow() {
        if (mapaAbstrakcyjnychWartosciParametrow == null) {
            mapaAbstrakcyjnychWartosciParametrow = new HashMap<>();
            for (AbstrakcyjnaWartoscParametru abstrakcyjnaWartoscParametru : getAbstrakcyjneWartosciParametrow()) {
                AbstrakcyjnyParametr abstrakcyjnyParametr = abstrakcyjnaWartoscParametru.getParametr();

                if (!mapaAbstrakcyjnychWartosciParametrow.containsKey(abstrakcyjnyParametr)) {
                    mapaAbstrakcyjnychWartosciParametrow.put(abstrakcyjnyParametr, new TreeMap<Miesiac, AbstrakcyjnaWartoscParametru>());
                }
                // When two values share both parameter and month, whichever the set yields last
                // replaces the other.
                mapaAbstrakcyjnychWartosciParametrow.get(abstrakcyjnyParametr).put(abstrakcyjnaWartoscParametru.getMiesiac(), abstrakcyjnaWartoscParametru);
            }
        }
        return mapaAbstrakcyjnychWartosciParametrow;
    }

    public Map<Cecha, NavigableMap<Miesiac, WartoscCechy>> getMapaWartosciCech() {
        if (mapaWartosciCech == null) {
            mapaWartosciCech = new HashMap<>();
            for (WartoscCechy wartoscCechy : getWartosciCech()) {
                Cecha cecha = wartoscCechy.getCecha();

                if (!mapaWartosciCech.containsKey(cecha)) {
                    mapaWartosciCech.put(cecha, new TreeMap<Miesiac, WartoscCechy>());
                }
                mapaWartosciCech.get(cecha).put(wartoscCechy.getMiesiac(), wartoscCechy);
            }
        }
        return mapaWartosciCech;
    }

    /**
     * floorEntry picks the latest month not after the requested one. With values dated March and
     * July, May returns March's value and February returns null. If that latest entry holds a null
     * wartosc, the result is null and earlier months are not consulted.
     */
    public AbstrakcyjnaWartoscParametru getAbstrakcyjnaWartoscParametru(AbstrakcyjnyParametr parametr, Miesiac miesiac) {
        NavigableMap<Miesiac, AbstrakcyjnaWartoscParametru> wartosciParametru = getMapaAbstrakcyjnychWartosciParametrow().get(parametr);
        if (wartosciParametru != null) {
            Map.Entry<Miesiac, AbstrakcyjnaWartoscParametru> wartoscParametruEntry = wartosciParametru.floorEntry(miesiac);
            if (wartoscParametruEntry != null && wartoscParametruEntry.getValue().getWartosc() != null) {
                return wartoscParametruEntry.getValue();
            }
        }
        return null;
    }

    /**
     * Falls back to the parent, and so up to the root, only when this node has no usable value; a
     * null-valued entry here therefore lets an ancestor's value through. Null when no node on the
     * chain has one.
     */
    public AbstrakcyjnaWartoscParametru getAbstrakcyjnaWartoscParametruRekurencyjnie(AbstrakcyjnyParametr abstrakcyjnyParametr, Miesiac miesiac) {
        AbstrakcyjnaWartoscParametru abstrakcyjnaWartoscParametru = getAbstrakcyjnaWartoscParametru(abstrakcyjnyParametr, miesiac);
        if (abstrakcyjnaWartoscParametru == null && getObiektNadrzedny() != null) {
            abstrakcyjnaWartoscParametru = getObiektNadrzedny().getAbstrakcyjnaWartoscParametruRekurencyjnie(abstrakcyjnyParametr, miesiac);
        }
        return abstrakcyjnaWartoscParametru;
    }

    /**
     * Same lookup, but an absent value raises AbstrakcyjnaWartoscParametruException naming this
     * node, the parameter and the month.
     */
    public AbstrakcyjnaWartoscParametru getWymaganaAbstrakcyjnaWartoscParametruRekurencyjnie(AbstrakcyjnyParametr abstrakcyjnyParametr, Miesiac miesiac) throws AbstrakcyjnaWartoscParametruException {
        AbstrakcyjnaWartoscParametru abstrakcyjnaWartoscParametru = getAbstrakcyjnaWartoscParametruRekurencyjnie(abstrakcyjnyParametr, miesiac);
        if (abstrakcyjnaWartoscParametru == null) {
            throw new AbstrakcyjnaWartoscParametruException(this, abstrakcyjnyParametr, miesiac);
        }
        return abstrakcyjnaWartoscParametru;
    }

    public BigDecimal getWartosc(AbstrakcyjnyParametr parametr, Miesiac miesiac) throws AbstrakcyjnaWartoscParametruException {
        // A null parameter yields null with no lookup; otherwise a missing value throws instead of
        // returning null.
        return parametr != null ? getWymaganaAbstrakcyjnaWartoscParametruRekurencyjnie(parametr, miesiac).getWartosc() : null;
    }

    /**
     * Same floorEntry and null-value rule as getAbstrakcyjnaWartoscParametru, applied to feature
     * values.
     */
    public WartoscCechy getWartoscCechy(Cecha cecha, Miesiac miesiac) {
        NavigableMap<Miesiac, WartoscCechy> wartosciCechy = getMapaWartosciCech().get(cecha);
        if (wartosciCechy != null) {
            Map.Entry<Miesiac, WartoscCechy> miesiacWartoscCechy = wartosciCechy.floorEntry(miesiac);
            if (miesiacWartoscCechy != null && miesiacWartoscCechy.getValue().getWartosc() != null) {
                return miesiacWartoscCechy.getValue();
            }
        }
        return null;
    }

    /**
     * Climbs parent links like the parameter variant; null when no node on the chain has a value.
     */
    public WartoscCechy getWartoscCechyRekurencyjnie(Cecha cecha, Miesiac miesiac) {
        WartoscCechy wartoscCechy = getWartoscCechy(cecha, miesiac);
        if (wartoscCechy == null && getObiektNadrzedny() != null) {
            wartoscCechy = getObiektNadrzedny().getWartoscCechyRekurencyjnie(cecha, miesiac);
        }
        return wartoscCechy;
    }

    /**
     * Every requested parameter becomes a key, mapped to null when the chain has no value;
     * duplicates in the list collapse to one key.
     */
    public Map<AbstrakcyjnyParametr, AbstrakcyjnaWartoscParametru> getAbstrakcyjneWartosciParametrow(List<AbstrakcyjnyParametr> abstrakcyjneParametry, Miesiac miesiac) {
        Map<AbstrakcyjnyParametr, AbstrakcyjnaWartoscParametru> abstrakcyjneWartosciParametrow = new HashMap<>();
        for (AbstrakcyjnyParametr abstrakcyjnyParametr : abstrakcyjneParametry) {
            abstrakcyjneWartosciParametrow.put(abstrakcyjnyParametr, getAbstrakcyjnaWartoscParametruRekurencyjnie(abstrakcyjnyParametr, miesiac));
        }
        return abstrakcyjneWartosciParametrow;
    }

    /**
     * As above for features: one key per distinct feature, with null when unresolved.
     */
    public Map<Cecha, WartoscCechy> getWartosciCech(List<Cecha> cechy, Miesiac miesiac) {
        Map<Cecha, WartoscCechy> wartosciCech = new HashMap<>();
        for (Cecha cecha : cechy) {
            wartosciCech.put(cecha, getWartoscCechyRekurencyjnie(cecha, miesiac));
        }
        return wartosciCech;
    }

    /**
     * Groups meters by installation on first call, then sorts each list by Licznik's natural
     * order; a meter with no installation lands under a null key, which HashMap allows.
     */
    public Map<Instalacja, List<Licznik>> getLicznikiWgInstalacji() {
        if (licznikiWgInstalacji == null) {
            licznikiWgInstalacji = new HashMap<>();
            for (Licznik licznik : getLiczniki()) {
                Instalacja instalacja = licznik.getInstalacja();
                if (!licznikiWgInstalacji.containsKey(instalacja)) {
                    licznikiWgInstalacji.put(instalacja, new ArrayList<Licznik>());
                }
                licznikiWgInstalacji.get(instalacja).add(licznik);
            }

            for (Instalacja instalacja : licznikiWgInstalacji.keySet()) {
                Collections.sort(licznikiWgInstalacji.get(instalacja));
            }
        }

        return licznikiWgInstalacji;
    }

    /**
     * Returns the cached list itself when the installation has meters, so editing it edits the
     * cache; otherwise returns a new empty list that is not stored.
     */
    public List<Licznik> getLiczniki(Instalacja instalacja) {
        if (getLicznikiWgInstalacji().containsKey(instalacja)) {
            return getLicznikiWgInstalacji().get(instalacja);
        }
        return new ArrayList<>();
    }

    /**
     * Lower-cased simple name of the runtime type, e.g. a Budynek gives "budynek".
     */
    public String getClazz() {
        return getClass().getSimpleName().toLowerCase();
    }
}

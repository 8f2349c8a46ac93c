/*
 * Persists a Rozliczenie for one Lokal and one Strona, both required, over a
 * miesiacOd-to-miesiacDo range. It stores poczatek and koniec Dates, a BigDecimal wartosc and its
 * SkladnikRozliczenia list. Two transient day counts come from DateUtils.dniPomiedzy: licznik runs
 * from poczatek to koniec, and mianownik spans the whole Miesiac range, using the same bounds as
 * NaliczenieRozliczen.getDzienOd and getDzienDo. Components can also be grouped by their
 * DefinicjaGrupySkladnikowRozliczenia by walking from each one through its variant, algorithm and
 * definition. Each derived value is cached after its first read.
 */
package pl.ixranix.wspolnota.model.oplaty.rozliczenia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.NullSafeComparator;

@Entity
public class Rozliczenie extends DomainObject {

    @ManyToOne(optional = false)
    private Strona strona;

    @ManyToOne(optional = false)
    private Lokal lokal;

    @ManyToOne
    private Miesiac miesiacOd;

    @ManyToOne
    private Miesiac miesiacDo;

    private Date poczatek;
    private Date koniec;

    /**
     * Not persisted. It is computed on the first getLicznik call and kept, so later setPoczatek or
     * setKoniec calls do not change it.
     */
    @Transient
    private java.lang.Integer licznik;

    /**
     * Not persisted. It is either set directly through setMianownik or computed on the first
     * getMianownik call, after which it stays fixed.
     */
    @Transient
    private java.lang.Integer mianownik;

    private BigDecimal wartosc;

    /**
     * Mapped by each component's rozliczenie field and cascaded with CascadeType.ALL, so
     * components saved with this entity must point back to it.
     */
    @OneToMany(mappedBy = "rozliczenie", cascade = CascadeType.ALL)
    private List<SkladnikRozliczenia> skladnikiRozliczenia;

    @Transient
    private SortedMap<DefinicjaGrupySkladnikowRozliczenia, List<SkladnikRozliczenia>> skladnikiRozliczeniaWgGrup;

    public BigDecimal getWartosc() {
        return wartosc;
    }

    public void setWartosc(BigDecimal wartosc) {
        this.wartosc = wartosc;
    }

    public List<SkladnikRozliczenia> getSkladnikiRozliczenia() {
        return skladnikiRozliczenia;
    }

    public void setSkladnikiRozliczenia(List<SkladnikRozliczenia> skladnikiRozliczenia) {
        this.skladnikiRozliczenia = skladnikiRozliczenia;
    }

    public Strona getStrona() {
        return strona;
    }

    public void setStrona(Strona strona) {
        this.strona = strona;
    }

    public Lokal getLokal() {
        return lokal;
    }

    public void setLokal(Lokal lokal) {
        this.lokal = lokal;
    }

    public Miesiac getMiesiacOd() {
        return miesiacOd;
    }

    public void setMiesiacOd(Miesiac miesiacOd) {
        this.miesiacOd = miesiacOd;
    }

    public Miesiac getMiesiacDo() {
        return miesiacDo;
    }

    public void setMiesiacDo(Miesiac miesiacDo) {
        this.miesiacDo = miesiacDo;
    }

    public Date getPoczatek() {
        return poczatek;
    }

    public void setPoczatek(Date poczatek) {
        this.poczatek = poczatek;
    }

    public Date getKoniec() {
        return koniec;
    }

    /**
     * Returns koniec shifted by -1 day through DateUtils.addDays, leaving the stored koniec
     * unchanged.
     */
    public Date getKoniecMinus1() {
        return DateUtils.addDays(getKoniec(), -1);
    }

    public void setKoniec(Date koniec) {
        this.koniec = koniec;
    }

    public void setMianownik(Integer mianownik) {
        this.mianownik = mianownik;
    }

    public Integer getLicznik() {
        if (licznik == null) {
            licznik = DateUtils.dniPomiedzy(poczatek, koniec);
        }
        return licznik;
    }

    /**
     * Needs miesiacOd and miesiacDo to be set. A value already supplied through setMianownik is
     * returned without recomputation.
     */
    public Integer getMianownik() {
        if (mianownik == null) {
            mianownik = DateUtils.dniPomiedzy(getMiesiacOd().getPierwszyDzien(), getMiesiacDo().getOstatniDzienPlus1());
        }
        return mianownik;
    }

    /**
     * Built once and cached, so components added later are not regrouped. skladnikiRozliczenia
     * must be non-null, and every component must reach a definition through its variant and
     * algorithm, or a NullPointerException results.
     */
    public Map<DefinicjaGrupySkladnikowRozliczenia, List<SkladnikRozliczenia>> getSkladnikiRozliczeniaWgGrup() {
        if (skladnikiRozliczeniaWgGrup == null) {
            // Groups are ordered by NullSafeComparator rather than by the natural ordering of the
            // group type.
            skladnikiRozliczeniaWgGrup = new TreeMap<>(new NullSafeComparator());
            for (SkladnikRozliczenia skladnikRozliczenia : getSkladnikiRozliczenia()) {
                WariantAlgorytmuSkladnikaRozliczenia wariantAlgorytmu = skladnikRozliczenia.getWariantAlgorytmuSkladnikaRozliczenia();
                AlgorytmSkladnikaRozliczenia algorytm = wariantAlgorytmu.getAlgorytmSkladnikaRozliczenia();
                DefinicjaSkladnikaRozliczenia definicja = algorytm.getDefinicjaSkladnikaRozliczenia();
                DefinicjaGrupySkladnikowRozliczenia grupa = definicja.getDefinicjaGrupySkladnikowRozliczenia();
                // Creates each group's list the first time that group appears, and components keep
                // their original list order within it.
                if (!skladnikiRozliczeniaWgGrup.containsKey(grupa)) {
                    skladnikiRozliczeniaWgGrup.put(grupa, new ArrayList<>());
                }
                skladnikiRozliczeniaWgGrup.get(grupa).add(skladnikRozliczenia);
            }
        }
        return skladnikiRozliczeniaWgGrup;
    }
}

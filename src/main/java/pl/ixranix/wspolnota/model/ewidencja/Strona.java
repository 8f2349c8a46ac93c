/*
 * JPA entity tying a Podmiot to a Wspolnota, holding the persisted property assignments, advances,
 * settlements and accounts, and building transient indexes over them on first use. getPrzypisania
 * merges the plus and minus assignments in sorted order, and getMapaPrzypisanychLokali replays
 * that list into dated snapshots of the premises held, which the date queries and
 * posiadaPrzypisaniaWlasnosci read. Advances and settlements are grouped by premises, month and
 * start date. Nothing in this class clears the transient caches, so each reflects its collections
 * as they stood at first access. Equality and ordering depend only on the Podmiot.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import com.google.common.base.Function;
import com.google.common.collect.Multimaps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.apache.commons.lang.ObjectUtils;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;

/**
 * Strona przypisania własności wspólnoty. Definiuje relację między Podmiotem a
 * Wspólnotą.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = {"PODMIOT_ID", "WSPOLNOTA_ID"}))
public class Strona extends DomainObject implements Comparable<Strona> {

    @ManyToOne
    private Podmiot podmiot;
    @ManyToOne
    private Wspolnota wspolnota;
    @ManyToOne
    private KlasaDokumentu klasaDokumentuNaliczen;
    // Assignments in which this side gives up the premises; getMapaPrzypisanychLokali removes
    // their Lokal.
    @OneToMany(mappedBy = "stronaMinus", cascade = CascadeType.ALL)
    private Set<PrzypisanieWlasnosci> przypisaniaMinus;
    // Assignments in which this side receives the premises; getMapaPrzypisanychLokali adds their
    // Lokal.
    @OneToMany(mappedBy = "stronaPlus", cascade = CascadeType.ALL)
    private Set<PrzypisanieWlasnosci> przypisaniaPlus;
    @OneToMany(mappedBy = "strona", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<Zaliczka> zaliczki;
    @OneToMany(mappedBy = "strona", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<Rozliczenie> rozliczenia;
    @OneToMany(mappedBy = "strona", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @OrderBy("numer")
    private List<Konto> konta;
    // Cache filled by getMapaKont; not persisted.
    @Transient
    private Map<Rok, Collection<Konto>> mapaKont;
    // Cache filled by getPrzypisania; the setters of the plus and minus sets do not reset it.
    @Transient
    private List<PrzypisanieWlasnosci> przypisania;
    @Transient
    private NavigableMap<Date, List<Lokal>> mapaPrzypisanychLokali;
    @Transient
    private Map<Lokal, NavigableMap<Miesiac, NavigableMap<Date, Zaliczka>>> mapaZaliczek;
    @Transient
    private Map<Lokal, NavigableMap<Miesiac, NavigableMap<Date, Rozliczenie>>> mapaRozliczen;
    // Not persisted and not computed here; it holds whatever a caller set.
    @Transient
    private BigDecimal sumaOplat;
    @Transient
    private Collection<Zaliczka> zaliczkiDoDruku;

    public Strona() {
    }

    public Strona(Wspolnota wspolnota) {
        this.wspolnota = wspolnota;
    }

    public Podmiot getPodmiot() {
        return podmiot;
    }

    public void setPodmiot(Podmiot podmiot) {
        this.podmiot = podmiot;
    }

    public Wspolnota getWspolnota() {
        return wspolnota;
    }

    public void setWspolnota(Wspolnota wspolnota) {
        this.wspolnota = wspolnota;
    }

    public Set<PrzypisanieWlasnosci> getPrzypisaniaMinus() {
        return przypisaniaMinus;
    }

    public void setPrzypisaniaMinus(Set<PrzypisanieWlasnosci> przypisaniaMinus) {
        this.przypisaniaMinus = przypisaniaMinus;
    }

    public Set<PrzypisanieWlasnosci> getPrzypisaniaPlus() {
        return przypisaniaPlus;
    }

    public void setPrzypisaniaPlus(Set<PrzypisanieWlasnosci> przypisaniaPlus) {
        this.przypisaniaPlus = przypisaniaPlus;
    }

    // Built once by concatenating both sides and sorting by the natural order of
    // PrzypisanieWlasnosci; getMapaPrzypisanychLokali relies on this order when replaying.
    public List<PrzypisanieWlasnosci> getPrzypisania() {
        if (przypisania == null) {
            przypisania = new ArrayList<>();
            przypisania.addAll(getPrzypisaniaPlus());
            przypisania.addAll(getPrzypisaniaMinus());
            Collections.sort(przypisania);
        }
        return przypisania;
    }

    // Replays the sorted assignments, keeping a running list of premises and storing a copy of it
    // under each assignment date. Example: plus A on d1, plus B on d2, minus A on d3 gives
    // {d1:[A], d2:[A,B], d3:[B]}.
    public NavigableMap<Date, List<Lokal>> getMapaPrzypisanychLokali() {
        if (mapaPrzypisanychLokali == null) {
            mapaPrzypisanychLokali = new TreeMap<>();
            List<Lokal> lokale = new ArrayList<>();
            for (PrzypisanieWlasnosci pw : getPrzypisania()) {
                // equals compares by Podmiot, so any assignment whose plus side is not this Strona
                // is treated as a removal.
                if (this.equals(pw.getStronaPlus())) {
                    lokale.add(pw.getLokal());
                } else {
                    lokale.remove(pw.getLokal());
                }
                Collections.sort(lokale);
                // A copy is stored so later changes to the running list do not alter earlier
                // snapshots; two assignments on the same date leave only the later snapshot.
                mapaPrzypisanychLokali.put(pw.getData(), new ArrayList<>(lokale));
            }
        }
        return mapaPrzypisanychLokali;
    }

    public NavigableMap<Date, List<Lokal>> getMalejacaMapaPrzypisanychLokali() {
        return getMapaPrzypisanychLokali().descendingMap();
    }

    public NavigableMap<Date, List<Lokal>> getMapaPrzypisanychLokali(Date dataOd, Date dataDo) {
        // Moves the start back to the latest snapshot at or before dataOd, so the holdings in
        // force at dataOd are included. With keys d1 and d3 and dataOd d2, the range becomes [d1,
        // dataDo). With no earlier key, dataOd is kept.
        dataOd = (Date) ObjectUtils.defaultIfNull(getMapaPrzypisanychLokali().floorKey(dataOd), dataOd);
        return getMapaPrzypisanychLokali().subMap(dataOd, true, dataDo, false);
    }

    // Returns the snapshot in force on the given date, or a new empty list before the first
    // assignment. The snapshot returned is the cached list itself.
    public List<Lokal> getLokale(Date data) {
        Map.Entry<Date, List<Lokal>> mapaLokaliEntry = getMapaPrzypisanychLokali().floorEntry(data);
        return mapaLokaliEntry != null ? mapaLokaliEntry.getValue() : new ArrayList<Lokal>();
    }

    public KlasaDokumentu getKlasaDokumentuNaliczen() {
        return klasaDokumentuNaliczen;
    }

    public void setKlasaDokumentuNaliczen(KlasaDokumentu klasaDokumentuNaliczen) {
        this.klasaDokumentuNaliczen = klasaDokumentuNaliczen;
    }

    public BigDecimal getSumaOplat() {
        return sumaOplat;
    }

    public void setSumaOplat(BigDecimal sumaOplat) {
        this.sumaOplat = sumaOplat;
    }

    public Collection<Zaliczka> getZaliczkiDoDruku() {
        return zaliczkiDoDruku;
    }

    public void setZaliczkiDoDruku(Collection<Zaliczka> zaliczkiDoDruku) {
        this.zaliczkiDoDruku = zaliczkiDoDruku;
    }

    public Set<Zaliczka> getZaliczki() {
        return zaliczki;
    }

    public void setZaliczki(Set<Zaliczka> zaliczki) {
        this.zaliczki = zaliczki;
    }

    // Indexes advances as premises, then month, then start date. Two advances with the same
    // premises, month and start leave only the one iterated last.
    public Map<Lokal, NavigableMap<Miesiac, NavigableMap<Date, Zaliczka>>> getMapaZaliczek() {
        if (mapaZaliczek == null) {
            mapaZaliczek = new HashMap<>();
            for (Zaliczka zaliczka : getZaliczki()) {
                Lokal lokal = zaliczka.getLokal();
                Miesiac miesiac = zaliczka.getMiesiac();
                Date data = zaliczka.getPoczatek();
                if (!mapaZaliczek.containsKey(lokal)) {
                    mapaZaliczek.put(lokal, new TreeMap<Miesiac, NavigableMap<Date, Zaliczka>>());
                }
                if (!mapaZaliczek.get(lokal).containsKey(miesiac)) {
                    mapaZaliczek.get(lokal).put(miesiac, new TreeMap<Date, Zaliczka>());
                }
                mapaZaliczek.get(lokal).get(miesiac).put(data, zaliczka);
            }
        }
        return mapaZaliczek;
    }

    public Set<Rozliczenie> getRozliczenia() {
        return rozliczenia;
    }

    public void setRozliczenia(Set<Rozliczenie> rozliczenia) {
        this.rozliczenia = rozliczenia;
    }

    // Same layout as getMapaZaliczek, but the month key is the settlement's end month
    // (getMiesiacDo).
    public Map<Lokal, NavigableMap<Miesiac, NavigableMap<Date, Rozliczenie>>> getMapaRozliczen() {
        if (mapaRozliczen == null) {
            mapaRozliczen = new HashMap<>();
            for (Rozliczenie rozliczenie : getRozliczenia()) {
                Lokal lokal = rozliczenie.getLokal();
                Miesiac miesiac = rozliczenie.getMiesiacDo();
                Date data = rozliczenie.getPoczatek();
                if (!mapaRozliczen.containsKey(lokal)) {
                    mapaRozliczen.put(lokal, new TreeMap<Miesiac, NavigableMap<Date, Rozliczenie>>());
                }
                if (!mapaRozliczen.get(lokal).containsKey(miesiac)) {
                    mapaRozliczen.get(lokal).put(miesiac, new TreeMap<Date, Rozliczenie>());
                }
                mapaRozliczen.get(lokal).get(miesiac).put(data, rozliczenie);
            }
        }
        return mapaRozliczen;
    }

    public List<Konto> getKonta() {
        return konta;
    }

    public void setKonta(List<Konto> konta) {
        this.konta = konta;
    }

    // Groups the accounts by the year of their chart of accounts using Guava's Multimaps.index.
    // Within each year the accounts keep the list order, which is by numer. The resulting map is
    // immutable.
    public Map<Rok, Collection<Konto>> getMapaKont() {
        if (mapaKont == null) {
            mapaKont = Multimaps.index(getKonta(), new Function<Konto, Rok>() {

                @Override
                public Rok apply(Konto k) {
                    return k.getPlanKont().getRok();
                }
            }).asMap();
        }
        return mapaKont;
    }

    // Checks the window from the year's first day up to, but excluding, the day after its last
    // day. The snapshot in force on the first day counts, so holdings assigned before the year and
    // not removed give true.
    public boolean posiadaPrzypisaniaWlasnosci(Rok rok) {
        Date d0 = rok.getPierwszyDzien();
        Date d1 = rok.getOstatniDzienPlus1();
        for (List<Lokal> lokale : getMapaPrzypisanychLokali(d0, d1).values()) {
            if (!lokale.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // Deletable only if no account has entries and there are no assignments, advances or
    // settlements. Every account is checked; the loop does not stop at the first one with entries.
    public boolean isUsuwalna() {
        boolean usuwalna = true;
        for (Konto k : getKonta()) {
            usuwalna &= k.getWpisy().isEmpty();
        }
        usuwalna &= getPrzypisania().isEmpty();
        usuwalna &= getZaliczki().isEmpty();
        usuwalna &= getRozliczenia().isEmpty();
        return usuwalna;
    }

    // Two sides are equal when compareTo returns 0, that is when their Podmiot objects compare
    // equal.
    public boolean equals(Strona strona) {
        if (strona == null || this.compareTo(strona) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Strona) || !this.equals((Strona) obj)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(Strona strona) {
        // With no Podmiot the result is -1 even against itself, so such a Strona equals nothing,
        // not even itself.
        return getPodmiot() != null ? getPodmiot().compareTo(strona.getPodmiot()) : -1;
    }

    @Override
    public String toString() {
        // Prints the Podmiot, or "null" when none is set.
        return String.valueOf(getPodmiot());
    }
}

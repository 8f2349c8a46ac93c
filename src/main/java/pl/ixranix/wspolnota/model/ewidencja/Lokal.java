/*
 * Persists a leaf of the hierarchy whose name is the address's numerLokalu and whose ordering and
 * equality both come from the address. On first use, its three cascaded collections of
 * PrzypisanieWlasnosci, Zaliczka and Rozliczenie are turned into date-ordered TreeMaps cached in
 * transient fields. The Strona map is derived from the assignment map, so getStrona and the ranged
 * getMapaStron read through both. Consumption and charge totals are computed on demand by summing
 * over meters and payment components. The remaining transient fields hold values filled in by
 * callers or by methods here, and none of them is stored.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.Valid;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.SkladnikZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;

@Entity
public class Lokal extends AbstrakcyjnyObiekt implements Comparable<Lokal> {
    
    /**
     * The owning side is the lokal field of PrzypisanieWlasnosci; every persistence operation on
     * this Lokal cascades to the assignments, which load only when the set is first read. The two
     * collections below are mapped the same way.
     */
    @OneToMany(mappedBy = "lokal", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<PrzypisanieWlasnosci> przypisaniaWlasnosci;
    @OneToMany(mappedBy = "lokal", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<Zaliczka> zaliczki;
    @OneToMany(mappedBy = "lokal", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<Rozliczenie> rozliczenia;
    @Transient
    @Valid
    private PrzypisanieWlasnosci nowePrzypisanie;
    @Transient
    private AbstrakcyjnaWartoscParametru staraWartoscParametru;
    @Transient
    private AbstrakcyjnaWartoscParametru nowaWartoscParametru;
    /**
     * Built from przypisaniaWlasnosci on the first call and then cached, so later changes to that
     * set are not seen. The same applies to the maps below built from zaliczki and rozliczenia.
     */
    @Transient
    private NavigableMap<Date, PrzypisanieWlasnosci> mapaPrzypisanWlasnosci;
    @Transient
    private NavigableMap<Date, Strona> mapaStron;
    @Transient
    private NavigableMap<Miesiac, NavigableMap<Date, Zaliczka>> mapaZaliczek;
    @Transient
    private NavigableMap<Date, Zaliczka> mapaNowychZaliczek;
    @Transient
    private NavigableMap<Miesiac, NavigableMap<Date, Rozliczenie>> mapaRozliczen;
    @Transient
    private NavigableMap<Date, Rozliczenie> mapaNowychRozliczen;
    /**
     * Kept as a Boolean so it can be unset; wybrany() reads null as false.
     */
    @Transient
    private Boolean wybrany;
    @Transient
    private Integer indeks;
    @Transient
    private String nazwaOsiedla;
    @Transient
    private String nazwaBudynku;
    @Transient
    private String nazwaKlatki;
    @Transient
    private BigDecimal wartoscParametru;
    @Transient
    private Map<Integer, List<Zaliczka>> mapaZaliczekDoDruku;
    @Transient
    private Map<Integer, BigDecimal> mapaSumOplat;
    @Transient
    private String adresLokalu1Linia;
    
    /**
     * Besides the no-argument form, a Lokal can be created under any of four parent kinds, each
     * passed on to the superclass.
     */
    public Lokal() {
    }
    
    public Lokal(Wspolnota wspolnota) {
        super(wspolnota);
    }
    
    public Lokal(Osiedle osiedle) {
        super(osiedle);
    }
    
    public Lokal(Budynek budynek) {
        super(budynek);
    }
    
    public Lokal(Klatka klatka) {
        super(klatka);
    }
    
    public Map<Integer, BigDecimal> getMapaSumOplat() {
        return mapaSumOplat;
    }
    
    public void setMapaSumOplat(Map<Integer, BigDecimal> mapaSumOplat) {
        this.mapaSumOplat = mapaSumOplat;
    }
    
    public Map<Integer, List<Zaliczka>> getMapaZaliczekDoDruku() {
        return mapaZaliczekDoDruku;
    }
    
    public void setMapaZaliczekDoDruku(Map<Integer, List<Zaliczka>> mapaZaliczekDoDruku) {
        this.mapaZaliczekDoDruku = mapaZaliczekDoDruku;
    }
    
    /**
     * Recomputes from the address on every call, so a value passed to the setter is overwritten on
     * the next read; the address must be non-null.
     */
    public String getAdresLokalu1Linia() {
        setAdresLokalu1Linia(this.getAdres().getAdres1Linia());
        return adresLokalu1Linia;
    }
    
    public void setAdresLokalu1Linia(String adresLokalu1Linia) {
        this.adresLokalu1Linia = adresLokalu1Linia;
    }
    
    public Set<PrzypisanieWlasnosci> getPrzypisaniaWlasnosci() {
        return przypisaniaWlasnosci;
    }
    
    public void setPrzypisaniaWlasnosci(Set<PrzypisanieWlasnosci> przypisaniaWlasnosci) {
        this.przypisaniaWlasnosci = przypisaniaWlasnosci;
    }
    
    public Set<Zaliczka> getZaliczki() {
        return zaliczki;
    }
    
    public void setZaliczki(Set<Zaliczka> zaliczki) {
        this.zaliczki = zaliczki;
    }
    
    public Set<Rozliczenie> getRozliczenia() {
        return rozliczenia;
    }
    
    public void setRozliczenia(Set<Rozliczenie> rozliczenia) {
        this.rozliczenia = rozliczenia;
    }
    
    public PrzypisanieWlasnosci getNowePrzypisanie() {
        return nowePrzypisanie;
    }
    
    public void setNowePrzypisanie(PrzypisanieWlasnosci nowePrzypisanie) {
        this.nowePrzypisanie = nowePrzypisanie;
    }
    
    public NavigableMap<Date, PrzypisanieWlasnosci> getMapaPrzypisanWlasnosci() {
        // Keyed by assignment date: when two assignments share a date, only the one iterated last
        // remains, and a null date makes TreeMap.put throw.
        if (mapaPrzypisanWlasnosci == null) {
            mapaPrzypisanWlasnosci = new TreeMap<>();
            for (PrzypisanieWlasnosci pw : getPrzypisaniaWlasnosci()) {
                mapaPrzypisanWlasnosci.put(pw.getData(), pw);
            }
        }
        return mapaPrzypisanWlasnosci;
    }
    
    public NavigableMap<Date, Strona> getMapaStron() {
        if (mapaStron == null) {
            mapaStron = new TreeMap<>();
            // Uses the same date keys as the assignment map, so each entry marks the date from
            // which that Strona applies.
            for (PrzypisanieWlasnosci pw : getMapaPrzypisanWlasnosci().values()) {
                mapaStron.put(pw.getData(), pw.getStronaPlus());
            }
        }
        return mapaStron;
    }
    
    public NavigableMap<Date, Strona> getMalejacaMapaStron() {
        // Returns a live descending view of the cached map, newest date first, without making a
        // copy.
        return getMapaStron().descendingMap();
    }
    
    public List<Map.Entry<Date, Strona>> getListaStron() {
        List<Map.Entry<Date, Strona>> lista = new ArrayList<>();
        // Copies the entries into a new list in ascending date order, so callers can index into
        // it.
        lista.addAll(getMapaStron().entrySet());
        return lista;
    }
    
    public NavigableMap<Date, Strona> getMapaStron(Date d1, Date d2) {
        // Moves d1 back to the latest key at or before it, so the Strona in force at d1 is
        // included; if there is no such key, d1 is kept. Example: with keys 1 Jan, 1 Mar and 1
        // Jun, d1 = 15 Feb and d2 = 1 Jun return 1 Jan and 1 Mar, because d2 is excluded. If the
        // adjusted d1 is after d2, subMap throws IllegalArgumentException.
        d1 = (Date) ObjectUtils.defaultIfNull(getMapaStron().floorKey(d1), d1);
        return getMapaStron().subMap(d1, true, d2, false);
    }
    
    public Strona getStrona(Date data) {
        // floorEntry picks the latest assignment date not after the given date; a date before the
        // first assignment gives null.
        Map.Entry<Date, Strona> mapaStronEntry = getMapaStron().floorEntry(data);
        return mapaStronEntry != null ? mapaStronEntry.getValue() : null;
    }
    
    public NavigableMap<Miesiac, NavigableMap<Date, Zaliczka>> getMapaZaliczek() {
        // Groups by month and then by start date; when two payments in one month share a start
        // date, only the last one iterated is kept.
        if (mapaZaliczek == null) {
            mapaZaliczek = new TreeMap<>();
            for (Zaliczka zaliczka : getZaliczki()) {
                Miesiac miesiac = zaliczka.getMiesiac();
                Date data = zaliczka.getPoczatek();
                if (!mapaZaliczek.containsKey(miesiac)) {
                    mapaZaliczek.put(miesiac, new TreeMap<Date, Zaliczka>());
                }
                mapaZaliczek.get(miesiac).put(data, zaliczka);
            }
        }
        return mapaZaliczek;
    }
    
    public NavigableMap<Date, Zaliczka> getZaliczki(Miesiac miesiac) {
        // Returns the cached inner map itself when present, so changes to it alter the cache; an
        // unknown month gets a new empty map that is not stored.
        if (getMapaZaliczek().containsKey(miesiac)) {
            return getMapaZaliczek().get(miesiac);
        } else {
            return new TreeMap<>();
        }
    }
    
    public NavigableMap<Date, Zaliczka> getMapaNowychZaliczek() {
        // Created empty on first access and kept afterwards; the setter may replace it, and
        // nothing in this class fills it.
        if (mapaNowychZaliczek == null) {
            mapaNowychZaliczek = new TreeMap<>();
        }
        return mapaNowychZaliczek;
    }
    
    public void setMapaNowychZaliczek(NavigableMap<Date, Zaliczka> mapaNowychZaliczek) {
        this.mapaNowychZaliczek = mapaNowychZaliczek;
    }
    
    public AbstrakcyjnaWartoscParametru getStaraWartoscParametru() {
        return staraWartoscParametru;
    }
    
    public void setStaraWartoscParametru(AbstrakcyjnaWartoscParametru staraWartoscParametru) {
        this.staraWartoscParametru = staraWartoscParametru;
    }
    
    public AbstrakcyjnaWartoscParametru getNowaWartoscParametru() {
        return nowaWartoscParametru;
    }
    
    public void setNowaWartoscParametru(AbstrakcyjnaWartoscParametru nowaWartoscParametru) {
        this.nowaWartoscParametru = nowaWartoscParametru;
    }
    
    public NavigableMap<Miesiac, NavigableMap<Date, Rozliczenie>> getMapaRozliczen() {
        if (mapaRozliczen == null) {
            mapaRozliczen = new TreeMap<>();
            for (Rozliczenie rozliczenie : getRozliczenia()) {
                // Settlements are grouped by their end month, so getRozliczenia(miesiac) finds one
                // only under the month it ends in; payments are grouped by their own month.
                Miesiac miesiac = rozliczenie.getMiesiacDo();
                Date data = rozliczenie.getPoczatek();
                if (!mapaRozliczen.containsKey(miesiac)) {
                    mapaRozliczen.put(miesiac, new TreeMap<Date, Rozliczenie>());
                }
                mapaRozliczen.get(miesiac).put(data, rozliczenie);
            }
        }
        return mapaRozliczen;
    }
    
    public NavigableMap<Date, Rozliczenie> getRozliczenia(Miesiac miesiac) {
        if (getMapaRozliczen().containsKey(miesiac)) {
            return getMapaRozliczen().get(miesiac);
        } else {
            return new TreeMap<>();
        }
    }
    
    public NavigableMap<Date, Rozliczenie> getRozliczenia(Miesiac miesiacOd, Miesiac miesiacDo) {
        NavigableMap<Date, Rozliczenie> rozliczenia = new TreeMap<>();
        for (Rozliczenie r : getRozliczenia()) {
            // Overlap test with inclusive bounds: a settlement from month 3 to 5 matches a query
            // from 5 to 8, because 3 <= 8 and 5 >= 5. The result is rebuilt on each call rather
            // than cached, and settlements sharing a start date keep only the last one iterated.
            boolean poczatekNiePozniejNizKoniec = r.getMiesiacOd().compareTo(miesiacDo) <= 0;
            boolean koniecNieWczesniejNizPoczatek = r.getMiesiacDo().compareTo(miesiacOd) >= 0;
            if (poczatekNiePozniejNizKoniec && koniecNieWczesniejNizPoczatek) {
                rozliczenia.put(r.getPoczatek(), r);
            }
        }
        return rozliczenia;
    }
    
    public NavigableMap<Date, Rozliczenie> getMapaNowychRozliczen() {
        // Created empty on first access and kept afterwards; this class has no setter for it and
        // never fills it.
        if (mapaNowychRozliczen == null) {
            mapaNowychRozliczen = new TreeMap<>();
        }
        return mapaNowychRozliczen;
    }
    
    public Boolean getWybrany() {
        return wybrany;
    }
    
    public void setWybrany(Boolean wybrany) {
        this.wybrany = wybrany;
    }
    
    public boolean wybrany() {
        // Null counts as unselected; the null test runs first, so the unboxing comparison never
        // sees null.
        if (this.wybrany == null || this.wybrany == false) {
            return false;
        } else {
            return true;
        }
        
    }
    
    public Integer getIndeks() {
        return indeks;
    }
    
    public void setIndeks(Integer indeks) {
        this.indeks = indeks;
    }
    
    public String getNazwaOsiedla() {
        return nazwaOsiedla;
    }
    
    public void setNazwaOsiedla(String nazwaOsiedla) {
        this.nazwaOsiedla = nazwaOsiedla;
    }
    
    public String getNazwaBudynku() {
        return nazwaBudynku;
    }
    
    public void setNazwaBudynku(String nazwaBudynku) {
        this.nazwaBudynku = nazwaBudynku;
    }
    
    public String getNazwaKlatki() {
        return nazwaKlatki;
    }
    
    public void setNazwaKlatki(String nazwaKlatki) {
        this.nazwaKlatki = nazwaKlatki;
    }
    
    public BigDecimal getWartoscParametru() {
        return wartoscParametru;
    }
    
    public void setWartoscParametru(BigDecimal wartoscParametru) {
        this.wartoscParametru = wartoscParametru;
    }
    
    public void setWartoscParametru(AbstrakcyjnyParametr parametr, Miesiac miesiac) {
        AbstrakcyjnaWartoscParametru ab = null;
        ab = getAbstrakcyjnaWartoscParametruRekurencyjnie(parametr, miesiac);
        // If no value is found, the previously held wartoscParametru stays as it was.
        if (ab != null) {
            setWartoscParametru(ab.getWartosc());
        }
    }
    
    /**
     * Returns true only if every given Cecha matches; a Cecha with no value found for this Lokal
     * counts as FALSE, and an empty map returns true. Example: {A: true, B: false} matches when A
     * is set to true and B has no value.
     */
    public boolean posiadaZgodne(Map<Cecha, Boolean> wartosciCech, Miesiac miesiac) {
        for (Map.Entry<Cecha, Boolean> wartosciCechEntry : wartosciCech.entrySet()) {
            WartoscCechy wartoscCechyWLokalu = getWartoscCechyRekurencyjnie(wartosciCechEntry.getKey(), miesiac);
            Boolean wartosc = wartoscCechyWLokalu != null ? wartoscCechyWLokalu.getWartosc() : Boolean.FALSE;
            if (wartosc != wartosciCechEntry.getValue()) {
                return false;
            }
        }
        return true;
    }
    
    public BigDecimal getZuzycie(Instalacja instalacja, Date d1, Date d2) {
        BigDecimal zuzycie = BigDecimal.ZERO;
        // A null installation gives zero rather than throwing, so the two-installation overload
        // also accepts null for either argument.
        if (instalacja != null) {
            for (Licznik licznik : getLiczniki(instalacja)) {
                zuzycie = zuzycie.add(licznik.getZuzycie(d1, d2));
            }
            return zuzycie;
        } else {
            return zuzycie;
        }
    }
    
    public BigDecimal getZuzycie(Instalacja istalacja1, Instalacja instalacja2, Date d1, Date d2) {
        return getZuzycie(istalacja1, d1, d2).add(getZuzycie(instalacja2, d1, d2));
    }
    
    public List<Zaliczka> getZaliczki(Strona strona, Date d1, Date d2) {
        List<Zaliczka> zaliczki = new ArrayList<>();
        for (Zaliczka zaliczka : getZaliczki()) {
            Strona _strona = zaliczka.getStrona();
            Date _d1 = zaliczka.getPoczatek();
            Date _d2 = zaliczka.getKoniec();
            // Strict overlap test: a payment from 1 Jan to 1 Feb does not match a query from 1 Feb
            // to 1 Mar, because 1 Feb is not before 1 Feb. All four dates must be non-null, and
            // strona must be non-null because equals is called on it; the payment's own Strona may
            // be null.
            if (d1.before(_d2) && _d1.before(d2)) {
                if (strona.equals(_strona)) {
                    zaliczki.add(zaliczka);
                }
            }
        }
        return zaliczki;
    }
    
    /**
     * Adds the values of the components whose definition equals the given one, across every
     * payment that getZaliczki(strona, d1, d2) selects; when nothing matches, the result is zero.
     */
    public BigDecimal getSumaWartosciNaliczen(DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki, Strona strona, Date d1, Date d2) {
        BigDecimal suma = BigDecimal.ZERO;
        for (Zaliczka zaliczka : getZaliczki(strona, d1, d2)) {
            for (SkladnikZaliczki skladnik : zaliczka.getSkladnikiZaliczki()) {
                if (skladnik.getDefinicjaSkladnikaZaliczki().equals(definicjaSkladnikaZaliczki)) {
                    suma = suma.add(skladnik.getWartosc());
                }
            }
        }
        return suma;
    }
    
    public void setNazwyObiektowNadrzednych() {
        List<AbstrakcyjnyObiekt> lista = new ArrayList<>();
        lista.addAll(getRodzicePlusDziecko());
        // Matches each entry by its getClazz tag and copies its name; if two entries share a tag,
        // the later one wins, and for a Klatka its numer is used.
        for (AbstrakcyjnyObiekt ab : lista) {
            if (ab.getClazz().equals("osiedle")) {
                Osiedle os = (Osiedle) ab;
                setNazwaOsiedla(os.getNazwa());
            }
            if (ab.getClazz().equals("budynek")) {
                Budynek bd = (Budynek) ab;
                setNazwaBudynku(bd.getNazwa());
            }
            if (ab.getClazz().equals("klatka")) {
                Klatka kl = (Klatka) ab;
                setNazwaKlatki(kl.getNumer());
            }
        }
    }
    
    @Override
    public String getNazwa() {
        // The name is stored in the address as numerLokalu, so both name accessors need a non-null
        // address.
        return getAdres().getNumerLokalu();
    }
    
    @Override
    public void setNazwa(String nazwa) {
        getAdres().setNumerLokalu(nazwa);
    }
    
    @Override
    public List<AbstrakcyjnyObiekt> getStruktura() {
        // A Lokal has no children in the structure, so Klatka.getStruktura ends at it.
        List<AbstrakcyjnyObiekt> struktura = new ArrayList<>();
        struktura.add(this);
        return struktura;
    }
    
    @Override
    public int compareTo(Lokal l) {
        // Ordering, and through it both equals methods, depends only on the addresses; l must be
        // non-null.
        return this.getAdres().compareTo(l.getAdres());
    }
    
    /**
     * This overload is chosen at compile time when the argument's static type is Lokal; two Lokal
     * objects with equal addresses count as equal whatever else differs.
     */
    public boolean equals(Lokal l) {
        if (this.compareTo(l) == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        // Null and non-Lokal objects give false; a Lokal goes on to the address comparison.
        if (obj != null && obj instanceof Lokal) {
            if (this.equals((Lokal) obj)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String toString() {
        // Shows ??? when numerLokalu is null or empty.
        return new StringBuilder("Lokal '").append(StringUtils.defaultIfEmpty(getAdres().getNumerLokalu(), "???")).append("'").toString();
    }
}

/*
 * Describes one way of computing a settlement component within its algorithm. It records the
 * calculation method, the price, parameter, area and up to two installations it draws on, the
 * feature values stored with it, an ordinal and an active flag. It owns the components computed
 * with it, and those components read its inputs and precisions when calculating and displaying
 * costs. getUwzgledniaZmianyWlasnosci tells the components whether to scale their cost by the
 * settlement's fraction, and toString produces the formula text they show.
 */
package pl.ixranix.wspolnota.model.oplaty.rozliczenia;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;

@Entity
public class WariantAlgorytmuSkladnikaRozliczenia extends DomainObject {

    /**
     * Parent algorithm; components reach their definition through it in
     * getDefinicjaSkladnikaRozliczenia.
     */
    @ManyToOne
    private AlgorytmSkladnikaRozliczenia algorytmSkladnikaRozliczenia;

    private Integer lp;

    private Boolean aktywny;

    @Enumerated(EnumType.STRING)
    private SposobWyliczania sposobWyliczania;

    /**
     * Feature values persisted as an element collection, with one Boolean per Cecha.
     */
    @ElementCollection
    private Map<Cecha, Boolean> wartosciCech;

    @ManyToOne
    private Cena cena;

    @ManyToOne
    private Parametr parametr;

    @ManyToOne
    private Powierzchnia powierzchnia;

    @ManyToOne
    private Instalacja instalacja1;
    @ManyToOne
    private Instalacja instalacja2;

    /**
     * All persistence operations cascade to the components, so removing a variant removes every
     * component computed with it; the set is loaded lazily.
     */
    @OneToMany(mappedBy = "wariantAlgorytmuSkladnikaRozliczenia", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<SkladnikRozliczenia> skladnikiRozliczenia;

    /**
     * Not persisted, so it is null on loaded and freshly built objects until set; clone leaves it
     * null.
     */
    @Transient
    private Map<Integer, Boolean> wartosciCechWgId;

    public AlgorytmSkladnikaRozliczenia getAlgorytmSkladnikaRozliczenia() {
        return algorytmSkladnikaRozliczenia;
    }

    public void setAlgorytmSkladnikaRozliczenia(AlgorytmSkladnikaRozliczenia algorytmSkladnikaRozliczenia) {
        this.algorytmSkladnikaRozliczenia = algorytmSkladnikaRozliczenia;
    }

    public Integer getLp() {
        return lp;
    }

    public void setLp(Integer lp) {
        this.lp = lp;
    }

    public Boolean getAktywny() {
        return aktywny;
    }

    public void setAktywny(Boolean aktywny) {
        this.aktywny = aktywny;
    }
    /**
     * Null-safe reading of aktywny: a missing value counts as inactive.
     */
    public boolean aktywny(){
        if(this.getAktywny() != null && this.getAktywny()){
            return true;
        }else{
            return false;
        }
    }

    public SposobWyliczania getSposobWyliczania() {
        return sposobWyliczania;
    }

    public void setSposobWyliczania(SposobWyliczania sposobWyliczania) {
        this.sposobWyliczania = sposobWyliczania;
    }

    public Map<Cecha, Boolean> getWartosciCech() {
        return wartosciCech;
    }

    public void setWartosciCech(Map<Cecha, Boolean> wartosciCech) {
        this.wartosciCech = wartosciCech;
    }

    public Cena getCena() {
        return cena;
    }

    public void setCena(Cena cena) {
        this.cena = cena;
    }

    public Parametr getParametr() {
        return parametr;
    }

    public void setParametr(Parametr parametr) {
        this.parametr = parametr;
    }

    public Powierzchnia getPowierzchnia() {
        return powierzchnia;
    }

    public void setPowierzchnia(Powierzchnia powierzchnia) {
        this.powierzchnia = powierzchnia;
    }

    public Instalacja getInstalacja1() {
        return instalacja1;
    }

    public void setInstalacja1(Instalacja instalacja1) {
        this.instalacja1 = instalacja1;
    }

    public Instalacja getInstalacja2() {
        return instalacja2;
    }

    public void setInstalacja2(Instalacja instalacja2) {
        this.instalacja2 = instalacja2;
    }

    public Set<SkladnikRozliczenia> getSkladnikiRozliczenia() {
        return skladnikiRozliczenia;
    }

    public void setSkladnikiRozliczenia(Set<SkladnikRozliczenia> skladnikiRozliczenia) {
        this.skladnikiRozliczenia = skladnikiRozliczenia;
    }

    public Map<Integer, Boolean> getWartosciCechWgId() {
        return wartosciCechWgId;
    }

    public void setWartosciCechWgId(Map<Integer, Boolean> wartosciCechWgId) {
        this.wartosciCechWgId = wartosciCechWgId;
    }

    /**
     * Copies the settings but not the owning algorithm, the components or wartosciCechWgId. The
     * wartosciCech entries are copied into a new map owned by the copy.
     */
    @Override
    public WariantAlgorytmuSkladnikaRozliczenia clone() {
        WariantAlgorytmuSkladnikaRozliczenia w = new WariantAlgorytmuSkladnikaRozliczenia();
        w.setLp(this.getLp());
        w.setAktywny(this.getAktywny());
        w.setSposobWyliczania(this.getSposobWyliczania());
        // Price, parameter, area and installations are shared references, so the copy points at
        // the same entities.
        w.setCena(this.getCena());
        w.setParametr(this.getParametr());
        w.setPowierzchnia(this.getPowierzchnia());
        w.setInstalacja1(this.getInstalacja1());
        w.setInstalacja2(this.getInstalacja2());
        w.setWartosciCech(this.getWartosciCech() == null ? null : new HashMap<Cecha, Boolean>(this.getWartosciCech()));
        return w;
    }

    /**
     * Returns true for NA_PODSTAWIE_ALGORYTMU, PODZIAL_WG_NALICZEN and PODZIAL_WG_LICZNIKOW. For
     * the other two methods, SkladnikRozliczenia scales the cost by the settlement's fraction and
     * shows that fraction in getObliczenia. A null method throws NullPointerException.
     */
    public Boolean getUwzgledniaZmianyWlasnosci() {
        switch (getSposobWyliczania()) {
            case NA_PODSTAWIE_ALGORYTMU:
            case PODZIAL_WG_NALICZEN:
            case PODZIAL_WG_LICZNIKOW:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        // Formula text for each method. The non-breaking spaces keep "zużycie" and "cena" on the
        // same line as the quoted name, and a null method throws NullPointerException.
        boolean i1nn = getInstalacja1() != null;
        boolean i2nn = getInstalacja2() != null;
        StringBuilder sb = new StringBuilder();
        switch (getSposobWyliczania()) {
            // Installations named A and B and a price named C give (zużycie "A" + zużycie "B") x
            // cena "C". The price must be set, and with no installation the text begins with " x
            // ".
            case NA_PODSTAWIE_ALGORYTMU:
                sb.append(i1nn && i2nn ? "(" : "");
                sb.append(i1nn ? "zużycie\u00A0\"" + getInstalacja1().getNazwa() + "\"" : "");
                sb.append(i1nn && i2nn ? " + " : "");
                sb.append(i2nn ? "zużycie\u00A0\"" + getInstalacja2().getNazwa() + "\"" : "");
                sb.append(i1nn && i2nn ? ")" : "");
                sb.append(" x ");
                sb.append("cena\u00A0\"" + getCena().getNazwa() + "\"");
                break;
            case PODZIAL_WG_NALICZEN:
                sb.append("podział wg naliczeń");
                break;
            case PODZIAL_WG_PARAMETRU:
                sb.append("podział wg parametru: ");
                sb.append("\"" + getParametr().getNazwa() + "\"");
                break;
            case PODZIAL_WG_POWIERZCHNI:
                sb.append("podział wg powierzchni: ");
                sb.append("\"" + getPowierzchnia().getNazwa() + "\"");
                break;
            // The first installation must be set here; the second is appended only when present.
            case PODZIAL_WG_LICZNIKOW:
                sb.append("podział wg liczników: ");
                sb.append("\"" + getInstalacja1().getNazwa() + "\"");
                if (getInstalacja2() != null) {
                    sb.append(" + ").append("\"" + getInstalacja2().getNazwa() + "\"");
                }
                break;
        }

        return sb.toString();
    }


    /**
     * The five calculation methods. They are stored by name, so renaming a constant stops existing
     * rows from mapping to it.
     */
    public enum SposobWyliczania {
        NA_PODSTAWIE_ALGORYTMU,
        PODZIAL_WG_NALICZEN,
        PODZIAL_WG_PARAMETRU,
        PODZIAL_WG_POWIERZCHNI,
        PODZIAL_WG_LICZNIKOW
    }
}

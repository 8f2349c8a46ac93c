/*
 * Represents a meter on a building object: its installation type, number, precision, installation
 * and removal dates, and its readings kept in date order. Readings can be reached as the ordered
 * list or through a date-keyed map built lazily from that list, which serves range lookups and
 * consumption totals. Activity checks compare a date with the installation window, and meters sort
 * by number.
 */
package pl.ixranix.wspolnota.model.media;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;

@Entity
public class Licznik extends DomainObject implements Comparable<Licznik> {

    @ManyToOne
    private AbstrakcyjnyObiekt obiekt;

    @NotNull(message = "Wybierz typ instalacji!")
    @ManyToOne
    private Instalacja instalacja;

    @NotEmpty(message = "Wprowadź numer!")
    private String numer;

    /**
     * Bounded to 0..5; Odczyt rounds stored readings and consumption to this many decimal places.
     */
    @NotNull(message = "Określ precyzję!")
    @Range(min = 0, max = 5, message = "Wprowadź liczbę z zakresu 0..5!")
    private Integer precyzja;

    @NotNull(message = "Wprowadź datę instalacji!")
    @Temporal(TemporalType.DATE)
    private Date dataInstalacji;

    @Temporal(TemporalType.DATE)
    private Date dataDeinstalacji;

    /**
     * Ordered ascending by date when loaded, which getPierwszyOdczyt and getOstatniOdczyt count
     * on; readings added in memory are not re-sorted.
     */
    @OneToMany(mappedBy = "licznik", cascade = CascadeType.ALL)
    @OrderBy("data ASC")
    private List<Odczyt> odczyty;

    /**
     * Not persisted; it is built on first use by getMapaOdczytow and then reused, so readings
     * added or changed afterwards are not reflected in it.
     */
    @Transient
    private NavigableMap<Date, Odczyt> mapaOdczytow;

    public Licznik() {
    }

    public Licznik(AbstrakcyjnyObiekt obiekt, Instalacja instalacja) {
        setObiekt(obiekt);
        setInstalacja(instalacja);
    }

    /**
     * @return the obiekt
     */
    public AbstrakcyjnyObiekt getObiekt() {
        return obiekt;
    }

    /**
     * @param obiekt the obiekt to set
     */
    public void setObiekt(AbstrakcyjnyObiekt obiekt) {
        this.obiekt = obiekt;
    }

    /**
     * @return the instalacja
     */
    public Instalacja getInstalacja() {
        return instalacja;
    }

    /**
     * @param instalacja the instalacja to set
     */
    public void setInstalacja(Instalacja instalacja) {
        this.instalacja = instalacja;
    }

    /**
     * @return the numer
     */
    public String getNumer() {
        return numer;
    }

    /**
     * @param numer the numer to set
     */
    public void setNumer(String numer) {
        this.numer = numer;
    }

    /**
     * @return the precyzja
     */
    public Integer getPrecyzja() {
        return precyzja;
    }

    /**
     * @param precyzja the precyzja to set
     */
    public void setPrecyzja(Integer precyzja) {
        this.precyzja = precyzja;
    }

    /**
     * @return the dataInstalacji
     */
    public Date getDataInstalacji() {
        return dataInstalacji;
    }

    /**
     * @param dataInstalacji the dataInstalacji to set
     */
    public void setDataInstalacji(Date dataInstalacji) {
        this.dataInstalacji = dataInstalacji;
    }

    /**
     * @return the dataDeinstalacji
     */
    public Date getDataDeinstalacji() {
        return dataDeinstalacji;
    }

    /**
     * @param dataDeinstalacji the dataDeinstalacji to set
     */
    public void setDataDeinstalacji(Date dataDeinstalacji) {
        this.dataDeinstalacji = dataDeinstalacji;
    }

    /**
     * @return the odczyty
     */
    public List<Odczyt> getOdczyty() {
        return odczyty;
    }

    /**
     * @param odczyty the odczyty to set
     */
    public void setOdczyty(List<Odczyt> odczyty) {
        this.odczyty = odczyty;
    }

    /**
     * Both ends are inclusive: a meter is active on its installation day and on its removal day,
     * and with no removal date it stays active from installation on. A null date yields null
     * rather than false, and dataInstalacji must be set.
     */
    public Boolean isAktywny(Date d) {
        if (d != null) {
            if (!getDataInstalacji().after(d) && (getDataDeinstalacji() == null || !getDataDeinstalacji().before(d))) {
                return true;
            }
            return false;
        }
        return null;
    }

    public Boolean isAktywny() {
        return isAktywny(new Date());
    }

    /**
     * Exposes isAktywny() as a property named aktywny for bean-style access.
     */
    public Boolean getAktywny() {
        return isAktywny();
    }

    public Odczyt getPierwszyOdczyt() {
        return getOdczyty() != null && !getOdczyty().isEmpty() ? odczyty.get(0) : null;
    }

    public Odczyt getOstatniOdczyt() {
        return getOdczyty() != null && !getOdczyty().isEmpty() ? odczyty.get(odczyty.size() - 1) : null;
    }

    public BigDecimal getStan() {
        Odczyt ostatniOdczyt = getOstatniOdczyt();
        if (ostatniOdczyt != null) {
            return ostatniOdczyt.getStan();
        } else {
            return null;
        }
    }

    /**
     * When two readings share a date, the later one in the list replaces the earlier one in the
     * map.
     */
    public NavigableMap<Date, Odczyt> getMapaOdczytow() {
        if (mapaOdczytow == null) {
            mapaOdczytow = new TreeMap<>();
            for (Odczyt odczyt : getOdczyty()) {
                mapaOdczytow.put(odczyt.getData(), odczyt);
            }
        }
        return mapaOdczytow;
    }

    /**
     * Uses lowerKey, so a reading dated exactly d is not returned, only the latest one strictly
     * before it.
     */
    public Odczyt getOdczytPoprzedzajacy(Date d) {
        Date _d = getMapaOdczytow().lowerKey(d);
        return _d != null ? getMapaOdczytow().get(_d) : null;
    }

    /**
     * subMap includes d1 and excludes d2, and it throws IllegalArgumentException if d1 is after
     * d2; the returned view reads from the cached map.
     */
    public Collection<Odczyt> getOdczyty(Date d1, Date d2) {
        return getMapaOdczytow().subMap(d1, d2).values();
    }

    /**
     * Sums the stored zuzycie of each reading in the half-open range from d1 to d2; with no
     * readings in range the result is zero. Each reading in range needs a non-null zuzycie.
     */
    public BigDecimal getZuzycie(Date d1, Date d2) {
        BigDecimal zuzycie = new BigDecimal(0);
        for (Odczyt odczyt : getOdczyty(d1, d2)) {
            zuzycie = zuzycie.add(odczyt.getZuzycie());
        }
        return zuzycie;
    }

    /**
     * Uses plain String order of numer, so 10 sorts before 9.
     */
    @Override
    public int compareTo(Licznik l) {
        return getNumer().compareTo(l.getNumer());
    }
}

/*
 * Persistent month of a Rok that owns the documents, parameter values, feature values and
 * settlement and advance algorithms assigned to it through mappedBy "miesiac". Its numeric index,
 * 100 times the year number plus the month number, drives comparison, equality and hashing. Date
 * helpers build Joda LocalDate values from the year and month and convert them to java.util.Date
 * at the start of the day in the default time zone. Month number 0 is created already closed.
 */
package pl.ixranix.wspolnota.model.fk;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.AlgorytmSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;
import pl.ixranix.wspolnota.utils.DateUtils;

@Entity
public class Miesiac extends DomainObject implements Comparable<Miesiac>, Cloneable {

    @ManyToOne
    private Rok rok;
    private Integer numer;
    private Boolean zamkniety;
    @OneToMany(mappedBy = "miesiac", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<Dokument> dokumenty;
    @OneToMany(mappedBy = "miesiac", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<AbstrakcyjnaWartoscParametru> abstrakcyjneWartosciParametrow;
    @OneToMany(mappedBy = "miesiac", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<WartoscCechy> wartosciCech;
    @OneToMany(mappedBy = "miesiac", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<AlgorytmSkladnikaRozliczenia> algorytmySkladnikowRozliczen;
    @OneToMany(mappedBy = "miesiac", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    private Set<AlgorytmSkladnikaZaliczki> algorytmySkladnikowZaliczek;

    public Miesiac() {
    }

    /**
     * Month 0 starts closed and every other month starts open.
     */
    public Miesiac(Rok rok, Integer numer) {
        this.rok = rok;
        this.numer = numer;
        this.zamkniety = numer == 0;
    }

    public Rok getRok() {
        return rok;
    }

    public void setRok(Rok rok) {
        this.rok = rok;
    }

    public Integer getNumer() {
        return numer;
    }

    public void setNumer(Integer numer) {
        this.numer = numer;
    }

    public Boolean getZamkniety() {
        return zamkniety;
    }

    public void setZamkniety(Boolean zamkniety) {
        this.zamkniety = zamkniety;
    }

    /**
     * For example, a Rok numbered 7 with month 3 gives 703. Months stay unique per year as long as
     * numer is below 100.
     */
    public Integer getIndeks() {
        return 100 * this.getRok().getNumer() + this.getNumer();
    }

    /**
     * Looks up the name by month number, so numer 0 uses the array's first element.
     */
    public String getNazwa() {
        return DateUtils.nazwyMiesiecy[numer];
    }

    public Set<Dokument> getDokumenty() {
        return dokumenty;
    }

    public void setDokumenty(Set<Dokument> dokumenty) {
        this.dokumenty = dokumenty;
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

    public Set<AlgorytmSkladnikaRozliczenia> getAlgorytmySkladnikowRozliczen() {
        return algorytmySkladnikowRozliczen;
    }

    public void setAlgorytmySkladnikowRozliczen(Set<AlgorytmSkladnikaRozliczenia> algorytmySkladnikowRozliczen) {
        this.algorytmySkladnikowRozliczen = algorytmySkladnikowRozliczen;
    }

    public Set<AlgorytmSkladnikaZaliczki> getAlgorytmySkladnikowZaliczek() {
        return algorytmySkladnikowZaliczek;
    }

    public void setAlgorytmySkladnikowZaliczek(Set<AlgorytmSkladnikaZaliczki> algorytmySkladnikowZaliczek) {
        this.algorytmySkladnikowZaliczek = algorytmySkladnikowZaliczek;
    }

    /**
     * LocalDate accepts months 1 to 12 only, so the date helpers throw for month 0. They also
     * throw for a day that is not in the month.
     */
    private LocalDate _getDzien(Integer n) {
        return new LocalDate(this.getRok().getNumer(), this.getNumer(), n);
    }

    private Date _date(LocalDate d) {
        return d.toDateTimeAtStartOfDay().toDate();
    }

    public Date getDzien(Integer n) {
        return _date(_getDzien(n));
    }

    public Date getPierwszyDzien() {
        return _date(_getDzien(1));
    }

    public Date getOstatniDzien() {
        // Rolls day 1 to the highest day-of-month value, so leap years give the 29th for month 2.
        return _date(_getDzien(1).dayOfMonth().withMaximumValue());
    }

    public Date getOstatniDzienPlus1() {
        // Returns the start of the first day of the following month, which suits exclusive upper
        // bounds. Month 12 rolls over into the next year.
        return _date(_getDzien(1).dayOfMonth().withMaximumValue().plusDays(1));
    }

    public Integer getLiczbaDni() {
        // Counts the days between the first and the last day, then adds 1 for the last day itself.
        // Month 2 in a leap year gives 28 + 1 = 29.
        final Days days = Days.daysBetween(new LocalDate(getPierwszyDzien()), new LocalDate(getOstatniDzien()));
        return days.getDays() + 1;
    }

    public String getNazwaDopelniacze() {
        return DateUtils.dopelniaczeNazwMiesiecy[numer];
    }

    @Override
    public int compareTo(Miesiac m) {
        // Subtracting indexes gives a negative, zero or positive result, and the small values
        // cannot overflow.
        return this.getIndeks() - m.getIndeks();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof Miesiac) {
                if (this.equals((Miesiac) obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean equals(Miesiac m) {
        // Months are equal when their indexes match, regardless of id or closed state.
        if (this.compareTo(m) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.getIndeks();
    }

    @Override
    public String toString() {
        return this.getNazwa();
    }

    @Override
    public Miesiac clone() {
        // Copies only the id, year reference, number and closed flag. The Rok object is shared
        // with the original, and the clone's collections are left null.
        Miesiac miesiac = new Miesiac();
        miesiac.setId(this.getId());
        miesiac.setRok(this.getRok());
        miesiac.setNumer(this.getNumer());
        miesiac.setZamkniety(this.getZamkniety());
        return miesiac;
    }

}

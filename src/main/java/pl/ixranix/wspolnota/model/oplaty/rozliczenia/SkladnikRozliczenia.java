/*
 * Holds one computed line of a settlement: the inputs of its cost formula (a fraction, a
 * parameter, an area, installation consumption and a price), the resulting cost, the charges it is
 * set against and their difference. obliczSumeKosztow multiplies the inputs that are present,
 * divides by the fraction's denominator and, for variants that do not account for ownership
 * changes, scales the result by the settlement's own fraction. obliczWartosc must run after that
 * and after sumaNaliczen is set. The variant supplies the display precision, the installations
 * whose meter readings getOdczyty gathers for the settlement period, and the formula text;
 * toString and getObliczenia render the same inputs as a readable product.
 */
package pl.ixranix.wspolnota.model.oplaty.rozliczenia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.media.Odczyt;

@Entity
public class SkladnikRozliczenia extends DomainObject {

    /**
     * Removal cascades from this component to its settlement, so removing a component through JPA
     * also removes the Rozliczenie it points to.
     */
    @ManyToOne(cascade = CascadeType.REMOVE)
    private Rozliczenie rozliczenie;

    @ManyToOne
    private WariantAlgorytmuSkladnikaRozliczenia wariantAlgorytmuSkladnikaRozliczenia;

    @ManyToOne
    private StawkaVAT stawkaVAT;

    /**
     * Charges and costs of this component; wartosc holds their difference once obliczWartosc has
     * run.
     */
    private BigDecimal sumaNaliczen;
    private BigDecimal sumaKosztow;
    private BigDecimal wartosc;

    /**
     * Fraction licznik/mianownik applied to the cost; obliczSumeKosztow treats the whole formula
     * as zero unless both are set.
     */
    private BigDecimal licznik;
    private BigDecimal mianownik;
    private BigDecimal cena;
    private BigDecimal parametr;
    private BigDecimal powierzchnia;
    /**
     * Consumption amounts for the variant's first and second installation, added together when
     * both are present.
     */
    private BigDecimal instalacja1;
    private BigDecimal instalacja2;

    /**
     * Not persisted; filled on the first call to getOdczyty and kept for the life of this object.
     */
    @Transient
    private List<Odczyt> odczyty;

    public Rozliczenie getRozliczenie() {
        return rozliczenie;
    }

    public void setRozliczenie(Rozliczenie rozliczenie) {
        this.rozliczenie = rozliczenie;
    }

    public WariantAlgorytmuSkladnikaRozliczenia getWariantAlgorytmuSkladnikaRozliczenia() {
        return wariantAlgorytmuSkladnikaRozliczenia;
    }

    public void setWariantAlgorytmuSkladnikaRozliczenia(WariantAlgorytmuSkladnikaRozliczenia wariantAlgorytmuSkladnikaRozliczenia) {
        this.wariantAlgorytmuSkladnikaRozliczenia = wariantAlgorytmuSkladnikaRozliczenia;
    }

    public BigDecimal getWartosc() {
        return wartosc;
    }

    public void setWartosc(BigDecimal wartosc) {
        this.wartosc = wartosc;
    }

    public BigDecimal getLicznik() {
        return licznik;
    }

    public void setLicznik(BigDecimal licznik) {
        this.licznik = licznik;
    }

    public BigDecimal getMianownik() {
        return mianownik;
    }

    public void setMianownik(BigDecimal mianownik) {
        this.mianownik = mianownik;
    }

    public BigDecimal getCena() {
        return cena;
    }

    public void setCena(BigDecimal cena) {
        this.cena = cena;
    }

    public BigDecimal getParametr() {
        return parametr;
    }

    public void setParametr(BigDecimal parametr) {
        this.parametr = parametr;
    }

    public BigDecimal getPowierzchnia() {
        return powierzchnia;
    }

    public void setPowierzchnia(BigDecimal powierzchnia) {
        this.powierzchnia = powierzchnia;
    }

    public BigDecimal getInstalacja1() {
        return instalacja1;
    }

    public void setInstalacja1(BigDecimal instalacja1) {
        this.instalacja1 = instalacja1;
    }

    public BigDecimal getInstalacja2() {
        return instalacja2;
    }

    public void setInstalacja2(BigDecimal instalacja2) {
        this.instalacja2 = instalacja2;
    }

    public StawkaVAT getStawkaVAT() {
        return stawkaVAT;
    }

    public void setStawkaVAT(StawkaVAT stawkaVAT) {
        this.stawkaVAT = stawkaVAT;
    }

    public BigDecimal getSumaNaliczen() {
        return sumaNaliczen;
    }

    public void setSumaNaliczen(BigDecimal sumaBruttoNaliczen) {
        this.sumaNaliczen = sumaBruttoNaliczen;
    }

    public BigDecimal getSumaKosztow() {
        return sumaKosztow;
    }

    public void setSumaKosztow(BigDecimal sumaBruttoKosztow) {
        this.sumaKosztow = sumaBruttoKosztow;
    }
    /**
     * Collects the variant's installations in order and skips missing ones, so the list has zero,
     * one or two entries; a variant must be set.
     */
    private List<Instalacja> getInstalacje() {
        List<Instalacja> instalacje = new ArrayList<>();
        WariantAlgorytmuSkladnikaRozliczenia wariant = getWariantAlgorytmuSkladnikaRozliczenia();
        Instalacja instalacja1 = wariant.getInstalacja1();
        Instalacja instalacja2 = wariant.getInstalacja2();
        if (instalacja1 != null) {
            instalacje.add(getWariantAlgorytmuSkladnikaRozliczenia().getInstalacja1());
        }
        if (instalacja2 != null) {
            instalacje.add(instalacja2);
        }
        return instalacje;
    }
    /**
     * Built once. For each installation of the variant and each meter of the settlement's premises
     * for that installation, it adds the last reading before the period start when one exists,
     * then the readings from start to end. Each meter thus contributes a baseline for its
     * consumption over the period. Later changes to the settlement or variant are not reflected
     * after the first call.
     */
    public List<Odczyt> getOdczyty() {
        if (odczyty == null) {
            odczyty = new ArrayList<>();
            Lokal lokal = rozliczenie.getLokal();
            Rozliczenie rozliczenie = getRozliczenie();
            Date d1 = rozliczenie.getPoczatek();
            Date d2 = rozliczenie.getKoniec();
            for (Instalacja instalacja : getInstalacje()) {
                for (Licznik licznik : lokal.getLiczniki(instalacja)) {                    
                    Odczyt poprzedzajacy = licznik.getOdczytPoprzedzajacy(d1);
                    if(poprzedzajacy != null){
                        odczyty.add(poprzedzajacy);
                    }
                    odczyty.addAll(licznik.getOdczyty(d1,d2));
                }
            }
        }
        return odczyty;
    }
    /**
     * Example: licznik 1, mianownik 2, powierzchnia 50.00, cena 3.00, settlement fraction 1/1. The
     * steps give 1 x 50.00 = 50.00, x 3.00 = 150.0000, / 2 = 75.0000, which is stored as 75.00.
     */
    public void obliczSumeKosztow() {
        BigDecimal sumaKosztow = BigDecimal.ZERO;
        // Starting from the numerator means that without a full fraction the cost stays zero,
        // whatever the other factors are.
        if (getLicznik() != null && getMianownik() != null) {
            sumaKosztow = getLicznik();
        }
        if (getParametr() != null) {
            sumaKosztow = sumaKosztow.multiply(getParametr());
        }
        if (getPowierzchnia() != null) {
            sumaKosztow = sumaKosztow.multiply(getPowierzchnia());
        }
        if (getInstalacja1() != null) {
            if (getInstalacja2() != null) {
                sumaKosztow = sumaKosztow.multiply(getInstalacja1().add(getInstalacja2()));
            } else {
                sumaKosztow = sumaKosztow.multiply(getInstalacja1());
            }
        }
        if (getCena() != null) {
            sumaKosztow = sumaKosztow.multiply(getCena());
        }
        // divide with only a RoundingMode keeps the dividend's scale, so the rounding depends on
        // the scales of the factors multiplied so far; a bare 1/3 at scale 0 yields 0. A zero
        // mianownik throws ArithmeticException.
        if (getLicznik() != null && getMianownik() != null) {
            sumaKosztow = sumaKosztow.divide(getMianownik(), RoundingMode.HALF_UP);
        }
        Rozliczenie rozliczenie = getRozliczenie();
        WariantAlgorytmuSkladnikaRozliczenia wariant = getWariantAlgorytmuSkladnikaRozliczenia();
        // The settlement fraction is applied only when the variant does not account for ownership
        // changes. intValue drops any fractional part of both numbers, and a zero denominator
        // throws ArithmeticException.
        if (rozliczenie.getLicznik() != null && rozliczenie.getMianownik() != null && !wariant.getUwzgledniaZmianyWlasnosci()) {
            sumaKosztow = sumaKosztow.multiply(new BigDecimal(rozliczenie.getLicznik().intValue()));
            sumaKosztow = sumaKosztow.divide(new BigDecimal(rozliczenie.getMianownik().intValue()), RoundingMode.HALF_UP);
        }

        // Final rounding to two decimal places, which is the scale getSumaKosztow returns.
        sumaKosztow = sumaKosztow.setScale(2, RoundingMode.HALF_UP);
        setSumaKosztow(sumaKosztow);
    }

    /**
     * Throws NullPointerException unless sumaNaliczen and sumaKosztow are both set.
     */
    public void obliczWartosc() {
        setWartosc(getSumaNaliczen().subtract(getSumaKosztow()));
    }

    /**
     * Enum constant name of the variant's calculation method.
     */
    public String getSposobWyliczenia() {
        return getWariantAlgorytmuSkladnikaRozliczenia().getSposobWyliczania().toString();
    }

    public String getWzor() {
        return getWariantAlgorytmuSkladnikaRozliczenia().toString();
    }

    /**
     * Prefixes the settlement fraction, as in "1/2 x ...", under the same variant condition as the
     * scaling in obliczSumeKosztow. An equal numerator and denominator are left out because
     * scaling by them changes nothing.
     */
    public String getObliczenia() {
        if (!getRozliczenie().getLicznik().equals(getRozliczenie().getMianownik()) && !getWariantAlgorytmuSkladnikaRozliczenia().getUwzgledniaZmianyWlasnosci()) {
            return getRozliczenie().getLicznik() + "/" + getRozliczenie().getMianownik() + " x " + toString();
        } else {
            return toString();
        }
    }

    public DefinicjaSkladnikaRozliczenia getDefinicjaSkladnikaRozliczenia() {
        return getWariantAlgorytmuSkladnikaRozliczenia().getAlgorytmSkladnikaRozliczenia().getDefinicjaSkladnikaRozliczenia();
    }

    @Override
    public String toString() {
        // Comma as the decimal separator; the other symbols come from the default locale.
        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        df.setDecimalFormatSymbols(dfs);
        WariantAlgorytmuSkladnikaRozliczenia w = getWariantAlgorytmuSkladnikaRozliczenia();
        List<String> czynniki = new ArrayList<>();
        // licznik and mianownik must both be set here. With mianownik 1, only a numerator other
        // than 1 is shown, and 1/1 adds no factor.
        if (mianownik.compareTo(BigDecimal.ONE) != 0) {
            czynniki.add(licznik + "/" + mianownik);
        } else if (licznik.compareTo(BigDecimal.ONE) != 0) {
            czynniki.add(licznik + "");
        }
        if (parametr != null) {
            // The precision comes from the variant's Parametr, so a parametr value requires the
            // variant to have one; the area below works the same way.
            df.setMinimumFractionDigits(w.getParametr().getPrecyzja());
            df.setMaximumFractionDigits(w.getParametr().getPrecyzja());
            czynniki.add(df.format(parametr));
        }
        if (powierzchnia != null) {
            df.setMinimumFractionDigits(w.getPowierzchnia().getPrecyzja());
            df.setMaximumFractionDigits(w.getPowierzchnia().getPrecyzja());
            czynniki.add(df.format(powierzchnia));
        }
        if (w != null) {
            // Both installation values share the larger precision of the two installations, with a
            // missing installation counting as 0.
            Integer precyzjaInstalacji = Math.max(w.getInstalacja1() != null ? w.getInstalacja1().getPrecyzja() : 0, w.getInstalacja2() != null ? w.getInstalacja2().getPrecyzja() : 0);

            df.setMinimumFractionDigits(precyzjaInstalacji);
            df.setMaximumFractionDigits(precyzjaInstalacji);
            if (instalacja1 != null) {
                if (instalacja2 != null) {
                    czynniki.add("(" + df.format(instalacja1) + " + " + df.format(instalacja2) + ")");
                } else {
                    czynniki.add(df.format(instalacja1));
                }
            }
        }
        // The price always shows two decimals and the currency. A negative price is bracketed, so
        // cena -3.5 gives "(-3,50) zł".
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        if (cena != null) {
            if (cena.compareTo(BigDecimal.ZERO) < 0) {
                czynniki.add("(" + df.format(cena) + ")" + " zł");
            } else {
                czynniki.add(df.format(cena) + " zł");
            }
        }
        // Example: licznik 1, mianownik 2, powierzchnia 50.5 at precision 2 and cena 3 give "1/2 x
        // 50,50 x 3,00 zł".
        return StringUtils.join(czynniki.toArray(), " x ");
    }




}

/*
 * Stores one computed line of a Zaliczka: the factors of its amount, the variant that produced it,
 * an optional settlement component and a VAT rate. obliczWartosc multiplies the non-null factors,
 * scales the product by the Zaliczka's licznik/mianownik fraction and stores the result at two
 * decimals in wartosc. toString renders the same factors as text joined with " x ", taking
 * precision and unit symbols from the variant's metadata. getDefinicjaSkladnikaZaliczki reaches
 * the definition through the variant and its algorithm.
 */
package pl.ixranix.wspolnota.model.oplaty.zaliczki;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.SkladnikRozliczenia;

@Entity
public class SkladnikZaliczki extends DomainObject {

    /**
     * REMOVE cascades from this many-to-one side, so removing this component also removes its
     * Zaliczka.
     */
    @ManyToOne(cascade = CascadeType.REMOVE)
    private Zaliczka zaliczka;
    
    @ManyToOne
    private WariantAlgorytmuSkladnikaZaliczki wariantAlgorytmuSkladnikaZaliczki;
    /**
     * As with zaliczka, removing this component also removes the linked SkladnikRozliczenia.
     */
    @ManyToOne(optional=true, cascade = CascadeType.REMOVE)
    private SkladnikRozliczenia skladnikRozliczenia;

    @ManyToOne
    private StawkaVAT stawkaVAT;
    
    private BigDecimal wartosc;
    private BigDecimal licznik;
    private BigDecimal mianownik;
    private BigDecimal cena;
    private BigDecimal parametr;
    private BigDecimal powierzchnia;
    private BigDecimal norma1;
    private BigDecimal norma2;

    public Zaliczka getZaliczka() {
        return zaliczka;
    }

    public void setZaliczka(Zaliczka zaliczka) {
        this.zaliczka = zaliczka;
    }

    public WariantAlgorytmuSkladnikaZaliczki getWariantAlgorytmuSkladnikaZaliczki() {
        return wariantAlgorytmuSkladnikaZaliczki;
    }

    public void setWariantAlgorytmuSkladnikaZaliczki(WariantAlgorytmuSkladnikaZaliczki wariantAlgorytmuSkladnikaZaliczki) {
        this.wariantAlgorytmuSkladnikaZaliczki = wariantAlgorytmuSkladnikaZaliczki;
    }

    public SkladnikRozliczenia getSkladnikRozliczenia() {
        return skladnikRozliczenia;
    }

    public void setSkladnikRozliczenia(SkladnikRozliczenia skladnikRozliczenia) {
        this.skladnikRozliczenia = skladnikRozliczenia;
    }
    
    public StawkaVAT getStawkaVAT() {
        return stawkaVAT;
    }

    public void setStawkaVAT(StawkaVAT stawkaVAT) {
        this.stawkaVAT = stawkaVAT;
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

    public BigDecimal getNorma1() {
        return norma1;
    }

    public void setNorma1(BigDecimal norma1) {
        this.norma1 = norma1;
    }

    public BigDecimal getNorma2() {
        return norma2;
    }

    public void setNorma2(BigDecimal norma2) {
        this.norma2 = norma2;
    }

    /**
     * Null norms count as zero, so norma1 2.5 with norma2 null gives 2.5.
     */
    public BigDecimal getSumaNorm() {
        BigDecimal sumaNorm = BigDecimal.ZERO;
        if (this.getNorma1() != null) {
            sumaNorm = sumaNorm.add(this.getNorma1());
        }
        if (this.getNorma2() != null) {
            sumaNorm = sumaNorm.add(this.getNorma2());
        }
        return sumaNorm;
    }

    /**
     * The result starts at zero and only the licznik/mianownik quotient lifts it. If either is
     * null, every later multiplication keeps zero and wartosc becomes 0.00. Example: 1/2 x
     * parametr 3 x cena 4.50 gives 6.75.
     */
    public void obliczWartosc() {
        BigDecimal wartosc = BigDecimal.ZERO;
        if (this.getLicznik() != null && this.getMianownik() != null) {
            // The quotient keeps 16 significant digits, e.g. 1 / 3 gives 0.3333333333333333; only
            // the stored amount is rounded. A zero mianownik throws ArithmeticException.
            wartosc = this.getLicznik().divide(this.getMianownik(), MathContext.DECIMAL64);
        }
        // Each null factor is skipped rather than treated as zero.
        if (this.getParametr() != null) {
            wartosc = wartosc.multiply(this.getParametr());
        }
        if (this.getPowierzchnia() != null) {
            wartosc = wartosc.multiply(this.getPowierzchnia());
        }
        // norma2 is used only alongside norma1, as their sum. norma2 alone is ignored here, unlike
        // getSumaNorm, which still counts it.
        if (this.getNorma1() != null) {
            if (this.getNorma2() != null) {
                wartosc = wartosc.multiply(this.getNorma1().add(this.getNorma2()));
            } else {
                wartosc = wartosc.multiply(this.getNorma1());
            }
        }
        if (this.getCena() != null) {
            wartosc = wartosc.multiply(this.getCena());
        }
        // getZaliczka must be set, or this throws NullPointerException. The fraction's parts are
        // truncated by intValue, so 2.9 acts as 2, and a zero mianownik throws
        // ArithmeticException.
        Zaliczka zaliczka = this.getZaliczka();
        if (zaliczka.getLicznik() != null && zaliczka.getMianownik() != null) {
            wartosc = wartosc.multiply(new BigDecimal(zaliczka.getLicznik().intValue()));
            // This divide keeps the scale wartosc already has, so rounding happens here first. 10
            // x 1 / 3 at scale 0 gives 3, stored as 3.00, while 10.00 x 1 / 3 gives 3.33.
            wartosc = wartosc.divide(new BigDecimal(zaliczka.getMianownik().intValue()), RoundingMode.HALF_UP);
        }
        // Rounds half-up to two decimals, so 12.345 becomes 12.35.
        wartosc = wartosc.setScale(2, RoundingMode.HALF_UP);
        this.setWartosc(wartosc);
    }
    
    /**
     * Throws NullPointerException when the variant or its algorithm is null.
     */
    public DefinicjaSkladnikaZaliczki getDefinicjaSkladnikaZaliczki() {
        return getWariantAlgorytmuSkladnikaZaliczki().getAlgorytmSkladnikaZaliczki().getDefinicjaSkladnikaZaliczki();
    }

    @Override
    public String toString() {
        // DecimalFormat uses the default locale's grouping, with a comma forced as the decimal
        // separator. Each factor block below resets the fraction digits before formatting.
        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        df.setDecimalFormatSymbols(dfs);
        WariantAlgorytmuSkladnikaZaliczki w = this.getWariantAlgorytmuSkladnikaZaliczki();
        List<String> czynniki = new ArrayList<>();
        // A fraction shows as licznik/mianownik unless mianownik is one; then licznik appears
        // alone unless it is also one. So 1/4 prints "1/4", 3/1 prints "3", 1/1 prints nothing,
        // and a null mianownik prints nothing.
        if (mianownik != null && mianownik.compareTo(BigDecimal.ONE) != 0) {
            czynniki.add(licznik + "/" + mianownik);
        } else {
            if (mianownik != null && licznik.compareTo(BigDecimal.ONE) != 0) {
                czynniki.add(licznik + "");
            }
        }
        // The variant's metadata supplies each factor's precision and unit. A unit symbol of "-"
        // means the number is printed without a unit.
        if (w != null) {
            if (parametr != null) {
                Integer precyzjaParametru = w.getParametr().getPrecyzja();
                df.setMinimumFractionDigits(precyzjaParametru);
                df.setMaximumFractionDigits(precyzjaParametru);
                if (!w.getParametr().getJednostka().getSymbol().equals("-")) {
                    czynniki.add(df.format(this.parametr) + " " + w.getParametr().getJednostka().getSymbol());
                } else {
                    czynniki.add(df.format(this.parametr));
                }
            }
            if (powierzchnia != null) {
                Integer precyzjaPowierzchni = w.getPowierzchnia().getPrecyzja();
                df.setMinimumFractionDigits(precyzjaPowierzchni);
                df.setMaximumFractionDigits(precyzjaPowierzchni);
                if (!w.getPowierzchnia().getJednostka().getSymbol().equals("-")) {
                    czynniki.add(df.format(powierzchnia) + " " + w.getPowierzchnia().getJednostka().getSymbol());
                } else {
                    czynniki.add(df.format(powierzchnia));
                }
            }
            // Both norms use the larger of their two precisions, so precisions 1 and 3 give three
            // decimals for each.
            Integer precyzjaNorm = Math.max(
                    w.getNorma1() != null ? w.getNorma1().getPrecyzja() : 0,
                    w.getNorma2() != null ? w.getNorma2().getPrecyzja() : 0);
            df.setMinimumFractionDigits(precyzjaNorm);
            df.setMaximumFractionDigits(precyzjaNorm);

            // Norma 1 i 2
            if (norma1 != null) {
                String s1 = w.getNorma1().getJednostka().getSymbol();
                if (norma2 != null) {
                    String s2 = w.getNorma2().getJednostka().getSymbol();
                    czynniki.add("(" + df.format(norma1) + (!s1.equals("-") ? " " + s1 : "") + " + "
                            + df.format(norma2) + (!s2.equals("-") ? " " + s2 : "") + ")");
                } else {
                    czynniki.add(df.format(norma1) + (!s1.equals("-") ? " " + s1 : ""));
                }
            }
        }
        // The price always shows two decimals, and its unit only when a variant is present.
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        if (cena != null) {
            czynniki.add(df.format(this.cena) + (w != null ? " " + w.getCena().getJednostka().getSymbol() : ""));
        }
        // Example: licznik 1, mianownik 2, no variant and cena 4.5 give "1/2 x 4,50".
        return StringUtils.join(czynniki.toArray(), " x ");
    }
    
}

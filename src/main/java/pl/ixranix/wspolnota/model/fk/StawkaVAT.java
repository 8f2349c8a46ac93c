/*
 * A VAT rate entity, unique by rate value, that also holds debit and credit account numbers and
 * converts between net, VAT and gross amounts. The rate is a percentage, and a null rate counts as
 * zero in all four conversions. Each VAT amount is rounded to two decimals half-up. Net and gross
 * are then found by adding or subtracting that rounded VAT.
 */
package pl.ixranix.wspolnota.model.fk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.validator.constraints.NotEmpty;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.utils.NullSafeComparator;

@Entity
@Table(uniqueConstraints=@UniqueConstraint(columnNames="wartosc"))
public class StawkaVAT extends DomainObject implements Comparable<StawkaVAT> {
    /**
     * Shared by all instances and used only by compareTo, so null rates can be ordered.
     */
    private static Comparator<BigDecimal> nullSafeBigDecimalComparator = new NullSafeComparator<>(false);
    
    @NotEmpty(message = "Wprowadź nazwę!")
    private String nazwa;
    
    private BigDecimal wartosc;
    
    private Boolean nieaktywna;
    
    private String nrKontaWn;
    
    private String nrKontaMa;

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public BigDecimal getWartosc() {
        return wartosc;
    }

    public void setWartosc(BigDecimal wartosc) {
        this.wartosc = wartosc;
    }

    public boolean isNieaktywna() {
        // A null flag reads as active.
        return Boolean.TRUE.equals(nieaktywna);
    }

    public void setNieaktywna(boolean nieaktywna) {
        this.nieaktywna = nieaktywna;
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
    

    public BigDecimal netto2vat(BigDecimal netto) {
        BigDecimal wartosc = (getWartosc() != null) ? getWartosc() : BigDecimal.ZERO;

        // For net 100.00 at rate 23, the result is 2300.00 / 100 = 23.00.
        return netto.multiply(wartosc).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    public BigDecimal netto2brutto(BigDecimal netto) {
        return netto.add(netto2vat(netto));
    }

    public BigDecimal brutto2vat(BigDecimal brutto) {
        BigDecimal wartosc = (getWartosc() != null) ? getWartosc() : BigDecimal.ZERO;

        // Gross × rate / (rate + 100) gives the VAT part of a gross amount, so gross 123.00 at
        // rate 23 gives 2829.00 / 123 = 23.00. A zero or null rate gives 0.00.
        return brutto.multiply(wartosc).divide(wartosc.add(BigDecimal.valueOf(100)), 2, RoundingMode.HALF_UP);
    }

    public BigDecimal brutto2netto(BigDecimal brutto) {
        // Subtracting the already-rounded VAT keeps net + VAT exactly equal to gross.
        return brutto.subtract(brutto2vat(brutto));
    }

    @Override
    public int compareTo(StawkaVAT s) {
        // Orders rates by value through the null-tolerant comparator.
        return nullSafeBigDecimalComparator.compare(this.wartosc, s.getWartosc());
    }
}

/*
 * Stores one meter reading, with its date, meter state, consumption and notes, linked to its
 * Licznik. Both numeric setters round to the meter's precision, so the meter must be attached
 * first, for example through the Odczyt(Licznik) constructor.
 */
package pl.ixranix.wspolnota.model.media;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pl.ixranix.wspolnota.model.DomainObject;

@Entity
public class Odczyt extends DomainObject {

    @ManyToOne
    private Licznik licznik;
    @Temporal(TemporalType.DATE)
    private Date data;
    /**
     * The columns hold up to 5 decimal places, which covers the largest precision a meter allows.
     */
    @Column(precision = 12, scale = 5)
    private BigDecimal stan;
    @Column(precision = 12, scale = 5)
    private BigDecimal zuzycie;
    private String uwagi;

    public Odczyt() {
    }

    public Odczyt(Licznik licznik) {
        this.licznik = licznik;
    }

    /**
     * @return the licznik
     */
    public Licznik getLicznik() {
        return licznik;
    }

    /**
     * @param licznik the licznik to set
     */
    public void setLicznik(Licznik licznik) {
        this.licznik = licznik;
    }

    /**
     * @return the data
     */
    public Date getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(Date data) {
        this.data = data;
    }

    /**
     * @return the stan
     */
    public BigDecimal getStan() {
        return stan;
    }

    /**
     * @param stan the stan to set
     */
    public void setStan(BigDecimal stan) {
        // Rounds half-even to the meter's precision, e.g. precision 2 turns 1.125 into 1.12 and
        // 1.135 into 1.14; with no precision set, the value is kept as given. A non-null value
        // with no meter attached throws NullPointerException.
        if (stan != null) {
            Integer scale = getLicznik().getPrecyzja();
            if (scale != null) {
                RoundingMode roundingMode = RoundingMode.HALF_EVEN;
                stan = stan.setScale(scale, roundingMode);
            }
        }
        this.stan = stan;
    }

    /**
     * @return the zuzycie
     */
    public BigDecimal getZuzycie() {
        return zuzycie;
    }

    /**
     * @param zuzycie the zuzycie to set
     */
    public void setZuzycie(BigDecimal zuzycie) {
        // Uses the same rounding as setStan, so consumption and state share the meter's number of
        // decimal places.
        if (zuzycie != null) {
            Integer scale = getLicznik().getPrecyzja();
            if (scale != null) {
                RoundingMode roundingMode = RoundingMode.HALF_EVEN;
                zuzycie = zuzycie.setScale(scale, roundingMode);
            }
        }
        this.zuzycie = zuzycie;
    }

    /**
     * @return the uwagi
     */
    public String getUwagi() {
        return uwagi;
    }

    /**
     * @param uwagi the uwagi to set
     */
    public void setUwagi(String uwagi) {
        this.uwagi = uwagi;
    }
}

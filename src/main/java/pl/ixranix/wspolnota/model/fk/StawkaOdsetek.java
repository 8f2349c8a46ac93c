/*
 * Persists an interest rate value that applies from a given date for a community. Bean validation
 * requires the date, which is stored without a time part. The value and the community may be null.
 */
package pl.ixranix.wspolnota.model.fk;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@Entity
public class StawkaOdsetek extends DomainObject {

    @ManyToOne
    private Wspolnota wspolnota;

    @NotNull
    @Temporal(TemporalType.DATE)
    private Date data;

    /**
     * No scale or range is enforced on the rate here.
     */
    private BigDecimal wartosc;

    public Wspolnota getWspolnota() {
        return wspolnota;
    }

    public void setWspolnota(Wspolnota wspolnota) {
        this.wspolnota = wspolnota;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public BigDecimal getWartosc() {
        return wartosc;
    }

    public void setWartosc(BigDecimal wartosc) {
        this.wartosc = wartosc;
    }
}

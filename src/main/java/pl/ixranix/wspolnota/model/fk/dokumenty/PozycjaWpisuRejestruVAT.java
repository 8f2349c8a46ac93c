/*
 * Holds one VAT-rate line of a VAT register entry: a net value, the rate, the VAT amount and the
 * gross value, linked back to its WpisRejestruVAT. The amounts are stored as set and are never
 * recomputed from the rate here. dodaj builds running totals across lines, and isEmpty lets the
 * owning entry decide which lines to drop before saving.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.utils.NumberUtils;

@Entity
public class PozycjaWpisuRejestruVAT extends DomainObject {

    @ManyToOne
    private WpisRejestruVAT wpisRejestruVAT;
    private BigDecimal wartoscNetto;
    @ManyToOne
    private StawkaVAT stawkaVAT;
    private BigDecimal kwotaVAT;
    private BigDecimal wartoscBrutto;

    public PozycjaWpisuRejestruVAT() {
    }

    /**
     * Sets only the back reference; the amounts and the rate stay null, so a new line counts as
     * empty until values are entered.
     */
    public PozycjaWpisuRejestruVAT(WpisRejestruVAT wpisRejestruVAT) {
        this.wpisRejestruVAT = wpisRejestruVAT;
    }

    /**
     * @return the wpisRejestruVAT
     */
    public WpisRejestruVAT getWpisRejestruVAT() {
        return wpisRejestruVAT;
    }

    /**
     * @param wpisRejestruVAT the wpisRejestruVAT to set
     */
    public void setWpisRejestruVAT(WpisRejestruVAT wpisRejestruVAT) {
        this.wpisRejestruVAT = wpisRejestruVAT;
    }

    /**
     * @return the wartoscNetto
     */
    public BigDecimal getWartoscNetto() {
        return wartoscNetto;
    }

    /**
     * @param wartoscNetto the wartoscNetto to set
     */
    public void setWartoscNetto(BigDecimal wartoscNetto) {
        this.wartoscNetto = wartoscNetto;
    }

    /**
     * @return the stawkaVAT
     */
    public StawkaVAT getStawkaVAT() {
        return stawkaVAT;
    }

    /**
     * @param stawkaVAT the stawkaVAT to set
     */
    public void setStawkaVAT(StawkaVAT stawkaVAT) {
        this.stawkaVAT = stawkaVAT;
    }

    /**
     * @return the kwotaVAT
     */
    public BigDecimal getKwotaVAT() {
        return kwotaVAT;
    }

    /**
     * @param kwotaVAT the kwotaVAT to set
     */
    public void setKwotaVAT(BigDecimal kwotaVAT) {
        this.kwotaVAT = kwotaVAT;
    }

    /**
     * @return the wartoscBrutto
     */
    public BigDecimal getWartoscBrutto() {
        return wartoscBrutto;
    }

    /**
     * @param wartoscBrutto the wartoscBrutto to set
     */
    public void setWartoscBrutto(BigDecimal wartoscBrutto) {
        this.wartoscBrutto = wartoscBrutto;
    }

    /**
     * Returns a new line whose three amounts are each summed through NumberUtils.dodaj. Neither
     * this nor p is changed, and the result carries no rate or owning entry, so it only fits as a
     * total.
     */
    public PozycjaWpisuRejestruVAT dodaj(PozycjaWpisuRejestruVAT p) {
        PozycjaWpisuRejestruVAT suma = new PozycjaWpisuRejestruVAT();
        suma.setWartoscNetto(NumberUtils.dodaj(getWartoscNetto(), p.getWartoscNetto()));
        suma.setKwotaVAT(NumberUtils.dodaj(getKwotaVAT(), p.getKwotaVAT()));
        suma.setWartoscBrutto(NumberUtils.dodaj(getWartoscBrutto(), p.getWartoscBrutto()));
        return suma;
    }

    /**
     * Looks only at the three amounts, so a line with a rate but no amounts is still empty, which
     * is how blank rate rows are recognised for removal.
     */
    public boolean isEmpty() {
        if (wartoscNetto == null && kwotaVAT == null && wartoscBrutto == null) {
            return true;
        }
        return false;
    }
}

/*
 * JPA entity for a price value of a parameter. It holds everything its parent value class holds
 * plus a reference to a VAT rate, and clone carries that rate over to the copy.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;

@Entity
public class WartoscCeny extends AbstrakcyjnaWartoscParametru {

    @ManyToOne
    private StawkaVAT stawkaVAT;

    public StawkaVAT getStawkaVAT() {
        return stawkaVAT;
    }

    public void setStawkaVAT(StawkaVAT stawkaVAT) {
        this.stawkaVAT = stawkaVAT;
    }

    public WartoscCeny() {
    }

    public WartoscCeny(AbstrakcyjnyObiekt obiekt, AbstrakcyjnyParametr parametr, Miesiac miesiac) {
        super(obiekt, parametr, miesiac);
    }

    @Override
    public WartoscCeny clone() {
        // The new entity shares the original's obiekt, parametr, miesiac and stawkaVAT instances.
        // Only the wrapper object is new, and the rate must be copied by hand because the parent
        // constructor does not take it.
        WartoscCeny wartoscCeny = new WartoscCeny(getObiekt(), getParametr(), getMiesiac());
        wartoscCeny.setWartosc(getWartosc());
        wartoscCeny.setStawkaVAT(getStawkaVAT());
        return wartoscCeny;
    }
}

/*
 * JPA entity for a surface-area parameter value. It extends the parent with a free-text numer, and
 * clone keeps that number along with the parent's data.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class WartoscPowierzchni extends AbstrakcyjnaWartoscParametru {

    private String numer;

    public WartoscPowierzchni() {
    }

    public WartoscPowierzchni(AbstrakcyjnyObiekt obiekt, AbstrakcyjnyParametr parametr, Miesiac miesiac) {
        super(obiekt, parametr, miesiac);
    }

    public String getNumer() {
        return numer;
    }

    public void setNumer(String numer) {
        this.numer = numer;
    }

    @Override
    public WartoscPowierzchni clone() {
        // Besides the three references and wartosc, numer is also copied here. Without that line
        // the clone would start with a null number.
        WartoscPowierzchni wartoscPowierzchni = new WartoscPowierzchni(getObiekt(), getParametr(), getMiesiac());
        wartoscPowierzchni.setWartosc(getWartosc());
        wartoscPowierzchni.setNumer(getNumer());
        return wartoscPowierzchni;
    }

}

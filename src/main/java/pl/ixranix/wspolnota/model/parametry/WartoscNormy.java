/*
 * JPA entity for a norm value of a parameter that adds no fields of its own. It differs from its
 * parent only in its entity type and in a clone that returns this subtype.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class WartoscNormy extends AbstrakcyjnaWartoscParametru {

    public WartoscNormy() {
    }

    public WartoscNormy(AbstrakcyjnyObiekt obiekt, AbstrakcyjnyParametr parametr, Miesiac miesiac) {
        super(obiekt, parametr, miesiac);
    }

    @Override
    public WartoscNormy clone() {
        // The copy keeps the same obiekt, parametr and miesiac references and the same wartosc as
        // the original.
        WartoscNormy wartoscNormy = new WartoscNormy(getObiekt(), getParametr(), getMiesiac());
        wartoscNormy.setWartosc(getWartosc());
        return wartoscNormy;
    }

}

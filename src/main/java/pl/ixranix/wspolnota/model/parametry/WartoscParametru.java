/*
 * Concrete JPA entity for a plain parameter value with no fields beyond those of its parent. Its
 * clone rebuilds the value from the parent's getters.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class WartoscParametru extends AbstrakcyjnaWartoscParametru {

    public WartoscParametru() {
    }

    public WartoscParametru(AbstrakcyjnyObiekt obiekt, AbstrakcyjnyParametr parametr, Miesiac miesiac) {
        super(obiekt, parametr, miesiac);
    }

    @Override
    public WartoscParametru clone() {
        // The copy gets the original's object, parameter and month references through the
        // constructor, and its value through the setter.
        WartoscParametru wartoscParametru = new WartoscParametru(getObiekt(), getParametr(), getMiesiac());
        wartoscParametru.setWartosc(getWartosc());
        return wartoscParametru;
    }
}

/*
 * JPA entity that records a yes/no value of a Cecha for one object in one month, with an optional
 * free-text remark. The references to the object, the feature and the month are usually set
 * through the three-argument constructor, and the value and remark through setters.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class WartoscCechy extends DomainObject implements Cloneable {

    @ManyToOne
    private AbstrakcyjnyObiekt obiekt;

    @ManyToOne
    private Cecha cecha;

    @ManyToOne
    private Miesiac miesiac;

    private Boolean wartosc;

    private String uwagi;

    public WartoscCechy() {
    }

    public WartoscCechy(AbstrakcyjnyObiekt obiekt, Cecha cecha, Miesiac miesiac) {
        this.obiekt = obiekt;
        this.cecha = cecha;
        this.miesiac = miesiac;
    }

    public AbstrakcyjnyObiekt getObiekt() {
        return obiekt;
    }

    public void setObiekt(AbstrakcyjnyObiekt obiekt) {
        this.obiekt = obiekt;
    }

    public Cecha getCecha() {
        return cecha;
    }

    public void setCecha(Cecha cecha) {
        this.cecha = cecha;
    }

    public Miesiac getMiesiac() {
        return miesiac;
    }

    public void setMiesiac(Miesiac miesiac) {
        this.miesiac = miesiac;
    }

    public Boolean getWartosc() {
        return wartosc;
    }

    public void setWartosc(Boolean wartosc) {
        this.wartosc = wartosc;
    }

    /**
     * Treats a missing value as false: it returns true only when the stored Boolean is non-null
     * and TRUE, so an unset value and an explicit FALSE give the same result.
     */
    public boolean wartosc() {
        if (getWartosc() != null && getWartosc()) {
            return true;
        }
        return false;
    }

    public String getUwagi() {
        return uwagi;
    }

    public void setUwagi(String uwagi) {
        this.uwagi = uwagi;
    }

    @Override
    public WartoscCechy clone() {
        // The copy shares the same obiekt, cecha and miesiac instances and takes wartosc. It does
        // not take uwagi, so the clone starts with a null remark.
        WartoscCechy wartoscCechy = new WartoscCechy(getObiekt(), getCecha(), getMiesiac());
        wartoscCechy.setWartosc(getWartosc());
        return wartoscCechy;
    }

}

/*
 * Holds one persisted algorithm: it links a DefinicjaSkladnikaZaliczki and a Miesiac to a list of
 * variants that cascade with it and load ordered by lp. clone builds a new instance that shares
 * the definition and month, with every variant cloned and attached to the copy. przygotujDoZapisu
 * prunes the list before persisting.
 */
package pl.ixranix.wspolnota.model.oplaty.zaliczki;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class AlgorytmSkladnikaZaliczki extends DomainObject {

    @ManyToOne
    private DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki;

    /**
     * Variants are owned through their algorithmSkladnikaZaliczki field, so that back reference,
     * not this list alone, decides which algorithm a variant row belongs to.
     */
    @OneToMany(mappedBy = "algorytmSkladnikaZaliczki", cascade = CascadeType.ALL)
    @OrderBy("lp")
    private List<WariantAlgorytmuSkladnikaZaliczki> warianty;

    @ManyToOne
    private Miesiac miesiac;

    public DefinicjaSkladnikaZaliczki getDefinicjaSkladnikaZaliczki() {
        return definicjaSkladnikaZaliczki;
    }

    public void setDefinicjaSkladnikaZaliczki(DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki) {
        this.definicjaSkladnikaZaliczki = definicjaSkladnikaZaliczki;
    }

    public List<WariantAlgorytmuSkladnikaZaliczki> getWarianty() {
        return warianty;
    }

    public void setWarianty(List<WariantAlgorytmuSkladnikaZaliczki> warianty) {
        this.warianty = warianty;
    }

    public Miesiac getMiesiac() {
        return miesiac;
    }

    public void setMiesiac(Miesiac miesiac) {
        this.miesiac = miesiac;
    }

    @Override
    public AlgorytmSkladnikaZaliczki clone() {
        AlgorytmSkladnikaZaliczki algorytm = new AlgorytmSkladnikaZaliczki();
        algorytm.setDefinicjaSkladnikaZaliczki(getDefinicjaSkladnikaZaliczki());
        List<WariantAlgorytmuSkladnikaZaliczki> warianty = new ArrayList<>();
        // The variant list must not be null here, or the loop throws NullPointerException.
        for (WariantAlgorytmuSkladnikaZaliczki wariant : this.getWarianty()) {
            WariantAlgorytmuSkladnikaZaliczki w = wariant.clone();
            // Each clone is pointed at the new algorithm so its owning side matches the list it is
            // put in.
            w.setAlgorytmSkladnikaZaliczki(algorytm);
            warianty.add(w);
        }
        algorytm.setWarianty(warianty);
        algorytm.setMiesiac(getMiesiac());
        return algorytm;
    }

    /**
     * Removes variants whose nieaktywny is true; a null nieaktywny counts as active. They are
     * collected first and removed afterwards, because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    public void przygotujDoZapisu() {
        List<WariantAlgorytmuSkladnikaZaliczki> wariantyDoUsuniecia = new ArrayList<>();
        for (WariantAlgorytmuSkladnikaZaliczki wariant : this.getWarianty()) {
            if (wariant.getNieaktywny() != null && wariant.getNieaktywny()) {
                wariantyDoUsuniecia.add(wariant);
            }
        }
        this.getWarianty().removeAll(wariantyDoUsuniecia);
    }

}

/*
 * Persists one AlgorytmSkladnikaRozliczenia of a DefinicjaSkladnikaRozliczenia, tagged with the
 * Miesiac under which DefinicjaSkladnikaRozliczenia.getAlgorytmSkladnikaRozliczenia indexes and
 * selects it. It owns its WariantAlgorytmuSkladnikaRozliczenia list, which is loaded in lp order,
 * and exposes the subset of active variants. clone builds a new instance whose variants are cloned
 * one by one and re-linked to the copy.
 */
package pl.ixranix.wspolnota.model.oplaty.rozliczenia;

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
public class AlgorytmSkladnikaRozliczenia extends DomainObject {

    @ManyToOne
    private DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia;

    /**
     * mappedBy makes each variant's algorytmSkladnikaRozliczenia field the owning side, so a
     * variant is linked in the database only if that field points to this algorithm.
     * CascadeType.ALL persists and removes variants together with it.
     */
    @OneToMany(mappedBy = "algorytmSkladnikaRozliczenia", cascade = CascadeType.ALL)
    @OrderBy("lp")
    private List<WariantAlgorytmuSkladnikaRozliczenia> warianty;

    @ManyToOne
    private Miesiac miesiac;

    public DefinicjaSkladnikaRozliczenia getDefinicjaSkladnikaRozliczenia() {
        return definicjaSkladnikaRozliczenia;
    }

    public void setDefinicjaSkladnikaRozliczenia(DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia) {
        this.definicjaSkladnikaRozliczenia = definicjaSkladnikaRozliczenia;
    }

    public List<WariantAlgorytmuSkladnikaRozliczenia> getWarianty() {
        return warianty;
    }

    /**
     * Returns a new list of the variants whose aktywny() is true, keeping the list's lp order. A
     * null warianty gives an empty list.
     */
    public List<WariantAlgorytmuSkladnikaRozliczenia> getAktywneWarianty() {
        List<WariantAlgorytmuSkladnikaRozliczenia> aktywneWarianty = new ArrayList<>();
        if (getWarianty() != null) {
            for (WariantAlgorytmuSkladnikaRozliczenia wariant : getWarianty()) {
                if (wariant.aktywny()) {
                    aktywneWarianty.add(wariant);
                }
            }
            return aktywneWarianty;
        }
        return aktywneWarianty;
    }

    public void setWarianty(List<WariantAlgorytmuSkladnikaRozliczenia> warianty) {
        this.warianty = warianty;
    }

    public Miesiac getMiesiac() {
        return miesiac;
    }

    public void setMiesiac(Miesiac miesiac) {
        this.miesiac = miesiac;
    }

    /**
     * The definition and Miesiac references are shared with the source, while each variant is
     * cloned separately. Unlike getAktywneWarianty, this loop needs warianty to be non-null.
     */
    @Override
    public AlgorytmSkladnikaRozliczenia clone() {
        AlgorytmSkladnikaRozliczenia algorytm = new AlgorytmSkladnikaRozliczenia();
        algorytm.setDefinicjaSkladnikaRozliczenia(getDefinicjaSkladnikaRozliczenia());
        algorytm.setMiesiac(getMiesiac());
        List<WariantAlgorytmuSkladnikaRozliczenia> warianty = new ArrayList<>();
        for (WariantAlgorytmuSkladnikaRozliczenia w : getWarianty()) {
            WariantAlgorytmuSkladnikaRozliczenia _w = w.clone();
            // Re-points the copied variant at the new algorithm. Because the variant side owns the
            // mapping, skipping this would leave the copy tied to the source algorithm.
            _w.setAlgorytmSkladnikaRozliczenia(algorytm);
            warianty.add(_w);
        }
        algorytm.setWarianty(warianty);
        return algorytm;
    }
}

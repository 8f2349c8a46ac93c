/*
 * Holds the inputs of a NaliczenieZaliczek run: a Rok, a single Miesiac, an AbstrakcyjnyObiekt, a
 * list of Lokal and a separate list of Integer ids. It has plain accessors and no logic of its
 * own.
 */
package pl.ixranix.wspolnota.model.oplaty;

import java.util.List;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;

public class NaliczenieZaliczek {

    private Rok rok;

    private Miesiac miesiac;

    private AbstrakcyjnyObiekt obiekt;

    private List<Lokal> lokale;

    /**
     * Kept apart from lokale, and nothing in this class keeps the two lists in step, so callers
     * must set each one themselves.
     */
    private List<Integer> idLokali;

    public AbstrakcyjnyObiekt getObiekt() {
        return obiekt;
    }

    public void setObiekt(AbstrakcyjnyObiekt obiekt) {
        this.obiekt = obiekt;
    }

    public Rok getRok() {
        return rok;
    }

    public void setRok(Rok rok) {
        this.rok = rok;
    }

    public Miesiac getMiesiac() {
        return miesiac;
    }

    public void setMiesiac(Miesiac miesiac) {
        this.miesiac = miesiac;
    }

    public List<Lokal> getLokale() {
        return lokale;
    }

    public void setLokale(List<Lokal> lokale) {
        this.lokale = lokale;
    }

    public List<Integer> getIdLokali() {
        return idLokali;
    }

    public void setIdLokali(List<Integer> idLokali) {
        this.idLokali = idLokali;
    }
}

/*
 * Carries the inputs of a NaliczenieRozliczen run: a Rok, a Miesiac range, an AbstrakcyjnyObiekt
 * and a list of Lokal. From these it derives Date bounds and filtered Lokal lists. getDzienOd and
 * getDzienDo turn the ends of the range into Dates, so miesiacOd and miesiacDo must be set before
 * either is called. Filtering runs in two stages: getWybraneLokale keeps entries whose wybrany()
 * is true, and getWybraneZgodneLokale narrows that result further.
 */
package pl.ixranix.wspolnota.model.oplaty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.parametry.Cecha;

public class NaliczenieRozliczen {

    private Rok rok;

    private Miesiac miesiacOd;

    private Miesiac miesiacDo;

    private AbstrakcyjnyObiekt obiekt;

    private List<Lokal> lokale;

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

    public Miesiac getMiesiacOd() {
        return miesiacOd;
    }

    public void setMiesiacOd(Miesiac miesiacOd) {
        this.miesiacOd = miesiacOd;
    }

    public Miesiac getMiesiacDo() {
        return miesiacDo;
    }

    public void setMiesiacDo(Miesiac miesiacDo) {
        this.miesiacDo = miesiacDo;
    }

    public Date getDzienOd() {
        return getMiesiacOd().getPierwszyDzien();
    }

    /**
     * Takes getOstatniDzienPlus1 of miesiacDo, the same end bound that Rozliczenie.getMianownik
     * counts up to.
     */
    public Date getDzienDo() {
        return getMiesiacDo().getOstatniDzienPlus1();
    }

    public List<Lokal> getLokale() {
        return lokale;
    }

    public void setLokale(List<Lokal> lokale) {
        this.lokale = lokale;
    }

    /**
     * Builds a fresh list on each call in the original order. A null lokale gives an empty list
     * rather than null, and changes to the result do not touch lokale.
     */
    public List<Lokal> getWybraneLokale() {
        List<Lokal> wybraneLokale = new ArrayList<>();
        if (getLokale() != null) {
            for (Lokal lokal : getLokale()) {
                if (lokal.wybrany()) {
                    wybraneLokale.add(lokal);
                }
            }
            return wybraneLokale;
        }
        return wybraneLokale;
    }

    /**
     * A Lokal is kept only if it passes both wybrany() and posiadaZgodne for the given map and
     * Miesiac. For example, with five Lokal of which three are selected and one of those matches,
     * one Lokal is returned.
     */
    public List<Lokal> getWybraneZgodneLokale(Map<Cecha, Boolean> wartosciCech, Miesiac miesiac) {
        List<Lokal> wybraneLokale = new ArrayList<>();
        for (Lokal lokal : getWybraneLokale()) {
            if (lokal.posiadaZgodne(wartosciCech, miesiac)) {
                wybraneLokale.add(lokal);
            }
        }
        return wybraneLokale;
    }
}

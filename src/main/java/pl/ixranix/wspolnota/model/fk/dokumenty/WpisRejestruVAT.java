/*
 * Models one entry of a VAT register tied to a single document, with its totals and a list of
 * per-rate lines that are saved and deleted together with it. Editing follows a fixed order:
 * przygotujDoEdycji pads the lines so every offered rate has a row and sorts rows and rates alike.
 * The user then fills in amounts, and przygotujDoZapisu drops rows left without any amount before
 * the entry is persisted.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.utils.NullSafeComparator;

@Entity
public class WpisRejestruVAT extends DomainObject {

    @ManyToOne
    private RejestrVAT rejestrVAT;
    @OneToOne
    private Dokument dokument;
    private BigDecimal wartoscNetto;
    private BigDecimal kwotaVAT;
    private BigDecimal wartoscBrutto;
    /**
     * Cascade with orphan removal means a line taken out of this list is deleted from the database
     * on save, which przygotujDoZapisu relies on.
     */
    @OneToMany(mappedBy = "wpisRejestruVAT", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<PozycjaWpisuRejestruVAT> pozycje;

    public WpisRejestruVAT() {
    }

    /**
     * Starts with an empty modifiable list, which przygotujDoEdycji needs; the no-argument
     * constructor leaves pozycje null until the persistence layer or setPozycje fills it.
     */
    public WpisRejestruVAT(Dokument dokument) {
        this.dokument = dokument;
        pozycje = new ArrayList<>();
    }

    /**
     * @return the rejestrVAT
     */
    public RejestrVAT getRejestrVAT() {
        return rejestrVAT;
    }

    /**
     * @param rejestrVAT the rejestrVAT to set
     */
    public void setRejestrVAT(RejestrVAT rejestrVAT) {
        this.rejestrVAT = rejestrVAT;
    }

    /**
     * @return the dokument
     */
    public Dokument getDokument() {
        return dokument;
    }

    /**
     * @param dokument the dokument to set
     */
    public void setDokument(Dokument dokument) {
        this.dokument = dokument;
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
     * @return the pozycje
     */
    public List<PozycjaWpisuRejestruVAT> getPozycje() {
        return pozycje;
    }

    /**
     * @param pozycje the pozycje to set
     */
    public void setPozycje(List<PozycjaWpisuRejestruVAT> pozycje) {
        this.pozycje = pozycje;
    }

    /**
     * Rates are matched through StawkaVAT equals and hashCode. Example: with offered rates A and B
     * and one existing line at B, one new blank line is added at A, then both lines are ordered by
     * rate value. The caller's stawkiVAT list is changed in place, so it must be modifiable.
     */
    public void przygotujDoEdycji(List<StawkaVAT> stawkiVAT) {
        Set<StawkaVAT> uzyteStawkiVAT = new HashSet<>();
        for (PozycjaWpisuRejestruVAT pozycja : getPozycje()) {
            StawkaVAT stawka = pozycja.getStawkaVAT();
            if (stawka != null) {
                uzyteStawkiVAT.add(pozycja.getStawkaVAT());
            }
        }
        for (StawkaVAT stawkaVAT : stawkiVAT) {
            if (!uzyteStawkiVAT.contains(stawkaVAT)) {
                PozycjaWpisuRejestruVAT pozycja = new PozycjaWpisuRejestruVAT(this);
                pozycja.setWpisRejestruVAT(this);
                pozycja.setStawkaVAT(stawkaVAT);
                getPozycje().add(pozycja);
            }
        }
        // Rates are compared by their numeric value, and the same comparator orders both the lines
        // and the offered rates, so both come out in the same rate order.
        final Comparator<BigDecimal> nullSafeBigDecimalComparator = new NullSafeComparator<>(false);
        final Comparator<StawkaVAT> stawkaVATComparator = new Comparator<StawkaVAT>() {
            @Override
            public int compare(StawkaVAT s1, StawkaVAT s2) {
                return nullSafeBigDecimalComparator.compare(s1.getWartosc(), s2.getWartosc());
            }
        };
        Collections.sort(getPozycje(), new Comparator<PozycjaWpisuRejestruVAT>() {
            @Override
            public int compare(PozycjaWpisuRejestruVAT pw1, PozycjaWpisuRejestruVAT pw2) {
                return stawkaVATComparator.compare(pw1.getStawkaVAT(), pw2.getStawkaVAT());
            }
        });
        //TODO: może lepiej wykorzystać JOINa ?
        for (StawkaVAT stawkaVAT : uzyteStawkiVAT) {
            if (!stawkiVAT.contains(stawkaVAT)) {
                stawkiVAT.add(stawkaVAT);
            }
        }
        Collections.sort(stawkiVAT, stawkaVATComparator);
    }

    /**
     * Collects first and removes afterwards, because removing while iterating the same list would
     * throw ConcurrentModificationException. Blank rows added by przygotujDoEdycji are removed
     * here unless an amount was entered.
     */
    public void przygotujDoZapisu() {
        List<PozycjaWpisuRejestruVAT> pozycjeDoUsuniecia = new ArrayList<>();
        for (PozycjaWpisuRejestruVAT pozycja : getPozycje()) {
            if (pozycja.isEmpty()) {
                pozycjeDoUsuniecia.add(pozycja);
            }
        }
        getPozycje().removeAll(pozycjeDoUsuniecia);
    }
}

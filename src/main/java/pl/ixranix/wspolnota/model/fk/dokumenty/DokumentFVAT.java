/*
 * Models a VAT invoice whose positions are edited in a fixed list of 100. przygotujDoEdycji pads
 * the stored positions with blanks and keeps the in-use count in the transient liczbaPozycji. The
 * two views split pozycje at that count, and przygotujDoZapisu drops the tail before the entity is
 * written. The overload taking VAT rates also creates the linked WpisRejestruVAT when it is absent
 * and prepares it, and saving prepares that entry as well. Edit preparation must run first, since
 * both views unbox the count.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.SposobPlatnosci;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;

/**
 * Encja dokumentu FVAT
 */
@Entity
public class DokumentFVAT extends Dokument {

    /**
     * Odbiorca lub dostawca
     */
    @ManyToOne
    private Strona strona;

    /**
     * Sposób płatności
     */
    @Enumerated(EnumType.STRING)
    private SposobPlatnosci sposobPlatnosci;

    /**
     * Pozycje dokumentu
     */
    @OneToMany(mappedBy = "dokumentFVAT", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<PozycjaDokumentuFVAT> pozycje;

    /**
     * Wpis w rejestrze VAT
     */
    @OneToOne(mappedBy = "dokument", cascade = CascadeType.ALL)
    private WpisRejestruVAT wpisRejestruVAT;

    /**
     * Liczba aktywnych pozycji
     */
    @Transient
    private Integer liczbaPozycji;

    /**
     * Czy dokument wprowadzony z cenami brutto
     */
    private boolean brutto;

    public Strona getStrona() {
        return strona;
    }

    public void setStrona(Strona strona) {
        this.strona = strona;
    }

    public SposobPlatnosci getSposobPlatnosci() {
        return sposobPlatnosci;
    }

    public void setSposobPlatnosci(SposobPlatnosci sposobPlatnosci) {
        this.sposobPlatnosci = sposobPlatnosci;
    }

    public List<PozycjaDokumentuFVAT> getPozycje() {
        return pozycje;
    }

    public void setPozycje(List<PozycjaDokumentuFVAT> pozycje) {
        this.pozycje = pozycje;
    }

    public WpisRejestruVAT getWpisRejestruVAT() {
        return wpisRejestruVAT;
    }

    public void setWpisRejestruVAT(WpisRejestruVAT wpisRejestruVAT) {
        this.wpisRejestruVAT = wpisRejestruVAT;
    }

    /**
     * Null on a freshly loaded entity until przygotujDoEdycji or a caller sets it; both list views
     * unbox it, so they need it set first.
     */
    public Integer getLiczbaPozycji() {
        return liczbaPozycji;
    }

    public void setLiczbaPozycji(Integer liczbaPozycji) {
        this.liczbaPozycji = liczbaPozycji;
    }

    public boolean isBrutto() {
        return brutto;
    }

    public void setBrutto(boolean brutto) {
        this.brutto = brutto;
    }

    /**
     * Returns a view of the first liczbaPozycji positions backed by pozycje, not a copy; with 3 in
     * use out of 100 slots it covers indices 0 to 2.
     */
    public List<PozycjaDokumentuFVAT> getPozycjeAktywne() {
        return getPozycje().subList(0, getLiczbaPozycji());
    }

    public List<PozycjaDokumentuFVAT> getPozycjeNieaktywne() {
        return getPozycje().subList(getLiczbaPozycji(), getPozycje().size());
    }

    /**
     * Appends after the existing positions and numbers each from the current size, so 2 present
     * plus 3 added gives lp 3, 4 and 5. The back reference is set because pozycje is mapped by the
     * position's field, which is the side JPA writes.
     */
    public void dodajPozycje(List<PozycjaDokumentuFVAT> pozycje) {
        if(getPozycje() == null) {
            setPozycje(new ArrayList<PozycjaDokumentuFVAT>());
        }
        for(PozycjaDokumentuFVAT pozycja: pozycje) {
            pozycja.setDokumentFVAT(this);
            pozycja.setLp(getPozycje().size() + 1);
            getPozycje().add(pozycja);
        }
    }

    @Override
    public void przygotujDoEdycji() {
        super.przygotujDoEdycji();
        if(pozycje == null) {
            pozycje = new ArrayList<PozycjaDokumentuFVAT>();
        }
        setLiczbaPozycji(pozycje.size());
        // Pads with blank positions numbered from size+1 up to 100, so 3 saved positions get 97
        // blanks with lp 4 to 100.
        for(Integer i = pozycje.size(); i < 100; i++) {
            PozycjaDokumentuFVAT pozycja = new PozycjaDokumentuFVAT(this);
            pozycja.setLp(i + 1);
            pozycje.add(pozycja);
        }
        // A document without an id opens with one active row, whatever the list held.
        if(getId() == null) {
            setLiczbaPozycji(1);
        }
    }

    public void przygotujDoEdycji(List<StawkaVAT> stawkiVAT) {
        przygotujDoEdycji();
        if(wpisRejestruVAT == null) {
            wpisRejestruVAT = new WpisRejestruVAT(this);
        }
        wpisRejestruVAT.przygotujDoEdycji(stawkiVAT);
    }

    @Override
    public void przygotujDoZapisu() {
        super.przygotujDoZapisu();
        // Clearing the subList view removes the blank tail from pozycje itself, and orphanRemoval
        // lets JPA delete any stored position that fell beyond the count.
        getPozycjeNieaktywne().clear();
        if(getWpisRejestruVAT() != null) {
            getWpisRejestruVAT().przygotujDoZapisu();
        }
    }
}

/*
 * Models a RACH document with a party, payment method, operation type and positions loaded in
 * ascending lp order. Its editing cycle uses a fixed list of 100 rows. przygotujDoEdycji pads the
 * loaded positions with blanks and stores the in-use count in the transient liczbaPozycji, the
 * active and inactive views split the list there, and przygotujDoZapisu removes the tail. The
 * count must be set before either view is used.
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
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.SposobPlatnosci;
import pl.ixranix.wspolnota.model.fk.TypOperacji;

/**
 * Encja dokumentu RACH
 */
@Entity
public class DokumentRACH extends Dokument {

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
    @OneToMany(mappedBy = "dokumentRACH", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("lp ASC")
    private List<PozycjaDokumentuRACH> pozycje;

    /**
     * Typ operacji
     */
    @Enumerated(EnumType.STRING)
    private TypOperacji typ;

    /**
     * Liczba aktywnych pozycji
     */
    @Transient
    private Integer liczbaPozycji;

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

    public List<PozycjaDokumentuRACH> getPozycje() {
        return pozycje;
    }

    public void setPozycje(List<PozycjaDokumentuRACH> pozycje) {
        this.pozycje = pozycje;
    }

    public TypOperacji getTyp() {
        return typ;
    }

    public void setTyp(TypOperacji typ) {
        this.typ = typ;
    }

    public Integer getLiczbaPozycji() {
        return liczbaPozycji;
    }

    public void setLiczbaPozycji(Integer liczbaPozycji) {
        this.liczbaPozycji = liczbaPozycji;
    }

    /**
     * Both views are backed by pozycje, so a change made through either reaches the main list.
     */
    public List<PozycjaDokumentuRACH> getPozycjeAktywne() {
        return getPozycje().subList(0, getLiczbaPozycji());
    }

    public List<PozycjaDokumentuRACH> getPozycjeNieaktywne() {
        return getPozycje().subList(getLiczbaPozycji(), getPozycje().size());
    }

    /**
     * lp continues from the list's current size, so adding 2 positions to a list of 4 numbers them
     * 5 and 6. Each position gets this document as its owner, which is the field JPA writes for
     * the mappedBy relation.
     */
    public void dodajPozycje(List<PozycjaDokumentuRACH> pozycje) {
        if(getPozycje() == null) {
            setPozycje(new ArrayList<PozycjaDokumentuRACH>());
        }
        for(PozycjaDokumentuRACH pozycja: pozycje) {
            pozycja.setDokumentRACH(this);
            pozycja.setLp(getPozycje().size() + 1);
            getPozycje().add(pozycja);
        }
    }

    @Override
    public void przygotujDoEdycji() {
        super.przygotujDoEdycji();
        if(pozycje == null) {
            pozycje = new ArrayList<PozycjaDokumentuRACH>();
        }
        setLiczbaPozycji(pozycje.size());
        // With 5 loaded rows the loop adds 95 blanks numbered 6 to 100; an entity without an id is
        // then set to one active row.
        for(Integer i = pozycje.size(); i < 100; i++) {
            PozycjaDokumentuRACH pozycja = new PozycjaDokumentuRACH(this);
            pozycja.setLp(i + 1);
            pozycje.add(pozycja);
        }
        if(getId() == null) {
            setLiczbaPozycji(1);
        }
    }

    @Override
    public void przygotujDoZapisu() {
        super.przygotujDoZapisu();
        // Only the superclass step and the tail removal run here; clearing the view deletes the
        // unused rows from pozycje.
        getPozycjeNieaktywne().clear();
    }
}

/*
 * Models a WB document whose positions each move one amount between a bank account, given by
 * nrKontaFKBanku, and the position's own account. Editing uses a list padded to 50 rows with a
 * transient in-use count. przygotujDoWalidacji turns each active position into the matching
 * Transakcja before the superclass validation preparation runs, and przygotujDoZapisu drops unused
 * rows before the superclass saving step.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;

/**
 * Encja dokumentu WB
 */
@Entity
public class DokumentWB extends Dokument {

    /**
     * Numer konta FK do księgowań
     */
    private String nrKontaFKBanku;

    /**
     * Pozycje dokumentu
     */
    @OneToMany(mappedBy = "dokumentWB", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("lp")
    private List<PozycjaDokumentuWB> pozycje;

    /**
     * Liczba aktywnych pozycji
     */
    @Transient
    private Integer liczbaPozycji;

    /**
     * Konto definiowane przez numer
     */
    @Transient
    private Konto kontoFKBanku;

    public String getNrKontaFKBanku() {
        return nrKontaFKBanku;
    }

    public void setNrKontaFKBanku(String nrKontaFKBanku) {
        this.nrKontaFKBanku = nrKontaFKBanku;
    }

    public List<PozycjaDokumentuWB> getPozycje() {
        return pozycje;
    }

    public void setPozycje(List<PozycjaDokumentuWB> pozycje) {
        this.pozycje = pozycje;
    }

    public Integer getLiczbaPozycji() {
        return liczbaPozycji;
    }

    public void setLiczbaPozycji(Integer liczbaPozycji) {
        this.liczbaPozycji = liczbaPozycji;
    }

    public Konto getKontoFKBanku() {
        return kontoFKBanku;
    }

    public void setKontoFKBanku(Konto kontoFKBanku) {
        this.kontoFKBanku = kontoFKBanku;
    }

    public List<PozycjaDokumentuWB> getPozycjeAktywne() {
        return getPozycje().subList(0, getLiczbaPozycji());
    }

    public List<PozycjaDokumentuWB> getPozycjeNieaktywne() {
        return getPozycje().subList(getLiczbaPozycji(), getPozycje().size());
    }

    @Override
    public void przygotujDoEdycji() {
        super.przygotujDoEdycji();
        if(pozycje == null) {
            pozycje = new ArrayList<PozycjaDokumentuWB>();
        }
        setLiczbaPozycji(pozycje.size());
        // Pads to 50 rows with lp from size+1. Here any document with no positions gets one active
        // row, with no id test, so an empty list yields 50 blanks and a count of 1.
        for(Integer i = pozycje.size(); i < 50; i++) {
            PozycjaDokumentuWB pozycja = new PozycjaDokumentuWB();
            pozycja.setDokumentWB(this);
            pozycja.setLp(i + 1);
            pozycje.add(pozycja);
        }
        if(getLiczbaPozycji() == 0) {
            setLiczbaPozycji(1);
        }
    }

    @Override
    public void przygotujDoWalidacji(PlanKont planKont) {
        // Looks up the bank account, and later each position's account, in the plan by number. The
        // transaction count is set to the active position count. The loop then needs, for every
        // active i, a transaction i with at least one Wn and one Ma entry, and a non-null type on
        // position i.
        setKontoFKBanku(planKont.getKontaWgNumerow().get(getNrKontaFKBanku()));
        setLiczbaTransakcji(getLiczbaPozycji());
        for(int i = 0; i < getLiczbaPozycji(); i++) {
            PozycjaDokumentuWB pozycja = getPozycje().get(i);
            Transakcja transakcja = getTransakcje().get(i);
            pozycja.setKonto(planKont.getKontaWgNumerow().get(pozycja.getNrKonta()));
            transakcja.setTytul(pozycja.getTytul());
            Wpis wpisWn = transakcja.getWpisyWn().get(0);
            Wpis wpisMa = transakcja.getWpisyMa().get(0);
            wpisWn.setKwotaWn(pozycja.getKwota());
            wpisMa.setKwotaMa(pozycja.getKwota());
            // Both entries get the position amount and the type picks the sides: a WPLATA of 100
            // debits the bank account and credits the position account. A WYPLATA does the
            // reverse, and any other type leaves the account numbers as they were.
            switch(pozycja.getTyp()) {
                case WPLATA:
                    wpisWn.setNrKonta(getNrKontaFKBanku());
                    wpisMa.setNrKonta(pozycja.getNrKonta());
                    break;
                case WYPLATA:
                    wpisWn.setNrKonta(pozycja.getNrKonta());
                    wpisMa.setNrKonta(getNrKontaFKBanku());
                    break;
                default:
                    break;
            }
        }
        // Called last, so the superclass step receives entries that are already filled.
        super.przygotujDoWalidacji(planKont);
    }

    @Override
    public void przygotujDoZapisu() {
        // The tail is cleared before the superclass step, so that step sees only active rows.
        getPozycjeNieaktywne().clear();
        super.przygotujDoZapisu();
    }
}

/*
 * Stores one interest sub-period of a PozycjaDokumentuNLO: its dates, day count, interest rate,
 * principal and interest amount. All are kept exactly as set, and nothing is computed between them
 * in this class. The many-to-one link to the parent position is the owning side, so setPozycja
 * decides which position the row belongs to when saved. As in DokumentNLO, dataDo is stored one
 * day past the inclusive end that the Minus1 accessors expose.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.utils.DateUtils;

/**
 * Encja podpozycji dokumentu NLO
 */
@Entity
public class PodpozycjaDokumentuNLO extends DomainObject {

    /**
     * Nadrzędna pozycja dokumentu
     */
    @ManyToOne
    private PozycjaDokumentuNLO pozycja;

    /**
     * Data od
     */
    @Temporal(TemporalType.DATE)
    private Date dataOd;

    /**
     * Data do (wyświetlana pomniejszona o jeden dzień)
     */
    @Temporal(TemporalType.DATE)
    private Date dataDo;

    /**
     * Liczba dni
     */
    private Integer liczbaDni;

    /**
     * Stawka odsetek
     */
    private BigDecimal stawkaOdsetek;

    /**
     * Kwota należności
     */
    private BigDecimal kwotaNaleznosci;

    /**
     * Kwota odsetek
     */
    private BigDecimal kwotaOdsetek;

    public PozycjaDokumentuNLO getPozycja() {
        return pozycja;
    }

    public void setPozycja(PozycjaDokumentuNLO pozycja) {
        this.pozycja = pozycja;
    }

    public Date getDataOd() {
        return dataOd;
    }

    public void setDataOd(Date dataOd) {
        this.dataOd = dataOd;
    }

    public Date getDataDo() {
        return dataDo;
    }

    public void setDataDo(Date dataDo) {
        this.dataDo = dataDo;
    }

    /**
     * A stored end of day D+1 is returned as D; null passes through.
     */
    public Date getDataDoMinus1() {
        return dataDo != null ? DateUtils.addDays(dataDo, -1) : null;
    }

    /**
     * Adds one day before storing, so entering the last day of a month stores the first day of the
     * next.
     */
    public void setDataDoMinus1(Date dataDoMinus1) {
        this.dataDo = dataDoMinus1 != null ? DateUtils.addDays(dataDoMinus1, 1) : null;
    }

    /**
     * Not derived from dataOd and dataDo here; it keeps whatever value the caller sets.
     */
    public Integer getLiczbaDni() {
        return liczbaDni;
    }

    public void setLiczbaDni(Integer liczbaDni) {
        this.liczbaDni = liczbaDni;
    }

    public BigDecimal getStawkaOdsetek() {
        return stawkaOdsetek;
    }

    public void setStawkaOdsetek(BigDecimal stawkaOdsetek) {
        this.stawkaOdsetek = stawkaOdsetek;
    }

    public BigDecimal getKwotaNaleznosci() {
        return kwotaNaleznosci;
    }

    public void setKwotaNaleznosci(BigDecimal kwotaNaleznosci) {
        this.kwotaNaleznosci = kwotaNaleznosci;
    }

    public BigDecimal getKwotaOdsetek() {
        return kwotaOdsetek;
    }

    public void setKwotaOdsetek(BigDecimal kwotaOdsetek) {
        this.kwotaOdsetek = kwotaOdsetek;
    }
}

/*
 * Holds a period, payment method and lp-ordered positions of an NLO document, plus two transient
 * minimum amounts that live only on the in-memory object and are never stored. The end date is
 * kept one day past the last day of the period. getDataDoMinus1 and setDataDoMinus1 convert
 * between that stored value and the inclusive day a form edits, so both pairs of accessors read
 * and write the same field.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.fk.SposobPlatnosci;
import pl.ixranix.wspolnota.utils.DateUtils;

/**
 * Encja dokumentu NLO
 */
@Entity
public class DokumentNLO extends Dokument {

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
     * Sposób płatności
     */
    @Enumerated(EnumType.STRING)
    private SposobPlatnosci sposobPlatnosci;

    /**
     * Pozycje dokumentu
     */
    @OneToMany(mappedBy = "dokumentNLO", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("lp")
    private List<PozycjaDokumentuNLO> pozycje;

    /**
     * Minimalna należność do naliczenia
     */
    @Transient
    private BigDecimal minimalnaKwotaNaleznosci;

    /**
     * Minimalna wysokość odsetek do naliczenia
     */
    @Transient
    private BigDecimal minimalnaKwotaOdsetek;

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
     * Shows the stored end as the previous day, so a stored first day of a month reads as the last
     * day of the month before; null stays null.
     */
    public Date getDataDoMinus1() {
        return dataDo != null ? DateUtils.addDays(dataDo, -1) : null;
    }

    /**
     * Inverse of getDataDoMinus1: an entered inclusive day D is stored as D plus one day, and a
     * null clears dataDo.
     */
    public void setDataDoMinus1(Date dataDoMinus1) {
        this.dataDo = dataDoMinus1 != null ? DateUtils.addDays(dataDoMinus1, 1) : null;
    }

    public SposobPlatnosci getSposobPlatnosci() {
        return sposobPlatnosci;
    }

    public void setSposobPlatnosci(SposobPlatnosci sposobPlatnosci) {
        this.sposobPlatnosci = sposobPlatnosci;
    }

    public List<PozycjaDokumentuNLO> getPozycje() {
        return pozycje;
    }

    public void setPozycje(List<PozycjaDokumentuNLO> pozycje) {
        this.pozycje = pozycje;
    }

    /**
     * Transient, so after a reload it is null until set again.
     */
    public BigDecimal getMinimalnaKwotaNaleznosci() {
        return minimalnaKwotaNaleznosci;
    }

    public void setMinimalnaKwotaNaleznosci(BigDecimal minimalnaKwotaNaleznosci) {
        this.minimalnaKwotaNaleznosci = minimalnaKwotaNaleznosci;
    }

    public BigDecimal getMinimalnaKwotaOdsetek() {
        return minimalnaKwotaOdsetek;
    }

    public void setMinimalnaKwotaOdsetek(BigDecimal minimalnaKwotaOdsetek) {
        this.minimalnaKwotaOdsetek = minimalnaKwotaOdsetek;
    }
}

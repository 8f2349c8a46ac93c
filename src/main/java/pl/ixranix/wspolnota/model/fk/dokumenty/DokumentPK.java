/*
 * Carries tenant account numbers and an intermediate account number, together with matching Konto
 * objects, next to the mapped fields of Dokument. Every field declared here is @Transient, so none
 * of it is stored and it holds only while the object lives.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.fk.Konto;

/**
 * Encja dokumentu PK
 */
@Entity
public class DokumentPK extends Dokument {

    /**
     * Numery kont lokatorów
     */
    @Transient
    private List<String> numeryKontLokatorow;

    /**
     * Numer konta pośredniego
     */
    @Transient
    private String numerKontaPosredniego;

    /**
     * Konta lokatorów
     */
    @Transient
    private List<Konto> kontaLokatorow;

    /**
     * Konto pośrednie
     */
    @Transient
    private Konto kontoPosrednie;

    public List<String> getNumeryKontLokatorow() {
        return numeryKontLokatorow;
    }

    public void setNumeryKontLokatorow(List<String> numeryKontLokatorow) {
        this.numeryKontLokatorow = numeryKontLokatorow;
    }

    public String getNumerKontaPosredniego() {
        return numerKontaPosredniego;
    }

    public void setNumerKontaPosredniego(String numerKontaPosredniego) {
        this.numerKontaPosredniego = numerKontaPosredniego;
    }

    /**
     * The number list and this Konto list are set through separate setters; nothing in this class
     * derives one from the other.
     */
    public List<Konto> getKontaLokatorow() {
        return kontaLokatorow;
    }

    public void setKontaLokatorow(List<Konto> kontaLokatorow) {
        this.kontaLokatorow = kontaLokatorow;
    }

    public Konto getKontoPosrednie() {
        return kontoPosrednie;
    }

    public void setKontoPosrednie(Konto kontoPosrednie) {
        this.kontoPosrednie = kontoPosrednie;
    }
}

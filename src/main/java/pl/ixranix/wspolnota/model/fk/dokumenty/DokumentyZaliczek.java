/*
 * Collects the parameters of a form that creates settlement documents: three required dates and a
 * month, each with a Bean Validation message, plus the list of documents to create. resetuj must
 * run before usunPusteDokumenty, which reads index 0 of that list.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;

import pl.ixranix.wspolnota.model.fk.Miesiac;

/**
 * Obiekt parametrów tworzenia dokumentów rozrachunkowych
 */
public class DokumentyZaliczek {

    /**
     * Data wprowadzenia dokumentu
     */
    @NotNull(message = "Pole jest wymagane!")
    private Date dataWprowadzenia;

    /**
     * Data wystawienia dokumentów
     */
    @NotNull(message = "Pole jest wymagane!")
    private Date dataDokumentu;

    /**
     * Termin płatności
     */
    @NotNull(message = "Pole jest wymagane!")
    private Date terminPlatnosci;

    /**
     * Miesiąc
     */
    @NotNull(message = "Wybierz miesiąc!")
    private Miesiac miesiac;

    /**
     * Lista dokumentów rozrachunkowych do utworzenia
     */
    private List<Dokument> dokumenty;

    public Date getDataWprowadzenia() {
        return dataWprowadzenia;
    }

    public void setDataWprowadzenia(Date dataWprowadzenia) {
        this.dataWprowadzenia = dataWprowadzenia;
    }

    public Date getDataDokumentu() {
        return dataDokumentu;
    }

    public void setDataDokumentu(Date dataDokumentu) {
        this.dataDokumentu = dataDokumentu;
    }

    public Date getTerminPlatnosci() {
        return terminPlatnosci;
    }

    public void setTerminPlatnosci(Date terminPlatnosci) {
        this.terminPlatnosci = terminPlatnosci;
    }

    public Miesiac getMiesiac() {
        return miesiac;
    }

    public void setMiesiac(Miesiac miesiac) {
        this.miesiac = miesiac;
    }

    public List<Dokument> getDokumenty() {
        return dokumenty;
    }

    public void setDokumenty(List<Dokument> dokumenty) {
        this.dokumenty = dokumenty;
    }

    /**
     * Starts a fresh list holding one empty DokumentNLZ, replacing any earlier list.
     */
    public void resetuj() {
        setDokumenty(new ArrayList<Dokument>());
        getDokumenty().add(new DokumentNLZ());
    }

    /**
     * Only the document at index 0 is checked, and it is removed when its transactions are null.
     * After resetuj with nothing generated, the list therefore ends up empty. A null or empty list
     * throws here.
     */
    public void usunPusteDokumenty() {
        if(getDokumenty().get(0).getTransakcje() == null) {
            getDokumenty().remove(0);
        }
    }
}

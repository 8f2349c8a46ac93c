package pl.ixranix.wspolnota.model.media;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.model.parametry.Parametr;

/**
 * Form holder checked only by the annotations below. The dataOd field is optional, and nothing
 * checks that it falls before dataDo.
 */
public class UaktualnienieNorm {

    private List<Lokal> lokale;
    /**
     * Keys are Integer ids. A Boolean value may be null, which is a third state alongside true and
     * false.
     */
    private Map<Integer, Boolean> wartosciCechWgId;
    private Date dataOd;
    @NotNull(message = "Pole jest wymagane!")
    private Date dataDo;
    @NotNull(message = "Wybierz normę!")
    private Norma norma;
    @NotNull(message = "Wybierz miesiąc!")
    private Miesiac miesiac;
    @NotNull(message = "Wybierz instalację!")
    private Instalacja instalacja;
    /**
     * Required but not range-checked here, unlike the 0..5 check on Licznik.
     */
    @NotNull(message = "Określ precyzję!")
    private Integer precyzja;
    /**
     * Not validated and may stay null, like lokale and wartosciCechWgId.
     */
    private Parametr parametr;

    /**
     * @return the lokale
     */
    public List<Lokal> getLokale() {
        return lokale;
    }

    /**
     * @param lokale the lokale to set
     */
    public void setLokale(List<Lokal> lokale) {
        this.lokale = lokale;
    }

    /**
     * @return the wartosciCechWgId
     */
    public Map<Integer, Boolean> getWartosciCechWgId() {
        return wartosciCechWgId;
    }

    /**
     * @param wartosciCechWgId the wartosciCechWgId to set
     */
    public void setWartosciCechWgId(Map<Integer, Boolean> wartosciCechWgId) {
        this.wartosciCechWgId = wartosciCechWgId;
    }

    /**
     * @return the dataOd
     */
    public Date getDataOd() {
        return dataOd;
    }

    /**
     * @param dataOd the dataOd to set
     */
    public void setDataOd(Date dataOd) {
        this.dataOd = dataOd;
    }

    /**
     * @return the dataDo
     */
    public Date getDataDo() {
        return dataDo;
    }

    /**
     * @param dataDo the dataDo to set
     */
    public void setDataDo(Date dataDo) {
        this.dataDo = dataDo;
    }

    /**
     * @return the norma
     */
    public Norma getNorma() {
        return norma;
    }

    /**
     * @param norma the norma to set
     */
    public void setNorma(Norma norma) {
        this.norma = norma;
    }

    /**
     * @return the miesiac
     */
    public Miesiac getMiesiac() {
        return miesiac;
    }

    /**
     * @param miesiac the miesiac to set
     */
    public void setMiesiac(Miesiac miesiac) {
        this.miesiac = miesiac;
    }

    /**
     * @return the instalacja
     */
    public Instalacja getInstalacja() {
        return instalacja;
    }

    /**
     * @param instalacja the instalacja to set
     */
    public void setInstalacja(Instalacja instalacja) {
        this.instalacja = instalacja;
    }

    /**
     * @return the precyzja
     */
    public Integer getPrecyzja() {
        return precyzja;
    }

    /**
     * @param precyzja the precyzja to set
     */
    public void setPrecyzja(Integer precyzja) {
        this.precyzja = precyzja;
    }

    /**
     * @return the parametr
     */
    public Parametr getParametr() {
        return parametr;
    }

    /**
     * @param parametr the parametr to set
     */
    public void setParametr(Parametr parametr) {
        this.parametr = parametr;
    }
}

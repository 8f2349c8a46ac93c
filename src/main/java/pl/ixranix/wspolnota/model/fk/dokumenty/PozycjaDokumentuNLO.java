package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Strona;

/**
 * One numbered line of a DokumentNLO for a single Strona. Its interest total is stored in its own
 * field, apart from its subitems.
 */
@Entity
public class PozycjaDokumentuNLO extends DomainObject {

    @ManyToOne
    private DokumentNLO dokumentNLO;

    @ManyToOne
    private Strona strona;

    /**
     * Nullable wrapper. Nothing here keeps numbers unique or gapless within the document.
     */
    private Integer lp;

    /**
     * Stored value. Nothing in this class recalculates it from podpozycje.
     */
    private BigDecimal sumaOdsetek;

    /**
     * Subitems are saved and deleted with this line, and one removed from the list is deleted. The
     * dataOd order applies only when loading, not to a list built in memory.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("dataOd")
    private List<PodpozycjaDokumentuNLO> podpozycje;

    /**
     * @return the dokumentNLO
     */
    public DokumentNLO getDokumentNLO() {
        return dokumentNLO;
    }

    /**
     * @param dokumentNLO the dokumentNLO to set
     */
    public void setDokumentNLO(DokumentNLO dokumentNLO) {
        this.dokumentNLO = dokumentNLO;
    }

    /**
     * @return the strona
     */
    public Strona getStrona() {
        return strona;
    }

    /**
     * @param strona the strona to set
     */
    public void setStrona(Strona strona) {
        this.strona = strona;
    }

    /**
     * @return the lp
     */
    public Integer getLp() {
        return lp;
    }

    /**
     * @param lp the lp to set
     */
    public void setLp(Integer lp) {
        this.lp = lp;
    }

    /**
     * @return the sumaOdsetek
     */
    public BigDecimal getSumaOdsetek() {
        return sumaOdsetek;
    }

    /**
     * @param sumaOdsetek the sumaOdsetek to set
     */
    public void setSumaOdsetek(BigDecimal sumaOdsetek) {
        this.sumaOdsetek = sumaOdsetek;
    }

    /**
     * @return the podpozycje
     */
    public List<PodpozycjaDokumentuNLO> getPodpozycje() {
        return podpozycje;
    }

    /**
     * @param podpozycje the podpozycje to set
     */
    public void setPodpozycje(List<PodpozycjaDokumentuNLO> podpozycje) {
        this.podpozycje = podpozycje;
    }

}

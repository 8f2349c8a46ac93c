package pl.ixranix.wspolnota.model.media;

import java.util.Date;
import java.util.List;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;

/**
 * Form holder with no persistence mapping or validation. Every field starts null, lists included,
 * and nothing here copies domyslnaData or domyslneUwagi into odczyty. Callers must create the
 * lists before adding to them.
 */
public class OdczytZbiorczy {

    private AbstrakcyjnyObiekt obiekt;
    private List<Odczyt> odczyty;
    private List<String> symboleInstalacji;
    private List<String> klasyObiektow;
    private Date domyslnaData;
    private String domyslneUwagi;

    /**
     * @return the obiekt
     */
    public AbstrakcyjnyObiekt getObiekt() {
        return obiekt;
    }

    /**
     * @param obiekt the obiekt to set
     */
    public void setObiekt(AbstrakcyjnyObiekt obiekt) {
        this.obiekt = obiekt;
    }

    /**
     * @return the symboleInstalacji
     */
    public List<String> getSymboleInstalacji() {
        return symboleInstalacji;
    }

    /**
     * @param symboleInstalacji the symboleInstalacji to set
     */
    public void setSymboleInstalacji(List<String> symboleInstalacji) {
        this.symboleInstalacji = symboleInstalacji;
    }

    /**
     * @return the klasyObiektow
     */
    public List<String> getKlasyObiektow() {
        return klasyObiektow;
    }

    /**
     * @param klasyObiektow the klasyObiektow to set
     */
    public void setKlasyObiektow(List<String> klasyObiektow) {
        this.klasyObiektow = klasyObiektow;
    }

    /**
     * @return the odczyty
     */
    public List<Odczyt> getOdczyty() {
        return odczyty;
    }

    /**
     * @param odczyty the odczyty to set
     */
    public void setOdczyty(List<Odczyt> odczyty) {
        this.odczyty = odczyty;
    }

    /**
     * @return the domyslnaData
     */
    public Date getDomyslnaData() {
        return domyslnaData;
    }

    /**
     * @param domyslnaData the domyslnaData to set
     */
    public void setDomyslnaData(Date domyslnaData) {
        this.domyslnaData = domyslnaData;
    }

    /**
     * @return the domyslneUwagi
     */
    public String getDomyslneUwagi() {
        return domyslneUwagi;
    }

    /**
     * @param domyslneUwagi the domyslneUwagi to set
     */
    public void setDomyslneUwagi(String domyslneUwagi) {
        this.domyslneUwagi = domyslneUwagi;
    }
}

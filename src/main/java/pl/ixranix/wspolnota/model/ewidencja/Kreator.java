/*
 * Holds the inputs gathered for creating one Lokal: its Strona, a PrzypisanieWlasnosci, lists of
 * WartoscCechy, WartoscParametru and WartoscPowierzchni, and Licznik objects grouped by
 * installation id. Validation cascades only into the fields marked @Valid. The getNiepuste methods
 * build new lists on each call, keeping only the entries that carry a value. Every list and the
 * map must be set before those methods run.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;
import pl.ixranix.wspolnota.model.parametry.WartoscParametru;
import pl.ixranix.wspolnota.model.parametry.WartoscPowierzchni;

public class Kreator {
    
    @Valid
    private Lokal lokal;
    @Valid
    private Strona strona;
    @Valid
    private PrzypisanieWlasnosci przypisanie;
    /**
     * Each element is validated; the parameter and surface lists below are not marked, so
     * validation does not reach them.
     */
    @Valid
    private List<WartoscCechy> wartosciCech;
    private List<WartoscParametru> wartosciParametrow;
    private List<WartoscPowierzchni> wartosciPowierzchni;
    /**
     * Keys are installation ids, and the values are lists that may hold meters without a number,
     * which getNiepusteLiczniki drops.
     */
    private Map<Integer, List<Licznik>> licznikiWgIdInstalacji;
    private boolean odrebnyAdres;
    
    public Lokal getLokal() {
        return lokal;
    }
    
    public void setLokal(Lokal lokal) {
        this.lokal = lokal;
    }
    
    public Strona getStrona() {
        return strona;
    }
    
    public void setStrona(Strona strona) {
        this.strona = strona;
    }
    
    public PrzypisanieWlasnosci getPrzypisanie() {
        return przypisanie;
    }
    
    public void setPrzypisanie(PrzypisanieWlasnosci przypisanie) {
        this.przypisanie = przypisanie;
    }
    
    public List<WartoscCechy> getWartosciCech() {
        return wartosciCech;
    }
    
    public void setWartosciCech(List<WartoscCechy> wartosciCech) {
        this.wartosciCech = wartosciCech;
    }
    
    public List<WartoscParametru> getWartosciParametrow() {
        return wartosciParametrow;
    }
    
    public void setWartosciParametrow(List<WartoscParametru> wartosciParametrow) {
        this.wartosciParametrow = wartosciParametrow;
    }
    
    public List<WartoscPowierzchni> getWartosciPowierzchni() {
        return wartosciPowierzchni;
    }
    
    public void setWartosciPowierzchni(List<WartoscPowierzchni> wartosciPowierzchni) {
        this.wartosciPowierzchni = wartosciPowierzchni;
    }
    
    public Map<Integer, List<Licznik>> getLicznikiWgIdInstalacji() {
        return licznikiWgIdInstalacji;
    }
    
    public void setLicznikiWgIdInstalacji(Map<Integer, List<Licznik>> licznikiWgIdInstalacji) {
        this.licznikiWgIdInstalacji = licznikiWgIdInstalacji;
    }
    
    public boolean isOdrebnyAdres() {
        return odrebnyAdres;
    }
    
    public void setOdrebnyAdres(boolean odrebnyAdres) {
        this.odrebnyAdres = odrebnyAdres;
    }
    
    /**
     * Keeps entries whose value is non-null, in their original order; iterating an unset (null)
     * list throws NullPointerException. The two methods below follow the same rule for parameter
     * and surface values.
     */
    public List<WartoscCechy> getNiepusteWartosciCech() {
        List<WartoscCechy> niepusteWartosciCech = new ArrayList<>();
        for (WartoscCechy wartoscCechy : getWartosciCech()) {
            if (wartoscCechy.getWartosc() != null) {
                niepusteWartosciCech.add(wartoscCechy);
            }
        }
        return niepusteWartosciCech;
    }
    
    public List<WartoscParametru> getNiepusteWartosciParametrow() {
        List<WartoscParametru> niepusteWartosciParametrow = new ArrayList<>();
        for (WartoscParametru wartoscParametru : getWartosciParametrow()) {
            if (wartoscParametru.getWartosc() != null) {
                niepusteWartosciParametrow.add(wartoscParametru);
            }
        }
        return niepusteWartosciParametrow;
    }
    
    public List<WartoscPowierzchni> getNiepusteWartosciPowierzchni() {
        List<WartoscPowierzchni> niepusteWartosciPowierzchnie = new ArrayList<>();
        for (WartoscPowierzchni wartoscPowierzchni : getWartosciPowierzchni()) {
            if (wartoscPowierzchni.getWartosc() != null) {
                niepusteWartosciPowierzchnie.add(wartoscPowierzchni);
            }
        }
        return niepusteWartosciPowierzchnie;
    }
    
    /**
     * Flattens the lists of all installations into one, in the map's iteration order; the map must
     * be set or the call throws NullPointerException.
     */
    public List<Licznik> getNiepusteLiczniki() {
        List<Licznik> niepusteLiczniki = new ArrayList<>();
        for (List<Licznik> liczniki : getLicznikiWgIdInstalacji().values()) {
            for (Licznik licznik : liczniki) {
                // isNotEmpty is false for both null and empty text, so either case drops the
                // meter.
                if (StringUtils.isNotEmpty(licznik.getNumer())) {
                    niepusteLiczniki.add(licznik);
                }
            }
        }
        return niepusteLiczniki;
    }
}

/*
 * Building node of the object tree, created under a Wspolnota or an Osiedle, with a validated name
 * and non-negative floor and storey counts. It picks out its direct Klatka and Lokal children,
 * each sorted. It lists its structure as itself, then the stairwells' structures, then the flats'.
 * Buildings order by name, with a missing name treated as empty.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
public class Budynek extends AbstrakcyjnyObiekt implements Comparable<Budynek> {

    @NotEmpty(message = "Wprowadź nazwę budynku!")
    private String nazwa;
    /**
     * Starts at 0, so a new building passes both checks before a count is entered.
     */
    @Min(value = 0, message = "Wprowadź liczbę naturalną!")
    @NotNull(message = "Wprowadź liczbę pięter!")
    private Integer liczbaPieter = 0;
    @NotNull(message = "Wprowadź liczbę kondygnacji")
    @Min(value = 0, message = "Wprowadź liczbę naturalną!")
    private Integer liczbaKondygnacji = 0;

    public Budynek() {
    }

    /**
     * Both constructors hand the parent to the superclass, which also registers this building in
     * the parent's child set.
     */
    public Budynek(Wspolnota wspolnota) {
        super(wspolnota);
    }

    public Budynek(Osiedle osiedle) {
        super(osiedle);
    }

    @Override
    public String getNazwa() {
        return nazwa;
    }

    @Override
    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public Integer getLiczbaPieter() {
        return liczbaPieter;
    }

    public void setLiczbaPieter(Integer liczbaPieter) {
        this.liczbaPieter = liczbaPieter;
    }

    public Integer getLiczbaKondygnacji() {
        return liczbaKondygnacji;
    }

    public void setLiczbaKondygnacji(Integer liczbaKondygnacji) {
        this.liczbaKondygnacji = liczbaKondygnacji;
    }

    /**
     * Filters direct children by type and sorts them by Klatka's natural order; a new list on each
     * call, empty when the child set is null.
     */
    public List<Klatka> getKlatkiPodrzedne() {
        List<Klatka> klatkiPodrzedne = new ArrayList<>();
        if (getObiektyPodrzedne() != null) {
            for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne()) {
                if (abstrakcyjnyObiekt instanceof Klatka) {
                    klatkiPodrzedne.add((Klatka) abstrakcyjnyObiekt);
                }
            }
            Collections.sort(klatkiPodrzedne);
            return klatkiPodrzedne;
        }
        return klatkiPodrzedne;
    }

    /**
     * Same filter for Lokal; only direct children count, so flats held under a stairwell are not
     * included here.
     */
    public List<Lokal> getLokalePodrzedne() {
        List<Lokal> lokalePodrzedne = new ArrayList<>();
        if (getObiektyPodrzedne() != null) {
            for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne()) {
                if (abstrakcyjnyObiekt instanceof Lokal) {
                    lokalePodrzedne.add((Lokal) abstrakcyjnyObiekt);
                }
            }
            Collections.sort(lokalePodrzedne);
            return lokalePodrzedne;
        }
        return lokalePodrzedne;
    }

    /**
     * With sorted stairwells K1, K2 and one direct flat L, the list is this building, K1's
     * structure, K2's structure, then L's.
     */
    @Override
    public List<AbstrakcyjnyObiekt> getStruktura() {
        List<AbstrakcyjnyObiekt> struktura = new ArrayList<>();
        struktura.add(this);
        for (Klatka k : getKlatkiPodrzedne()) {
            struktura.addAll(k.getStruktura());
        }
        for (Lokal l : getLokalePodrzedne()) {
            struktura.addAll(l.getStruktura());
        }
        return struktura;
    }

    /**
     * Null names become "" and so sort first; comparison is case-sensitive String order.
     */
    public int compareTo(Budynek b) {
        String nazwa1 = StringUtils.defaultString(getNazwa());
        String nazwa2 = StringUtils.defaultString(b.getNazwa());
        return nazwa1.compareTo(nazwa2);
    }

    /**
     * A null or empty name shows as "Budynek '???'".
     */
    public String toString() {
        return new StringBuilder("Budynek '").append(StringUtils.defaultIfEmpty(getNazwa(), "???")).append("'").toString();
    }
}

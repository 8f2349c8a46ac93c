/*
 * Holds one year's chart of accounts as a persisted list ordered by number, and builds lookup maps
 * over it on demand. The three transient maps are filled from getKonta on first access and then
 * reused, so they show the list as it was at that moment. uzupelnijPowiazania walks the parties of
 * the year's community and adds analytic sub-accounts under group accounts. It uses getKontaWgGrup
 * to find which accounts belong to a party's group.
 */
package pl.ixranix.wspolnota.model.fk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;

@Entity
public class PlanKont extends DomainObject {

    @OneToOne(optional = true)
    private Rok rok;

    /**
     * Cascade ALL with orphan removal means that dropping an account from this list deletes it,
     * and adding one persists it through this plan.
     */
    @OneToMany(mappedBy = "planKont", cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("numer")
    private List<Konto> konta;

    /**
     * The transient caches are never stored, and each is built only by its own getter.
     */
    @Transient
    private Map<Zespol, List<Konto>> kontaWgGrupKont;

    @Transient
    private Map<String, Konto> kontaWgNumerow;

    @Transient
    private Map<Grupa, List<Konto>> kontaWgGrup;

    public PlanKont() {
        super();
    }

    public PlanKont(Rok rok) {
        this.rok = rok;
    }

    public Rok getRok() {
        return rok;
    }

    public void setRok(Rok rok) {
        this.rok = rok;
    }

    public List<Konto> getKonta() {
        return konta;
    }

    public void setKonta(List<Konto> konta) {
        this.konta = konta;
    }

    public Map<Grupa, List<Konto>> getKontaWgGrup() {
        if (kontaWgGrup == null) {
            kontaWgGrup = new HashMap<Grupa, List<Konto>>();

            // The account list must already be set, because iterating a null list fails here.
            for (Konto konto : getKonta()) {
                Grupa grupa = konto.getGrupa();
                // Accounts with no group are skipped, so a key appears only for a group that owns
                // at least one account.
                if (grupa != null) {
                    if (!kontaWgGrup.containsKey(grupa)) {
                        kontaWgGrup.put(grupa, new ArrayList<Konto>());
                    }
                    kontaWgGrup.get(grupa).add(konto);
                }
            }
        }
        return kontaWgGrup;
    }

    public Map<Zespol, List<Konto>> getKontaWgGrupKont() {
        if (kontaWgGrupKont == null) {
            kontaWgGrupKont = new HashMap<Zespol, List<Konto>>();

            for (Konto konto : getKonta()) {
                // A null Zespol is kept rather than skipped, because HashMap accepts a null key,
                // so accounts without one collect under null.
                Zespol grupaKont = konto.getZespol();
                if (!kontaWgGrupKont.containsKey(grupaKont)) {
                    kontaWgGrupKont.put(grupaKont, new ArrayList<Konto>());
                }
                kontaWgGrupKont.get(grupaKont).add(konto);
            }

        }
        return kontaWgGrupKont;
    }

    public Map<String, Konto> getKontaWgNumerow() {
        if (kontaWgNumerow == null) {
            kontaWgNumerow = new HashMap<String, Konto>();

            for (Konto konto : getKonta()) {
                // When two accounts share a number, the later one in list order replaces the
                // earlier.
                kontaWgNumerow.put(konto.getNumer(), konto);
            }

        }
        return kontaWgNumerow;
    }

    public void uzupelnijPowiazania() {
        // Needs rok, its community and every party's Podmiot to be set, because the chain is
        // followed without null checks.
        for (Strona strona : getRok().getWspolnota().getStrony()) {
            Podmiot podmiot = strona.getPodmiot();

            Grupa grupa = strona.getPodmiot().getGrupa();
            if (grupa != null && getKontaWgGrup().containsKey(grupa)) {

                for (Konto kontoGrupy : getKontaWgGrup().get(grupa)) {
                    // A group account that already has a sub-account for this party is skipped, so
                    // repeated calls add no duplicates.
                    if (!kontoGrupy.getPodrzedneWgStron().containsKey(strona)) {
                        Konto kontoStrony = new Konto();
                        kontoStrony.setZablokowane(false);
                        kontoStrony.setNazwa(podmiot.getNazwa());
                        // The number joins the group account number and the party number, so "201"
                        // and "7" give "201-7".
                        kontoStrony.setNumer(kontoGrupy.getNumer() + "-" + podmiot.getNumer());
                        kontoStrony.setPlanKont(kontoGrupy.getPlanKont());
                        kontoStrony.setRodzajKonta(RodzajKonta.ANALITYCZNE);
                        kontoStrony.setTypKonta(TypKonta.BILANSOWE);
                        kontoStrony.setZespol(kontoGrupy.getZespol());
                        kontoStrony.setStrona(strona);
                        kontoStrony.setNadrzedne(kontoGrupy);
                        kontoGrupy.getPodrzedne().add(kontoStrony);
                        // The new account is added both to the parent's children and to the flat
                        // list, so the cascade on konta persists it.
                        konta.add(kontoStrony);
                    }
                }

            }

        }
    }

}

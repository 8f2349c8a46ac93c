/*
 * Represents one fiscal year of a community, holding its months, its chart of accounts and links
 * to the previous and next year. The constructors here create thirteen months: position 0 is the
 * opening-balance month and positions 1 to 12 are the visible months. Two constructors copy an
 * account tree, from an earlier year or from a template plan, through the recursive glebokaKopia.
 * wygenerujBilansOtwarcia turns another year's balances into a single opening-balance transaction
 * for this year, and przeliczBilansOtwarcia rebuilds that transaction's entries. The lists of
 * closed and open months are computed once and cached.
 */
package pl.ixranix.wspolnota.model.fk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.PreRemove;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentBO;

@Entity
public class Rok extends DomainObject implements Comparable<Rok> {

    @ManyToOne(optional = false)
    private Wspolnota wspolnota;

    private Integer numer;

    /**
     * The positional getters below depend on this order, because they treat position 0 as the
     * opening-balance month and positions 1 to 12 as the visible months.
     */
    @OneToMany(mappedBy = "rok", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @OrderBy("numer")
    private List<Miesiac> miesiace;

    @OneToOne(mappedBy = "rok", cascade = CascadeType.ALL)
    private PlanKont planKont;

    private Boolean zamkniety;

    /**
     * The cascade is DETACH only, so persisting or removing a year does not carry over to its
     * neighbours.
     */
    @OneToOne(cascade = CascadeType.DETACH, optional = true, fetch = FetchType.LAZY)
    private Rok poprzedniRok;

    @OneToOne(cascade = CascadeType.DETACH, optional = true, fetch = FetchType.LAZY)
    private Rok nastepnyRok;

    /**
     * usunUzytkownikow detaches these users before this year is removed.
     */
    @OneToMany(mappedBy = "rok")
    private List<Uzytkownik> uzytkownicy;

    @Transient
    private List<Miesiac> miesiaceZamkniete;

    @Transient
    private List<Miesiac> miesiaceNiezamkniete;

    /**
     * This value is not persisted and is only set through its setter.
     */
    @Transient
    private Integer idBilansuOtwarcia;

    public Rok() {
    }

    public Rok(Integer numer) {
        this.numer = numer;
    }

    public Rok(Wspolnota wspolnota) {
        this.wspolnota = wspolnota;
        miesiace = new ArrayList<Miesiac>();
        // The loop runs from 0 to 12 inclusive, so it creates thirteen months.
        for (Integer i = 0; i <= 12; i++) {
            miesiace.add(new Miesiac(this, i));
        }
        planKont = new PlanKont(this);
    }

    public Integer getNumer() {
        return numer;
    }

    public void setNumer(Integer numer) {
        this.numer = numer;
    }

    public List<Miesiac> getMiesiace() {
        return this.miesiace;
    }

    public void setMiesiace(List<Miesiac> miesiace) {
        this.miesiace = miesiace;
    }

    public List<Miesiac> getMiesiaceWidoczne() {
        // Returns a view of positions 1 to 12 that leaves out the opening-balance month, so the
        // list needs at least thirteen elements.
        return getMiesiace().subList(1, 13);
    }

    public Wspolnota getWspolnota() {
        return wspolnota;
    }

    public void setWspolnota(Wspolnota wspolnota) {
        this.wspolnota = wspolnota;
    }

    public PlanKont getPlanKont() {
        return planKont;
    }

    public void setPlanKont(PlanKont planKont) {
        this.planKont = planKont;
    }

    public Boolean getZamkniety() {
        return zamkniety;
    }

    public void setZamkniety(Boolean zamkniety) {
        this.zamkniety = zamkniety;
    }

    public Integer getIndex() {
        // The year number is scaled by 100, so year number 5 gives 500.
        return 100 * getNumer();
    }

    public Integer getIndeks() {
        return getIndex();
    }

    public List<Miesiac> getMiesiaceNiezamkniete() {
        if (miesiaceNiezamkniete == null) {
            // One call fills both lists, so either getter also prepares the other.
            inicjujZakmnieteNiezamkniete();
        }
        return miesiaceNiezamkniete;
    }

    public List<Miesiac> getMiesiaceZamkniete() {
        if (miesiaceZamkniete == null) {
            inicjujZakmnieteNiezamkniete();
        }
        return miesiaceZamkniete;
    }

    public Miesiac getPierwszyNiezamknietyMiesiac() {
        // Returns null when every visible month is closed.
        if (!getMiesiaceNiezamkniete().isEmpty()) {
            return getMiesiaceNiezamkniete().get(0);
        }
        return null;
    }

    public Miesiac getDomyslnyNiezamknietyMiesiac() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so adding 1 makes the target 100 × year + month number,
        // matching the scaled index style.
        Integer indeks = 100 * calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + 1;
        Miesiac m = null;
        for (Miesiac _m : getMiesiaceNiezamkniete()) {
            if (m == null) {
                m = _m;
            } else {
                // The open month nearest to the target wins. A tie keeps the earlier month,
                // because only a strictly smaller distance replaces the current choice.
                Integer _d = Math.abs(_m.getIndeks() - indeks);
                Integer d = Math.abs(m.getIndeks() - indeks);
                if (_d < d) {
                    m = _m;
                }
            }
        }
        return m;
    }

    public Integer getIdDomyslnegoNiezamknietegoMiesiaca() {
        Miesiac miesiac = getDomyslnyNiezamknietyMiesiac();
        // Returns null when there is no open month.
        return miesiac != null ? miesiac.getId() : null;
    }

    public Miesiac getPierwszyMiesiac() {
        return getMiesiace().get(1);
    }

    public Miesiac getBOMiesiac() {
        return getMiesiace().get(0);
    }

    public Miesiac getOstatniMiesiac() {
        // This is the last list element, which is position 12 when thirteen months exist.
        return getMiesiace().get(getMiesiace().size() - 1);
    }

    public Date getPierwszyDzien() {
        return getPierwszyMiesiac().getPierwszyDzien();
    }

    public Date getOstatniDzien() {
        return getOstatniMiesiac().getOstatniDzien();
    }

    public Date getOstatniDzienPlus1() {
        return getOstatniMiesiac().getOstatniDzienPlus1();
    }

    private void inicjujZakmnieteNiezamkniete() {
        miesiaceZamkniete = new ArrayList<>();
        miesiaceNiezamkniete = new ArrayList<>();
        for (Miesiac miesiac : getMiesiaceWidoczne()) {
            // A null closed flag counts as open.
            if (miesiac.getZamkniety() != null && miesiac.getZamkniety()) {
                miesiaceZamkniete.add(miesiac);
            } else {
                miesiaceNiezamkniete.add(miesiac);
            }
        }
    }

    @Override
    public int compareTo(Rok r) {
        // Orders years by number, and both numbers must be non-null.
        return this.getNumer().compareTo(r.getNumer());
    }

    @Override
    public String toString() {
        return "Rok [numer=" + numer + "]";
    }

    public Integer getIdBilansuOtwarcia() {
        return idBilansuOtwarcia;
    }

    public void setIdBilansuOtwarcia(Integer idBilansuOtwarcia) {
        this.idBilansuOtwarcia = idBilansuOtwarcia;
    }

    public Rok getPoprzedniRok() {
        return poprzedniRok;
    }

    public void setPoprzedniRok(Rok poprzedniRok) {
        this.poprzedniRok = poprzedniRok;
    }

    public Rok getNastepnyRok() {
        return nastepnyRok;
    }

    public void setNastepnyRok(Rok nastepnyRok) {
        this.nastepnyRok = nastepnyRok;
    }

    public List<Uzytkownik> getUzytkownicy() {
        return uzytkownicy;
    }

    public void setUzytkownicy(List<Uzytkownik> uzytkownicy) {
        this.uzytkownicy = uzytkownicy;
    }

    /**
     * Tworzy nowy rok tej samej wspólnoty na podstawie istniejącego roku
     *
     * @param staryRok
     */
    public Rok(Rok staryRok) {
        this.wspolnota = staryRok.getWspolnota();
        this.poprzedniRok = staryRok;

        PlanKont staryPlanKont = staryRok.getPlanKont();

        this.planKont = new PlanKont(this);
        List<Konto> konta = new ArrayList<Konto>();

        for (Konto konto : staryPlanKont.getKonta()) {
            // The copy starts only from root accounts, and glebokaKopia reaches each descendant
            // through its parent, so each account is copied once. For a root, getNadrzedne() is
            // null, so null is passed as the new parent.
            if (konto.getNadrzedne() == null) {
                glebokaKopia(konto, konto.getNadrzedne(), konta);
            }
        }
        planKont.setKonta(konta);

        miesiace = new ArrayList<Miesiac>();
        for (Integer i = 0; i <= 12; i++) {
            Miesiac miesiac = new Miesiac(this, i);
            // Each new month starts with an empty document set, so nothing from the source year
            // carries over.
            miesiac.setDokumenty(new HashSet<>());
            miesiace.add(miesiac);
        }
    }

    /**
     * Tworzy nowy rok podanej wspólnoty na podstawie szablonu planu kont
     *
     * @param domyslnyPlanKont
     * @param wsp
     */
    public Rok(PlanKont domyslnyPlanKont, Wspolnota wsp) {
        this.wspolnota = wsp;

        this.planKont = new PlanKont(this);
        List<Konto> konta = new ArrayList<Konto>();

        for (Konto konto : domyslnyPlanKont.getKonta()) {
            // Like the copy from an earlier year, only roots start the recursion, this time from
            // the template plan.
            if (konto.getNadrzedne() == null) {
                glebokaKopia(konto, konto.getNadrzedne(), konta);
            }
        }
        planKont.setKonta(konta);

        miesiace = new ArrayList<Miesiac>();
        for (Integer i = 0; i <= 12; i++) {
            Miesiac miesiac = new Miesiac(this, i);
            miesiac.setDokumenty(new HashSet<>());
            miesiace.add(miesiac);
        }
    }

    /**
     * Copies one account and then its subtree. Each copy is attached to this year's plan and to
     * the already-copied parent.
     */
    private void glebokaKopia(Konto konto, Konto nadrzedne, List<Konto> konta) {
        Konto noweKonto = new Konto();
        noweKonto.setPlanKont(planKont);
        noweKonto.setZespol(konto.getZespol());
        noweKonto.setGrupa(konto.getGrupa());
        // The parent is the new copy passed in by the caller, never the source account's parent.
        noweKonto.setNadrzedne(nadrzedne);
        noweKonto.setNazwa(konto.getNazwa());
        noweKonto.setNumer(konto.getNumer());
        noweKonto.setTypKonta(konto.getTypKonta());
        noweKonto.setRodzajKonta(konto.getRodzajKonta());
        // The party object is shared with the source account, not copied.
        noweKonto.setStrona(konto.getStrona());
        // The copy starts with no entries and no children, and version 0 marks it as a new row.
        noweKonto.setWpisy(new HashSet<>());
        noweKonto.setPodrzedne(new ArrayList<>());
        noweKonto.setVersion(0);

        // The account is added before recursing, so every parent comes before its children in the
        // flat list.
        konta.add(noweKonto);

        for (Konto podrzedne : konto.getPodrzedne()) {
            glebokaKopia(podrzedne, noweKonto, konta);
        }
    }

    /**
     * rok is the source year whose closing balances become opening entries in this year's
     * opening-balance month, dated on this year's first day.
     */
    public Dokument wygenerujBilansOtwarcia(Rok rok) throws Exception {
        DokumentBO dokument = new DokumentBO();
        dokument.setMiesiac(getBOMiesiac());
        dokument.setDataDokumentu(getPierwszyDzien());
        dokument.setDataWprowadzenia(getPierwszyDzien());
        dokument.setNumer("BO " + getNumer());
        dokument.setTytul("Bilans otwarcia w roku " + getNumer());

        List<Transakcja> transakcje = new ArrayList<>();

        Transakcja transakcja = new Transakcja();
        transakcja.setDokument(dokument);
        transakcja.setTytul(dokument.getTytul());
        transakcja.setLp(1);
        transakcja.setDataOperacji(getPierwszyDzien());
        transakcja.setDataZaksiegowania(getPierwszyDzien());
        Integer lpWn = 0;
        Integer lpMa = 0;
        List<Wpis> wpisy = new ArrayList<Wpis>();

        for (Konto _konto : rok.getPlanKont().getKonta()) {
            // The matching account in this year's plan is found by number, through the number map
            // cached on first use.
            Konto konto = getPlanKont().getKontaWgNumerow().get(_konto.getNumer());
            BigDecimal saldoWn = _konto.getSaldoWn();
            BigDecimal saldoMa = _konto.getSaldoMa();
            // For debit balance 150 and credit balance 100, cmp is positive and the result is one
            // debit entry of 50. The reverse case gives a credit entry of 50.
            int cmp = saldoWn.compareTo(saldoMa);
            if (cmp > 0) {
                // Debit and credit entries keep separate ordinals, and the postfix increment makes
                // the first of each 0.
                wpisy.add(new Wpis(transakcja, lpWn++, konto, saldoWn.subtract(saldoMa), BigDecimal.ZERO));
            } else if (cmp < 0) {
                wpisy.add(new Wpis(transakcja, lpMa++, konto, BigDecimal.ZERO, saldoMa.subtract(saldoWn)));
            } else {    // konto z saldem wyrównanym do 0
                // Accounts with a zero balance still get an entry, but with a null ordinal, so
                // they take from neither counter.
                wpisy.add(new Wpis(transakcja, null, konto, BigDecimal.ZERO, BigDecimal.ZERO));
            }
        }
        transakcja.setWpisy(wpisy);
        transakcje.add(transakcja);
        dokument.setTransakcje(transakcje);
        return dokument;
    }

    public void przeliczBilansOtwarcia(Dokument dokument) throws Exception {
        // Called on the source year with the target year's opening-balance document, and treats
        // its first transaction as the one to rebuild.
        Transakcja transakcja = dokument.getTransakcje().get(0);
        List<Wpis> wpisy = transakcja.getWpisy();
        // Old entries are first removed from their accounts' entry sets, so no account keeps an
        // entry that is about to be discarded.
        for (Wpis w : wpisy) {
            if (w.getKonto() != null) {
                w.getKonto().getWpisy().remove(w);
            }
        }
        wpisy.clear();
        // Both ordinals restart at 0 for the rebuilt entries.
        Integer lpWn = 0;
        Integer lpMa = 0;
        for (Konto _konto : getPlanKont().getKonta()) {
            // Each source account is mapped by number to the account in the year that owns the
            // document.
            Konto konto = dokument.getMiesiac().getRok().getPlanKont().getKontaWgNumerow().get(_konto.getNumer());
            BigDecimal saldoWn = _konto.getSaldoWn();
            BigDecimal saldoMa = _konto.getSaldoMa();
            int cmp = saldoWn.compareTo(saldoMa);
            if (cmp > 0) {
                wpisy.add(new Wpis(transakcja, lpWn++, konto, saldoWn.subtract(saldoMa), BigDecimal.ZERO));
            } else if (cmp < 0) {
                wpisy.add(new Wpis(transakcja, lpMa++, konto, BigDecimal.ZERO, saldoMa.subtract(saldoWn)));
            } else {    // konto z saldem wyrównanym do 0
                wpisy.add(new Wpis(transakcja, null, konto, BigDecimal.ZERO, BigDecimal.ZERO));
            }
        }
    }

    @PreRemove
    public void usunUzytkownikow() {
        // Clears each user's link to this year before removal, so no user row is left pointing at
        // a deleted year.
        for (Uzytkownik uzytkownik : uzytkownicy) {
            uzytkownik.setRok(null);
        }
        uzytkownicy.clear();
    }
}

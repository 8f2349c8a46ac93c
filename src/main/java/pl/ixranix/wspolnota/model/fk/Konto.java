/*
 * Persistent ledger account kept in a tree: each account may have one parent and a list of
 * children, and it owns a set of Wpis entries. Balances and sorted entry lists are computed in
 * memory from those entries, either for this account alone or, in the recursive variants, for it
 * and every descendant. Transient fields cache these results on first use, so they reflect the
 * tree and entries as they were loaded at that moment. Equality and hashing rest on numer alone,
 * while ordering is delegated to KontoComparator.
 */
package pl.ixranix.wspolnota.model.fk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.persistence.Version;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.validator.constraints.NotEmpty;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.utils.KontoComparator;

@Entity
@Table(uniqueConstraints = {@UniqueConstraint(columnNames = {"PLANKONT_ID", "NUMER"})})
public class Konto extends DomainObject implements Comparable<Konto> {

    @ManyToOne
    private PlanKont planKont;
    @NotEmpty(message = "Wprowadź numer!")
    private String numer;
    @NotEmpty(message = "Wprowadź nazwę!")
    private String nazwa;
    @ManyToOne
    private Zespol zespol;
    @ManyToOne
    private Konto nadrzedne;
    // Children load eagerly, and Hibernate's SUBSELECT mode fetches the children of all loaded
    // parents in one extra query. Cascading ALL means saving or deleting a parent does the same to
    // its subtree.
    @OneToMany(mappedBy = "nadrzedne", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    private List<Konto> podrzedne;
    // orphanRemoval deletes an entry from the database once it is removed from this set.
    @OneToMany(mappedBy = "konto", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<Wpis> wpisy;
    private TypKonta typKonta;
    private RodzajKonta rodzajKonta;
    private Boolean zablokowane;
    // JPA optimistic-locking counter; a concurrent update of the same row fails instead of
    // overwriting.
    @Version
    private Integer version;
    @Enumerated(EnumType.STRING)
    private Grupa grupa;
    @ManyToOne(fetch = FetchType.LAZY)
    private Strona strona;
    // The transient fields below are caches filled lazily by the getters. Nothing resets them, so
    // build a new instance or reload it to see changed data.
    @Transient
    private Map<Strona, Konto> podrzedneWgStron;
    @Transient
    private Set<Wpis> wpisyRekurencyjnie;
    @Transient
    private BigDecimal saldoWn, saldoMa, saldoWnRekurencyjnie, saldoMaRekurencyjnie;
    @Transient
    private Date dataOd, dataDo;

    public Konto() {
    }

    // Links both sides of the relation and puts the new account first in the parent's child list.
    // The parent's podrzedne must already be a non-null list.
    public Konto(Konto nadrzedne) {
        this.setNadrzedne(nadrzedne);
        if (nadrzedne != null) {
            nadrzedne.getPodrzedne().add(0, this);
        }
    }

    @JsonIgnore
    public PlanKont getPlanKont() {
        return planKont;
    }

    public void setPlanKont(PlanKont planKont) {
        this.planKont = planKont;
    }

    public String getNumer() {
        return numer;
    }

    public void setNumer(String numer) {
        this.numer = numer;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public Konto getNadrzedne() {
        return nadrzedne;
    }

    public void setNadrzedne(Konto nadrzedne) {
        this.nadrzedne = nadrzedne;
    }

    @JsonIgnore
    public List<Konto> getPodrzedne() {
        return podrzedne;
    }

    public void setPodrzedne(List<Konto> podrzedne) {
        this.podrzedne = podrzedne;
    }

    @JsonIgnore
    public List<Konto> getPodrzedneRosnaco() {
        List<Konto> podrzedneRosnaco = new ArrayList<>();
        if (this.getPodrzedne() != null) {
            podrzedneRosnaco.addAll(this.getPodrzedne());
        }
        Collections.sort(podrzedneRosnaco, new KontoComparator());
        return podrzedneRosnaco;
    }

    @JsonIgnore
    public Set<Wpis> getWpisy() {
        return wpisy;
    }

    public void setWpisy(Set<Wpis> wpisy) {
        this.wpisy = wpisy;
    }

    public TypKonta getTypKonta() {
        return typKonta;
    }

    public void setTypKonta(TypKonta typKonta) {
        this.typKonta = typKonta;
    }

    @JsonIgnore
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Grupa getGrupa() {
        return grupa;
    }

    public void setGrupa(Grupa grupa) {
        this.grupa = grupa;
    }

    @JsonIgnore
    public Strona getStrona() {
        return strona;
    }

    public void setStrona(Strona strona) {
        this.strona = strona;
    }

    @JsonIgnore
    public Zespol getZespol() {
        return zespol;
    }

    public void setZespol(Zespol zespol) {
        this.zespol = zespol;
    }

    public RodzajKonta getRodzajKonta() {
        return rodzajKonta;
    }

    public void setRodzajKonta(RodzajKonta rodzajKonta) {
        this.rodzajKonta = rodzajKonta;
    }

    public Boolean getZablokowane() {
        return zablokowane;
    }

    public void setZablokowane(Boolean zablokowane) {
        this.zablokowane = zablokowane;
    }

    // Null-safe view of the flag: null counts as not blocked.
    public boolean zablokowane() {
        if (this.zablokowane != null && this.zablokowane) {
            return true;
        }
        return false;
    }

    @JsonIgnore
    public Date getDataOd() {
        return dataOd;
    }

    public void setDataOd(Date dataOd) {
        this.dataOd = dataOd;
    }

    @JsonIgnore
    public Date getDataDo() {
        return dataDo;
    }

    public void setDataDo(Date dataDo) {
        this.dataDo = dataDo;
    }

    @JsonIgnore
    public Set<Wpis> getWpisyRekurencyjnie() {
        if (this.wpisyRekurencyjnie == null) {
            this.wpisyRekurencyjnie = new HashSet<>();
            if (this.getPodrzedne() != null) {
                for (Konto podrzedne : this.getPodrzedne()) {
                    this.wpisyRekurencyjnie.addAll(podrzedne.getWpisyRekurencyjnie());
                }
            }
            if (this.getWpisy() != null) {
                this.wpisyRekurencyjnie.addAll(this.getWpisy());
            }
        }
        return wpisyRekurencyjnie;
    }

    @JsonIgnore
    public Map<Strona, Konto> getPodrzedneWgStron() {
        if (podrzedneWgStron == null) {
            podrzedneWgStron = new HashMap<>();
            if (this.getGrupa() != null) {
                for (Konto k : this.getPodrzedne()) {
                    podrzedneWgStron.put(k.getStrona(), k);
                }
            }
        }
        return podrzedneWgStron;
    }

    @JsonIgnore
    public List<Wpis> getWpisyOdNajstarszych() {
        List<Wpis> wpisy = new ArrayList<>(this.getWpisy());
        Collections.sort(wpisy, new Comparator<Wpis>() {
            @Override
            public int compare(Wpis w1, Wpis w2) {
                Date d1 = w1.getTransakcja().getDataOperacji();
                Date d2 = w2.getTransakcja().getDataOperacji();
                int cmpDaty = d1.compareTo(d2);
                int cmpId = w1.getId().compareTo(w2.getId());
                return cmpDaty != 0 ? cmpDaty : cmpId;
            }
        });
        return wpisy;
    }

    @JsonIgnore
    public List<Wpis> getWpisyOdNajnowszych() {
        List<Wpis> wpisy = this.getWpisyOdNajstarszych();
        Collections.reverse(wpisy);
        return wpisy;
    }

    @JsonIgnore
    public List<Wpis> getWpisyRekurencyjnieOdNajstarszych() {
        List<Wpis> wpisy = new ArrayList<>(this.getWpisyRekurencyjnie());
        Collections.sort(wpisy, new Comparator<Wpis>() {
            @Override
            public int compare(Wpis w1, Wpis w2) {
                Date d1 = w1.getTransakcja().getDataOperacji();
                Date d2 = w2.getTransakcja().getDataOperacji();
                int cmpDaty = d1.compareTo(d2);
                int cmpId = w1.getId().compareTo(w2.getId());
                return cmpDaty != 0 ? cmpDaty : cmpId;
            }
        });
        return wpisy;
    }

    @JsonIgnore
    public List<Wpis> getWpisyRekurencyjnieOdNajstarszychZakres(Date dataOd, Date dataDo) {
        List<Wpis> wpisy = new ArrayList<>();
        for (Wpis wpis : this.getWpisyRekurencyjnieOdNajstarszych()) {
            Transakcja transakcja = wpis.getTransakcja();
            Date dataOperacji = transakcja.getDataOperacji();
            boolean jestOd = dataOd == null || dataOperacji.compareTo(dataOd) >= 0;
            boolean jestDo = dataDo == null || dataOperacji.compareTo(dataDo) <= 0;
            if (jestOd && jestDo) {
                wpisy.add(wpis);
            }
        }
        return wpisy;
    }

    @JsonIgnore
    public List<Wpis> getWpisyRekurencyjnieOdNajnowszych() {
        List<Wpis> wpisy = this.getWpisyRekurencyjnieOdNajstarszych();
        Collections.reverse(wpisy);
        return wpisy;
    }

    @JsonIgnore
    public BigDecimal getSaldoWn() {
        if (saldoWn == null) {
            this.setSalda();
        }
        return this.saldoWn;
    }

    @JsonIgnore
    public BigDecimal getSaldoMa() {
        if (saldoMa == null) {
            this.setSalda();
        }
        return this.saldoMa;
    }

    @JsonIgnore
    public BigDecimal getSaldoWnRekurencyjnie() {
        if (saldoWnRekurencyjnie == null) {
            this.setSaldaRekurencyjnie();
        }
        return this.saldoWnRekurencyjnie;
    }

    @JsonIgnore
    public BigDecimal getSaldoMaRekurencyjnie() {
        if (saldoMaRekurencyjnie == null) {
            this.setSaldaRekurencyjnie();
        }
        return this.saldoMaRekurencyjnie;
    }

    // Sums the amounts of this account's own entries. A null amount is skipped rather than treated
    // as an error, and no entries give zero on both sides.
    private void setSalda() {
        saldoWn = BigDecimal.ZERO;
        saldoMa = BigDecimal.ZERO;
        for (Wpis wpis : this.getWpisy()) {
            if (wpis.getKwotaWn() != null) {
                saldoWn = saldoWn.add(wpis.getKwotaWn());
            }
            if (wpis.getKwotaMa() != null) {
                saldoMa = saldoMa.add(wpis.getKwotaMa());
            }
        }
    }

    // Same summing as setSalda, but over getWpisyRekurencyjnie, so children's entries are
    // included.
    private void setSaldaRekurencyjnie() {
        saldoWnRekurencyjnie = BigDecimal.ZERO;
        saldoMaRekurencyjnie = BigDecimal.ZERO;
        for (Wpis wpis : this.getWpisyRekurencyjnie()) {
            if (wpis.getKwotaWn() != null) {
                saldoWnRekurencyjnie = saldoWnRekurencyjnie.add(wpis.getKwotaWn());
            }
            if (wpis.getKwotaMa() != null) {
                saldoMaRekurencyjnie = saldoMaRekurencyjnie.add(wpis.getKwotaMa());
            }
        }
    }

    @JsonIgnore
    public Integer getPoziom() {
        Integer poziom = 0;
        Konto k = this;
        while (k.getNadrzedne() != null) {
            k = k.getNadrzedne();
            poziom = poziom + 1;
        }
        return poziom;
    }

    @JsonIgnore
    public List<Konto> getDzieckoPlusRodzice() {
        List<Konto> dzieckoPlusRodzice = new ArrayList<>();
        Konto k = this;
        while (k != null) {
            dzieckoPlusRodzice.add(k);
            k = k.getNadrzedne();
        }
        return dzieckoPlusRodzice;
    }

    @JsonIgnore
    public List<Konto> getRodzicePlusDziecko() {
        List<Konto> rodzicePlusDziecko = new ArrayList<>();
        rodzicePlusDziecko.addAll(this.getDzieckoPlusRodzice());
        Collections.reverse(rodzicePlusDziecko);
        return rodzicePlusDziecko;
    }

    @JsonIgnore
    public List<Konto> getRodzice() {
        List<Konto> rodzicePlusDziecko = this.getRodzicePlusDziecko();
        return rodzicePlusDziecko.subList(0, rodzicePlusDziecko.size() - 1);
    }

    // Accounts are equal when their numer strings match, regardless of PlanKont or id.
    public boolean equals(Konto k) {
        return this.getNumer().equals(k.getNumer());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof Konto) {
                if (this.equals((Konto) obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.getNumer()).toHashCode();
    }

    @Override
    public String toString() {
        // Gives "Konto '???'" when the name is null or empty. Otherwise it gives numer, a dot and
        // the name, e.g. "201. X".
        if (StringUtils.isEmpty(nazwa)) {
            return "Konto '???'";
        } else {
            return new StringBuilder().append(numer).append(". ").append(nazwa).toString();
        }
    }

    @Override
    public int compareTo(Konto k) {
        return new KontoComparator().compare(this, k);
    }

}

/*
 * Accounting document at the root of a single-table hierarchy, owning its transactions in lp
 * order. Its editing cycle runs in a set order. przygotujDoEdycji pads the list to 100
 * transactions and prepares each one. przygotujDoWalidacji drops trailing empty transactions and
 * resolves account numbers into accounts. przygotujDoZapisu removes the padding and rebuilds each
 * transaction's wpisy from its active slots. liczbaTransakcji splits transakcje into an active
 * prefix and an inactive remainder. uzupelnijAutopola fills the number and title from Velocity
 * templates held by the document class.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.apache.velocity.context.Context;

import pl.ixranix.wspolnota.model.Auto;
import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class Dokument extends DomainObject {	
	
	private String numer;
	
	private String tytul;
	
	private String uwagi;
	
	/**
	 * Mapped onto the discriminator column and neither inserted nor updated, so the class is fixed
	 * by the subclass row type; setting it here is never written to the database.
	 */
	@ManyToOne
	@JoinColumn(name = "DTYPE", insertable = false, updatable = false)
	private KlasaDokumentu klasaDokumentu;
	
	@Temporal(TemporalType.DATE)
	@NotNull(message = "Wprowadź datę dokumentu!")
	private Date dataDokumentu;
	
	@Temporal(TemporalType.DATE)
	@NotNull(message = "Podaj datę wprowadzenia!")
	private Date dataWprowadzenia;
	
	@Temporal(TemporalType.DATE)
	private Date terminPlatnosci;
	
	@ManyToOne
	private Miesiac miesiac;
	
	@OneToMany(mappedBy = "dokument", cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy(value = "lp")
	private List<Transakcja> transakcje;
	
	/**
	 * Length of the active prefix of transakcje; the slots after it are padding.
	 */
	@Transient
	private Integer liczbaTransakcji;
	@Transient
	private Boolean autonumer;
	@Transient
	private Boolean autotytul;
	@Transient
	private Date dataWprowadzeniaOd;
	@Transient
	private Date dataWprowadzeniaDo;
	
	public String getNumer() {
		return numer;
	}
	
	public void setNumer(String numer) {
		this.numer = numer;
	}
	
	public String getTytul() {
		return tytul;
	}
	
	public void setTytul(String tytul) {
		this.tytul = tytul;
	}
	
	public String getUwagi() {
		return uwagi;
	}
	
	public void setUwagi(String uwagi) {
		this.uwagi = uwagi;
	}
	
	public KlasaDokumentu getKlasaDokumentu() {
		return klasaDokumentu;
	}
	
	public void setKlasaDokumentu(KlasaDokumentu klasaDokumentu) {
		this.klasaDokumentu = klasaDokumentu;
	}
	
	public Date getDataDokumentu() {
		return dataDokumentu;
	}
	
	public void setDataDokumentu(Date dataDokumentu) {
		this.dataDokumentu = dataDokumentu;
	}
	
	public Date getDataWprowadzenia() {
		return dataWprowadzenia;
	}
	
	public void setDataWprowadzenia(Date dataWprowadzenia) {
		this.dataWprowadzenia = dataWprowadzenia;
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
	
	public List<Transakcja> getTransakcje() {
		return transakcje;
	}

	public void setTransakcje(List<Transakcja> transakcje) {
		this.transakcje = transakcje;
	}

	public Integer getLiczbaTransakcji() {
		return liczbaTransakcji;
	}

	public void setLiczbaTransakcji(Integer liczbaTransakcji) {
		this.liczbaTransakcji = liczbaTransakcji;
	}

	public Boolean getAutonumer() {
		return autonumer;
	}

	public void setAutonumer(Boolean autonumer) {
		this.autonumer = autonumer;
	}
	
	/**
	 * Unboxes the flag with null treated as false, so callers need no null check.
	 */
	public boolean autonumer() {
		if (getAutonumer() != null && getAutonumer()) {
			return true;
		}
		return false;
	}

	public Boolean getAutotytul() {
		return autotytul;
	}

	public void setAutotytul(Boolean autotytul) {
		this.autotytul = autotytul;
	}

	public boolean autotytul() {
		if (getAutotytul() != null && getAutotytul()) {
			return true;
		}
		return false;
	}

	public Date getDataWprowadzeniaOd() {
		return dataWprowadzeniaOd;
	}

	public void setDataWprowadzeniaOd(Date dataWprowadzeniaOd) {
		this.dataWprowadzeniaOd = dataWprowadzeniaOd;
	}

	public Date getDataWprowadzeniaDo() {
		return dataWprowadzeniaDo;
	}

	public void setDataWprowadzeniaDo(Date dataWprowadzeniaDo) {
		this.dataWprowadzeniaDo = dataWprowadzeniaDo;
	}

	/**
	 * Example: 3 stored transactions give a count of 3, then 97 blank transactions with lp 4..100
	 * are appended. Each transaction is then prepared for editing, which also gives the blanks
	 * empty wpisy lists.
	 */
	public void przygotujDoEdycji() {
		if (transakcje == null) {
			transakcje = new ArrayList<Transakcja>();
		}
		setLiczbaTransakcji(transakcje.size());
		for (Integer i = transakcje.size(); i < 100; i++) {
			Transakcja transakcja = new Transakcja();
			transakcja.setDokument(this);
			transakcja.setLp(i + 1);
			transakcje.add(transakcja);
		}

		for (Transakcja transakcja : transakcje) {
			transakcja.przygotujDoEdycji();
		}

		// Keeps at least one active transaction for the form even when none are stored.
		if (getLiczbaTransakcji() == 0) {
			setLiczbaTransakcji(1);
		}
	}

	/**
	 * Clearing the inactive subList view removes the padding from transakcje itself, and
	 * orphanRemoval then deletes any removed transactions that were persisted. The same applies to
	 * entries left out when wpisy is rebuilt from the active Wn and Ma slots, which needs
	 * przygotujDoEdycji to have run.
	 */
	public void przygotujDoZapisu() {
		getTransakcjeNieaktywne().clear();

		for (Transakcja transakcja : getTransakcje()) {
			transakcja.getWpisy().clear();
			transakcja.getWpisy().addAll(transakcja.getWpisyWnAktywne());
			transakcja.getWpisy().addAll(transakcja.getWpisyMaAktywne());
			
			// Overwrites every transaction's dates with the document date and the entry date.
			transakcja.setDataOperacji(getDataDokumentu());
			transakcja.setDataZaksiegowania(getDataWprowadzenia());
		}
	}

	/**
	 * First drops trailing empty transactions while keeping at least one. Each active transaction
	 * then trims its own blank slots before its remaining entries get konto replaced by the lookup
	 * of nrKonta in the plan's number map, so trimmed slots are never looked up.
	 */
	public void przygotujDoWalidacji(PlanKont planKont) {
		while (getLiczbaTransakcji() > 1 && getTransakcje().get(getLiczbaTransakcji() - 1).isPusta()) {
			setLiczbaTransakcji(getLiczbaTransakcji() - 1);
		}
		for (Transakcja transakcja : getTransakcjeAktywne()) {
			transakcja.przygotujDoWalidacji();
			for (Wpis wpis : transakcja.getWpisyWnAktywne()) {
				wpis.setKonto(planKont.getKontaWgNumerow().get(wpis.getNrKonta()));
			}
			for (Wpis wpis : transakcja.getWpisyMaAktywne()) {
				wpis.setKonto(planKont.getKontaWgNumerow().get(wpis.getNrKonta()));
			}
		}
	}

	/**
	 * Does nothing unless either flag is set. Otherwise it evaluates the class's templates with
	 * the document, its class, the month and its year, the document date and an Auto helper in the
	 * context. This needs miesiac and klasaDokumentu to be non-null, and template errors propagate
	 * to the caller.
	 */
	public void uzupelnijAutopola(Wspolnota wspolnota) throws Exception {
		if (autonumer() || autotytul()) {
			Auto auto = new Auto(wspolnota);

			Context c = VelocityUtils.createContext();
			c.put("dokument", this);
			c.put("typ", getKlasaDokumentu());
			c.put("rok", getMiesiac().getRok());
			c.put("miesiac", getMiesiac());
			c.put("data", getDataDokumentu());
			c.put("auto", auto);

			if (autonumer()) {
				setNumer(VelocityUtils.evaluate(c, getKlasaDokumentu().getAutonumer()));
			}
			
			if (autotytul()) {
				setTytul(VelocityUtils.evaluate(c, getKlasaDokumentu().getAutotytul()));
			}
		}
	}

	/**
	 * Both views depend on liczbaTransakcji being set, as przygotujDoEdycji or dodajTransakcje do.
	 */
	public List<Transakcja> getTransakcjeAktywne() {
		return getTransakcje().subList(0, getLiczbaTransakcji());
	}

	public List<Transakcja> getTransakcjeNieaktywne() {
		return getTransakcje().subList(getLiczbaTransakcji(), getTransakcje().size());
	}

	/**
	 * Starts an empty list with a count of 0 when none exists, so the first call gives lp 1 and a
	 * count of 1. With an existing list, liczbaTransakcji must already be set or unboxing fails.
	 */
	public void dodajTransakcje(Transakcja transakcja) {
		if (getTransakcje() == null) {
			setTransakcje(new ArrayList<Transakcja>());
			setLiczbaTransakcji(0);
		}

		transakcja.setDokument(this);
		transakcja.setLp(getLiczbaTransakcji() + 1);

		getTransakcje().add(transakcja);
		setLiczbaTransakcji(getLiczbaTransakcji() + 1);
	}

	/**
	 * Sums over every transaction, padding included. Padding contributes zero once prepared, but a
	 * transaction whose wpisy is null makes the sum fail.
	 */
	public BigDecimal getSumaWn() {
		BigDecimal sumaWn = BigDecimal.ZERO;

		for (Transakcja transakcja : getTransakcje()) {
			sumaWn = sumaWn.add(transakcja.getSumaWn());
		}

		return sumaWn;
	}

	public BigDecimal getSumaMa() {
		BigDecimal sumaMa = BigDecimal.ZERO;

		for (Transakcja transakcja : getTransakcje()) {
			sumaMa = sumaMa.add(transakcja.getSumaMa());
		}

		return sumaMa;
	}
}

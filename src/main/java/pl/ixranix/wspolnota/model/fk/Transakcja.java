/*
 * One accounting transaction: a persisted, lp-ordered list of entries (wpisy) owned by a document,
 * plus transient editing views that split those entries into a Wn list and a Ma list, each padded
 * with blank slots. przygotujDoEdycji builds both views and their active counts.
 * przygotujDoWalidacji shrinks those counts past trailing blank slots. The active/inactive sublist
 * getters, przygotujDoWalidacji and isPusta all read wpisyWn and wpisyMa, so przygotujDoEdycji
 * must run first. getSumaWn and getSumaMa total the persisted wpisy, not the views.
 */
package pl.ixranix.wspolnota.model.fk;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;

@Entity
public class Transakcja extends DomainObject {

	private Integer lp;

	private String tytul;

	@Temporal(TemporalType.DATE)
	private Date dataOperacji;

	@Temporal(TemporalType.DATE)
	private Date dataZaksiegowania;

	@ManyToOne
	private Dokument dokument;

	@OneToMany(mappedBy = "transakcja", cascade = { CascadeType.ALL }, orphanRemoval = true)
	@OrderBy("lp")
	private List<Wpis> wpisy;

	/**
	 * Target size of each side list. Blank slots are added only up to this size, so more than 6
	 * existing entries on one side give a longer list with no padding.
	 */
	@Transient
	private Integer liczbaWpisowMax = 6;

	/**
	 * Number of leading slots in wpisyWn treated as active; the slots after it are blank padding.
	 */
	@Transient
	private Integer liczbaWpisowWn;
	@Transient
	private Integer liczbaWpisowMa;
	@Transient
	private List<Wpis> wpisyWn;
	@Transient
	private List<Wpis> wpisyMa;

	@Transient
	private Date dataOd;
	@Transient
	private Date dataDo;

	public Transakcja() {
	}

	public Transakcja(Dokument dokument) {
		this.dokument = dokument;
	}

	public Integer getLp() {
		return lp;
	}

	public void setLp(Integer lp) {
		this.lp = lp;
	}

	public String getTytul() {
		return tytul;
	}

	public void setTytul(String tytul) {
		this.tytul = tytul;
	}

	public Date getDataOperacji() {
		return dataOperacji;
	}

	public void setDataOperacji(Date dataOperacji) {
		this.dataOperacji = dataOperacji;
	}

	public Date getDataZaksiegowania() {
		return dataZaksiegowania;
	}

	public void setDataZaksiegowania(Date dataZaksiegowania) {
		this.dataZaksiegowania = dataZaksiegowania;
	}

	public Dokument getDokument() {
		return dokument;
	}

	public void setDokument(Dokument dokument) {
		this.dokument = dokument;
	}

	public List<Wpis> getWpisy() {
		return wpisy;
	}

	public void setWpisy(List<Wpis> wpisy) {
		this.wpisy = wpisy;
	}

	public Integer getLiczbaWpisowMax() {
		return liczbaWpisowMax;
	}

	public Integer getLiczbaWpisowWn() {
		return liczbaWpisowWn;
	}

	public void setLiczbaWpisowWn(Integer liczbaWpisowWn) {
		this.liczbaWpisowWn = liczbaWpisowWn;
	}

	public Integer getLiczbaWpisowMa() {
		return liczbaWpisowMa;
	}

	public void setLiczbaWpisowMa(Integer liczbaWpisowMa) {
		this.liczbaWpisowMa = liczbaWpisowMa;
	}

	public List<Wpis> getWpisyWn() {
		return wpisyWn;
	}

	public List<Wpis> getWpisyMa() {
		return wpisyMa;
	}

	/**
	 * Collects entries with a non-null kwotaWn and copies each linked account's number into the
	 * transient nrKonta. It then appends blank entries linked to this transaction, with lp equal
	 * to their index. Example: 2 Wn entries give those 2, then blanks with lp 2..5, and a count of
	 * 2. An entry with both amounts set also lands in the Ma list.
	 */
	public void przygotujWpisyWnDoEdycji() {
		wpisyWn = new ArrayList<Wpis>();
		liczbaWpisowWn = 0;
		if (wpisy != null) {
			for (Wpis wpis : wpisy) {
				if (wpis.getKwotaWn() != null) {
					if (wpis.getKonto() != null) {
						wpis.setNrKonta(wpis.getKonto().getNumer());
					}

					wpisyWn.add(wpis);
					liczbaWpisowWn++;
				}
			}
		}
		for (Integer i = wpisyWn.size(); i < liczbaWpisowMax; i++) {
			Wpis wpis = new Wpis();
			wpis.setTransakcja(this);
			wpis.setLp(i);
			wpisyWn.add(wpis);
		}
		// Keeps at least one active slot, so 0 existing entries give 6 blanks with a count of 1.
		if (liczbaWpisowWn == 0) {
			liczbaWpisowWn = 1;
		}
	}

	/**
	 * Mirrors przygotujWpisyWnDoEdycji but selects entries by a non-null kwotaMa.
	 */
	public void przygotujWpisyMaDoEdycji() {
		wpisyMa = new ArrayList<Wpis>();
		liczbaWpisowMa = 0;
		if (wpisy != null) {
			for (Wpis wpis : wpisy) {
				if (wpis.getKwotaMa() != null) {
					if (wpis.getKonto() != null) {
						wpis.setNrKonta(wpis.getKonto().getNumer());
					}

					wpisyMa.add(wpis);
					liczbaWpisowMa++;
				}
			}
		}
		for (Integer i = wpisyMa.size(); i < liczbaWpisowMax; i++) {
			Wpis wpis = new Wpis();
			wpis.setTransakcja(this);
			wpis.setLp(i);
			wpisyMa.add(wpis);
		}
		if (liczbaWpisowMa == 0) {
			liczbaWpisowMa = 1;
		}
	}

	public void przygotujDoEdycji() {
		// Creates wpisy when absent so the sums and Dokument.przygotujDoZapisu can iterate it
		// afterwards.
		if (wpisy == null) {
			wpisy = new ArrayList<Wpis>();
		}
		przygotujWpisyWnDoEdycji();
		przygotujWpisyMaDoEdycji();
	}

	/**
	 * Each returns a subList view backed by wpisyWn or wpisyMa, so changes through the view reach
	 * the backing list.
	 */
	public List<Wpis> getWpisyWnAktywne() {
		return getWpisyWn().subList(0, getLiczbaWpisowWn());
	}

	public List<Wpis> getWpisyWnNieaktywne() {
		return getWpisyWn().subList(getLiczbaWpisowWn(), getWpisyWn().size());
	}

	public List<Wpis> getWpisyMaAktywne() {
		return getWpisyMa().subList(0, getLiczbaWpisowMa());
	}

	public List<Wpis> getWpisyMaNieaktywne() {
		return getWpisyMa().subList(getLiczbaWpisowMa(), getWpisyMa().size());
	}

	public Date getDataOd() {
		return dataOd;
	}

	public void setDataOd(Date dataOd) {
		this.dataOd = dataOd;
	}

	public Date getDataDo() {
		return dataDo;
	}

	public void setDataDo(Date dataDo) {
		this.dataDo = dataDo;
	}

	/**
	 * Adds up every non-null kwotaWn in the persisted wpisy, starting from zero. It fails with a
	 * NullPointerException if wpisy is null.
	 */
	public BigDecimal getSumaWn() {
		BigDecimal sumaWn = BigDecimal.ZERO;

		for (Wpis wpis : getWpisy()) {
			if (wpis.getKwotaWn() != null) {
				sumaWn = sumaWn.add(wpis.getKwotaWn());
			}
		}

		return sumaWn;
	}

	public BigDecimal getSumaMa() {
		BigDecimal sumaMa = BigDecimal.ZERO;

		for (Wpis wpis : getWpisy()) {
			if (wpis.getKwotaMa() != null) {
				sumaMa = sumaMa.add(wpis.getKwotaMa());
			}
		}

		return sumaMa;
	}

	/**
	 * Lowers each active count while the last active slot is empty, never below 1. Example: a
	 * count of 3 with slot 2 empty and slot 1 filled ends at 2.
	 */
	public void przygotujDoWalidacji() {
		while (getLiczbaWpisowWn() > 1 && getWpisyWn().get(getLiczbaWpisowWn() - 1).isPusty()) {
			setLiczbaWpisowWn(getLiczbaWpisowWn() - 1);
		}
		while (getLiczbaWpisowMa() > 1 && getWpisyMa().get(getLiczbaWpisowMa() - 1).isPusty()) {
			setLiczbaWpisowMa(getLiczbaWpisowMa() - 1);
		}
	}

	/**
	 * True only when every active slot on both sides is empty and the title is null or "".
	 * Dokument uses this to drop trailing unused transactions.
	 */
	public boolean isPusta() {
		boolean pusteWpisy = Iterables.all(Iterables.concat(getWpisyWnAktywne(), getWpisyMaAktywne()), new Predicate<Wpis>() {
			@Override
			public boolean apply(Wpis w) {
				return w.isPusty();
			}
		});
		boolean pustyTytul = StringUtils.isEmpty(getTytul());

		if (pusteWpisy && pustyTytul) {
			return true;
		}
		return false;
	}
}

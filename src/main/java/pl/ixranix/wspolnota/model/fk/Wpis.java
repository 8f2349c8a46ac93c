/*
 * A single ledger line of a transaction: an account, its owning transaction, and the Wn and Ma
 * amounts. The transient nrKonta holds the account number as text while editing. Transakcja copies
 * it from konto when preparing for editing, and Dokument resolves it back into konto before
 * validation. isPusty defines what counts as an unused slot. dodaj builds an unpersisted sum of
 * two lines.
 */
package pl.ixranix.wspolnota.model.fk;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.utils.NumberUtils;

@Entity
public class Wpis extends DomainObject {

	private Integer lp;

	@ManyToOne
	private Konto konto;

	/**
	 * The transaction is mandatory for persistence, so every blank slot created in Transakcja is
	 * linked to its transaction.
	 */
	@ManyToOne(optional = false, fetch = FetchType.EAGER)
	private Transakcja transakcja;

	private BigDecimal kwotaWn;

	private BigDecimal kwotaMa;

	/**
	 * Not stored; konto is the persisted link. This field holds only the number typed or shown in
	 * the editing form.
	 */
	@Transient
	private String nrKonta;

	@Transient
	private Date dataOd;
	@Transient
	private Date dataDo;

	public Wpis() {
	}

	public Wpis(BigDecimal kwotaWn, BigDecimal kwotaMa) {
		this.kwotaWn = kwotaWn;
		this.kwotaMa = kwotaMa;
	}

	public Wpis(Transakcja transakcja, Integer lp, Konto konto, BigDecimal kwotaWn, BigDecimal kwotaMa) {
		this.transakcja = transakcja;
		this.lp = lp;
		this.konto = konto;
		this.kwotaWn = kwotaWn;
		this.kwotaMa = kwotaMa;
	}

	public Integer getLp() {
		return lp;
	}

	public void setLp(Integer lp) {
		this.lp = lp;
	}

	public Konto getKonto() {
		return konto;
	}

	public void setKonto(Konto konto) {
		this.konto = konto;
	}

	public Transakcja getTransakcja() {
		return transakcja;
	}

	public void setTransakcja(Transakcja transakcja) {
		this.transakcja = transakcja;
	}

	public BigDecimal getKwotaWn() {
		return kwotaWn;
	}

	public void setKwotaWn(BigDecimal kwotaWn) {
		this.kwotaWn = kwotaWn;
	}

	public BigDecimal getKwotaMa() {
		return kwotaMa;
	}

	public void setKwotaMa(BigDecimal kwotaMa) {
		this.kwotaMa = kwotaMa;
	}

	public String getNrKonta() {
		return nrKonta;
	}

	public void setNrKonta(String nrKonta) {
		this.nrKonta = nrKonta;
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
	 * Empty means no account-number text and both amounts null. konto itself is not checked, so an
	 * entry with konto set but nrKonta unset counts as empty.
	 */
	public boolean isPusty() {
		if (StringUtils.isEmpty(getNrKonta()) && getKwotaWn() == null && getKwotaMa() == null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new entry holding only the two summed amounts, leaving this and w unchanged. How a
	 * null amount is combined is decided by NumberUtils.dodaj.
	 */
	public Wpis dodaj(Wpis w) {
		return new Wpis(NumberUtils.dodaj(getKwotaWn(), w.getKwotaWn()), NumberUtils.dodaj(getKwotaMa(), w.getKwotaMa()));
	}
}

/*
 * Entity for one line of a bank statement document: a dated, typed amount with a title and the
 * counter-account number as typed. Only that number is persisted; the matching Konto is a
 * transient field filled in later.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.Konto;

/**
 * One line of a DokumentWB; it becomes the transaction with the same index.
 */
@Entity
public class PozycjaDokumentuWB extends DomainObject {

	/**
	 * The line's row carries the statement's foreign key; this field attaches the line to its
	 * DokumentWB.
	 */
	@ManyToOne
	private DokumentWB dokumentWB;

	private Integer lp;

	/**
	 * Only the calendar day is stored, so any time of day is lost on reload.
	 */
	@Temporal(TemporalType.DATE)
	private Date data;

	/**
	 * Stored as the constant's name, so renaming a TypPozycjiWB constant breaks existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private TypPozycjiWB typ;

	/**
	 * The persisted form of the account; after a reload konto is null until it is resolved again
	 * from this string.
	 */
	private String nrKonta;

	private BigDecimal kwota;

	private String tytul;

	/**
	 * Resolved from nrKonta by DokumentWB.przygotujDoWalidacji; null when the number is unknown.
	 */
	@Transient
	private Konto konto;

	public DokumentWB getDokumentWB() {
		return dokumentWB;
	}

	public void setDokumentWB(DokumentWB dokumentWB) {
		this.dokumentWB = dokumentWB;
	}

	public Integer getLp() {
		return lp;
	}

	public void setLp(Integer lp) {
		this.lp = lp;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public TypPozycjiWB getTyp() {
		return typ;
	}

	public void setTyp(TypPozycjiWB typ) {
		this.typ = typ;
	}

	public String getNrKonta() {
		return nrKonta;
	}

	public void setNrKonta(String nrKonta) {
		this.nrKonta = nrKonta;
	}

	public BigDecimal getKwota() {
		return kwota;
	}

	public void setKwota(BigDecimal kwota) {
		this.kwota = kwota;
	}

	public String getTytul() {
		return tytul;
	}

	public void setTytul(String tytul) {
		this.tytul = tytul;
	}

	public Konto getKonto() {
		return konto;
	}

	public void setKonto(Konto konto) {
		this.konto = konto;
	}
}

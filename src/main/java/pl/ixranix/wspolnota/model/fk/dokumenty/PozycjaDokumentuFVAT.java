/*
 * Entity for a single line of an invoice document. It holds the many-to-one link to its
 * DokumentFVAT, an ordinal lp, and the entered quantity, unit, price, net value, VAT rate, VAT
 * amount and gross value, with accessors only.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;

/**
 * One line of a DokumentFVAT. Amounts are stored as entered, nothing is recalculated here.
 */
@Entity
public class PozycjaDokumentuFVAT extends DomainObject {

	/**
	 * The foreign key to the document lives in this line's table, so setting this field is what
	 * attaches the line to its document.
	 */
	@ManyToOne
	private DokumentFVAT dokumentFVAT;

	/**
	 * Position within the document; nothing here keeps lp unique or contiguous.
	 */
	private Integer lp;

	private String nazwa;

	private BigDecimal ilosc;

	@ManyToOne
	private Jednostka jednostka;

	private BigDecimal cena;

	/**
	 * Net, VAT and gross are independent columns, so code that changes ilosc, cena or stawkaVAT
	 * must update all three itself to keep them consistent.
	 */
	private BigDecimal wartoscNetto;

	@ManyToOne
	private StawkaVAT stawkaVAT;

	private BigDecimal kwotaVAT;

	private BigDecimal wartoscBrutto;

	public PozycjaDokumentuFVAT() {
	}

	/**
	 * Creates a line already attached to its document; JPA uses the no-argument constructor when
	 * loading rows.
	 */
	public PozycjaDokumentuFVAT(DokumentFVAT dokumentFVAT) {
		this.dokumentFVAT = dokumentFVAT;
	}

	public DokumentFVAT getDokumentFVAT() {
		return dokumentFVAT;
	}

	public void setDokumentFVAT(DokumentFVAT dokumentFVAT) {
		this.dokumentFVAT = dokumentFVAT;
	}

	public Integer getLp() {
		return lp;
	}

	public void setLp(Integer lp) {
		this.lp = lp;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public BigDecimal getIlosc() {
		return ilosc;
	}

	public void setIlosc(BigDecimal ilosc) {
		this.ilosc = ilosc;
	}

	public Jednostka getJednostka() {
		return jednostka;
	}

	public void setJednostka(Jednostka jednostka) {
		this.jednostka = jednostka;
	}

	public BigDecimal getCena() {
		return cena;
	}

	public void setCena(BigDecimal cena) {
		this.cena = cena;
	}

	public BigDecimal getWartoscNetto() {
		return wartoscNetto;
	}

	public void setWartoscNetto(BigDecimal wartoscNetto) {
		this.wartoscNetto = wartoscNetto;
	}

	public StawkaVAT getStawkaVAT() {
		return stawkaVAT;
	}

	public void setStawkaVAT(StawkaVAT stawkaVAT) {
		this.stawkaVAT = stawkaVAT;
	}

	public BigDecimal getKwotaVAT() {
		return kwotaVAT;
	}

	public void setKwotaVAT(BigDecimal kwotaVAT) {
		this.kwotaVAT = kwotaVAT;
	}

	public BigDecimal getWartoscBrutto() {
		return wartoscBrutto;
	}

	public void setWartoscBrutto(BigDecimal wartoscBrutto) {
		this.wartoscBrutto = wartoscBrutto;
	}
}

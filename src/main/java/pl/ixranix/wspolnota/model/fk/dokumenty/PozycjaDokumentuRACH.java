/*
 * Entity for a single line of a bill-type document: the many-to-one link to its DokumentRACH, an
 * ordinal lp, a name, a quantity with its unit, a price and a total, with accessors only.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.Jednostka;

/**
 * One line of a DokumentRACH. wartosc is stored as entered, not computed from ilosc and cena.
 */
@Entity
public class PozycjaDokumentuRACH extends DomainObject {

	/**
	 * The document's foreign key is stored in this line's row; this field alone ties the line to
	 * its DokumentRACH.
	 */
	@ManyToOne
	private DokumentRACH dokumentRACH;

	private Integer lp;

	private String nazwa;

	private BigDecimal ilosc;

	@ManyToOne
	private Jednostka jednostka;

	private BigDecimal cena;

	/**
	 * A change to ilosc or cena leaves this value as it was until the caller sets it again.
	 */
	private BigDecimal wartosc;

	public PozycjaDokumentuRACH() {
	}

	/**
	 * Attaches the new line to its document; the no-argument constructor is what JPA uses.
	 */
	public PozycjaDokumentuRACH(DokumentRACH dokumentRACH) {
		this.dokumentRACH = dokumentRACH;
	}

	public DokumentRACH getDokumentRACH() {
		return dokumentRACH;
	}

	public void setDokumentRACH(DokumentRACH dokumentRACH) {
		this.dokumentRACH = dokumentRACH;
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

	public BigDecimal getWartosc() {
		return wartosc;
	}

	public void setWartosc(BigDecimal wartosc) {
		this.wartosc = wartosc;
	}
}

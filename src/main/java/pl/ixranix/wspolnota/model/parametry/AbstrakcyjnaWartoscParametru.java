/*
 * Persists one value of an AbstrakcyjnyParametr for an AbstrakcyjnyObiekt and a Miesiac, with
 * optional uwagi. Subclasses share one table through SINGLE_TABLE inheritance. The setter rounds
 * incoming values to the parameter's precyzja, and compareTo orders instances by value.
 */
package pl.ixranix.wspolnota.model.parametry;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;

import org.apache.commons.lang.NotImplementedException;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class AbstrakcyjnaWartoscParametru extends DomainObject implements Comparable<AbstrakcyjnaWartoscParametru>,
		Cloneable {

	@ManyToOne
	private AbstrakcyjnyObiekt obiekt;

	@ManyToOne
	private AbstrakcyjnyParametr parametr;

	@ManyToOne
	private Miesiac miesiac;

	/**
	 * The column holds at most 12 digits, 5 of them after the decimal point.
	 */
	@Column(precision = 12, scale = 5)
	private BigDecimal wartosc;

	private String uwagi;

	public AbstrakcyjnaWartoscParametru() {
	}

	public AbstrakcyjnaWartoscParametru(AbstrakcyjnyObiekt obiekt, AbstrakcyjnyParametr parametr, Miesiac miesiac) {
		this.obiekt = obiekt;
		this.parametr = parametr;
		this.miesiac = miesiac;
	}

	public AbstrakcyjnyParametr getParametr() {
		return parametr;
	}

	public void setParametr(AbstrakcyjnyParametr parametr) {
		this.parametr = parametr;
	}

	public AbstrakcyjnyObiekt getObiekt() {
		return obiekt;
	}

	public void setObiekt(AbstrakcyjnyObiekt obiekt) {
		this.obiekt = obiekt;
	}

	public Miesiac getMiesiac() {
		return miesiac;
	}

	public void setMiesiac(Miesiac miesiac) {
		this.miesiac = miesiac;
	}

	public BigDecimal getWartosc() {
		return wartosc;
	}

	public void setWartosc(BigDecimal wartosc) {
		// Rounds to parametr.getPrecyzja() places with HALF_EVEN, so parametr must be set before a
		// non-null value is passed. With precyzja 2, 2.345 becomes 2.34 and 2.355 becomes 2.36.
		// Null is stored without rounding.
		if (wartosc != null) {
			Integer scale = parametr.getPrecyzja();
			RoundingMode roundingMode = RoundingMode.HALF_EVEN;
			wartosc = wartosc.setScale(scale, roundingMode);
		}
		this.wartosc = wartosc;
	}

	public String getUwagi() {
		return uwagi;
	}

	public void setUwagi(String uwagi) {
		this.uwagi = uwagi;
	}

	@Override
	public AbstrakcyjnaWartoscParametru clone() {
		throw new NotImplementedException();
	}

	@Override
	public int compareTo(AbstrakcyjnaWartoscParametru w) {
		BigDecimal a = getWartosc();
		BigDecimal b = w.getWartosc();
		// Null values sort before any number and two nulls compare equal. Non-null values use
		// BigDecimal.compareTo, so 1.0 and 1.00 compare equal.
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		return a.compareTo(b);
	}

	@Override
	public String toString() {
		return new StringBuilder("WartoscParametru {wartosc: ").append(wartosc).append("}").toString();
	}
}

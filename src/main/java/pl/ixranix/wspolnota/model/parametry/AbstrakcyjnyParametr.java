/*
 * Base entity for named parameters, subclassed here by Cena, Norma, Parametr and Powierzchnia. All
 * of them share one table, where the DTYPE discriminator plus nazwa must be unique. equals and
 * hashCode follow the same pair: the lowercased simple class name from getClazz together with
 * nazwa. compareTo orders by nazwa alone. The copy constructor backs the subclasses' clone
 * methods, and each subclass overrides nowaWartoscParametru to create its matching value entity.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotEmpty;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "DTYPE", "NAZWA" }))
public class AbstrakcyjnyParametr extends DomainObject implements Comparable<AbstrakcyjnyParametr> {

	@NotEmpty(message = "Wprowadź nazwę!")
	private String nazwa;

	private String opis;

	@NotNull(message = "Określ precyzję!")
	private Integer precyzja;

	// Starts as a fresh Jednostka so subclass constructors can set its id right away; the copy
	// constructor clones it rather than sharing it.
	@ManyToOne(fetch = FetchType.LAZY)
	private Jednostka jednostka = new Jednostka();

	private Boolean wbudowany = false;

	public AbstrakcyjnyParametr() {
	}

	public AbstrakcyjnyParametr(AbstrakcyjnyParametr abstrakcyjnyParametr) {
		// Copies the id as well, so the copy points at the same persisted row; the source's
		// getJednostka() must be non-null.
		setId(abstrakcyjnyParametr.getId());
		setNazwa(abstrakcyjnyParametr.getNazwa());
		setOpis(abstrakcyjnyParametr.getOpis());
		setPrecyzja(abstrakcyjnyParametr.getPrecyzja());
		setWbudowany(abstrakcyjnyParametr.getWbudowany());
		setJednostka(abstrakcyjnyParametr.getJednostka().clone());
	}

	public AbstrakcyjnaWartoscParametru nowaWartoscParametru(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		throw new NotImplementedException();
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public Integer getPrecyzja() {
		return precyzja;
	}

	public void setPrecyzja(Integer precyzja) {
		this.precyzja = precyzja;
	}

	public Jednostka getJednostka() {
		return jednostka;
	}

	public void setJednostka(Jednostka jednostka) {
		this.jednostka = jednostka;
	}

	public Boolean getWbudowany() {
		return wbudowany;
	}

	public void setWbudowany(Boolean wbudowany) {
		this.wbudowany = wbudowany;
	}

	// A null wbudowany counts as false.
	public boolean wbudowany() {
		if (getWbudowany() != null && getWbudowany())
			return true;
		return false;
	}

	@Override
	public int compareTo(AbstrakcyjnyParametr abstrakcyjnyParametr) {
		// Orders by nazwa only, so a Cena and a Norma with the same name compare as 0 while equals
		// returns false; nazwa must be non-null.
		return this.nazwa.compareTo(abstrakcyjnyParametr.getNazwa());
	}

	public boolean equals(AbstrakcyjnyParametr p) {
		return new EqualsBuilder().append(getClazz(), p.getClazz())
				.append(getNazwa(), p.getNazwa())
				.isEquals();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof AbstrakcyjnyParametr && equals((AbstrakcyjnyParametr) obj))
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same two values that equals compares, which keeps the two consistent.
		return new HashCodeBuilder().append(getClazz())
				.append(nazwa)
				.toHashCode();
	}

	public boolean isWlasciwyLokalom() {
		return false;
	}

	public String getClazz() {
		// For example, a Powierzchnia instance gives "powierzchnia", which toString renders as
		// powierzchnia "X".
		return this.getClass()
				.getSimpleName()
				.toLowerCase();
	}

	@Override
	public String toString() {
		return new StringBuilder(getClazz()).append(" \"").append(nazwa).append("\"").toString();
	}
}

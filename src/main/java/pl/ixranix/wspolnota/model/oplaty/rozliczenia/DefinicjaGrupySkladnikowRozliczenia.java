/*
 * Entity naming a group of settlement components, sorted by nazwa through compareTo; the
 * comparison is case-sensitive by character code, and a null nazwa on either side throws
 * NullPointerException.
 */
package pl.ixranix.wspolnota.model.oplaty.rozliczenia;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.DomainObject;

@Entity
public class DefinicjaGrupySkladnikowRozliczenia extends DomainObject implements Comparable<DefinicjaGrupySkladnikowRozliczenia> {

	private String nazwa;

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	@Override
	public int compareTo(DefinicjaGrupySkladnikowRozliczenia d) {
		return this.getNazwa().compareTo(d.getNazwa());
	}

}

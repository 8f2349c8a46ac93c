/*
 * Entity naming a group of advance-payment components, ordered by nazwa with String.compareTo, so
 * capitals sort before lowercase letters and a null name throws.
 */
package pl.ixranix.wspolnota.model.oplaty.zaliczki;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.DomainObject;

@Entity
public class DefinicjaGrupySkladnikowZaliczki extends DomainObject implements Comparable<DefinicjaGrupySkladnikowZaliczki> {

	private String nazwa;

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	@Override
	public int compareTo(DefinicjaGrupySkladnikowZaliczki d) {
		return this.getNazwa().compareTo(d.getNazwa());
	}

}

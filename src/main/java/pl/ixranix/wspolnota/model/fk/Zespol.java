package pl.ixranix.wspolnota.model.fk;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.DomainObject;

/**
 * A group of accounts (zespół kont); numer is the prefix of its accounts' numbers.
 */
@Entity
public class Zespol extends DomainObject {

	private String numer;

	private String nazwa;

	public String getNumer() {
		return numer;
	}

	public void setNumer(String numer) {
		this.numer = numer;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

}

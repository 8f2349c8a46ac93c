/*
 * Embeddable phone number that keeps only the digits setNumer receives and shows them unformatted.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import javax.persistence.Embeddable;

@Embeddable
public class Telefon {

	private String numer = "";

	public Telefon() {
	}

	public String getNumer() {
		return numer;
	}

	public void setNumer(String numer) {
		this.numer = numer.replaceAll("\\D", "");
	}

	public String toString() {
		return numer;
	}

}

/*
 * Embeddable REGON stored as digits only when it passes through setNumer, while the constructor
 * keeps its argument unchanged; toString shows an empty number as "" and any other one in
 * dash-joined groups.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import javax.persistence.Embeddable;

import pl.ixranix.wspolnota.utils.StringUtils;

@Embeddable
public class REGON {

	private String numer = "";

	public REGON() {
	}

	public REGON(String numer) {
		this.numer = numer;
	}

	public String getNumer() {
		return numer;
	}

	public void setNumer(String numer) {
		this.numer = numer.replaceAll("\\D", "");
	}

	// 9 digits: 3-3-3, 14 digits: 3-3-3-5.
	public String toString() {
		return StringUtils.isNotEmpty(numer)?StringUtils.join(StringUtils.split(numer, new int[]{3, 3, 3, 5}), "-"):"";
	}

}

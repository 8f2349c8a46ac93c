/*
 * Embeddable value that keeps only the digits of a number string, empty by default, and for
 * display joins it with hyphens after splitting it by the fixed widths 2, 4, 4, 4, 4, 4, 4.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import javax.persistence.Embeddable;

import pl.ixranix.wspolnota.utils.StringUtils;

@Embeddable
public class NRB {

	private String numer = "";
		
	public NRB() {
	}
	
	public NRB(String numer) {
		// Every non-digit is stripped, so "12 34-56" is stored as "123456"; a null argument is
		// kept as null.
		this.numer = numer != null ? numer.replaceAll("\\D", "") : null;
	}

	public String getNumer() {
		return numer;
	}

	public void setNumer(String numer) {
		this.numer = numer.replaceAll("\\D", "");
	}

	public String toString() {
		return StringUtils.isNotEmpty(numer)?StringUtils.join(StringUtils.split(numer, new int[]{2, 4, 4, 4, 4, 4, 4}), "-"):"";
	}

	
}

/*
 * Embeddable NIP holding digits only when set through setNumer (the constructor keeps its argument
 * as given); toString groups 3-3-2-2, e.g. "1234563218" becomes "123-456-32-18", and an empty
 * number gives "".
 */
package pl.ixranix.wspolnota.model.ewidencja;

import javax.persistence.Embeddable;

import pl.ixranix.wspolnota.utils.StringUtils;

@Embeddable
public class NIP {

	private String numer = "";

	public NIP() {
	}

	public NIP(String numer) {
		this.numer = numer;
	}

	public String getNumer() {
		return numer;
	}

	public void setNumer(String numer) {
		this.numer = numer.replaceAll("\\D", "");
	}

	public String toString() {
		return StringUtils.isNotEmpty(numer)?StringUtils.join(StringUtils.split(numer, new int[]{3, 3, 2, 2}), "-"):"";
	}

}

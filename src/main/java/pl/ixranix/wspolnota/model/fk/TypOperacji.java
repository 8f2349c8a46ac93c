/*
 * Two operation kinds, each with a lower-case display label returned by getNazwa.
 */
package pl.ixranix.wspolnota.model.fk;

public enum TypOperacji {

	KUPNO("kupno"), SPRZEDAZ("sprzedaż");

	private String nazwa;

	private TypOperacji(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getNazwa() {
		return nazwa;
	}

}

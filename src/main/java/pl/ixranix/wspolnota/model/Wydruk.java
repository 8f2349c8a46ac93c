/*
 * Enumerates the kinds of printouts; each constant carries a Polish display label returned by
 * getWartosc.
 */
package pl.ixranix.wspolnota.model;

public enum Wydruk {

	ZMIANA_OPLAT_ZAWIADOMIENIE("Zawiadomienie o zmianie opłat"),
	ZMIANA_OPLAT_ZAWIADOMIENIE_KILKA_LOKALI("Zawiadomienie o zmianie opłat dla właściciela kilku lokali"),
	SALDA("Salda kont"),
	WPISY("Wpisy na kontach"),
	TRANSAKCJE("Transakcje księgowe"),
	PARAMETRY("Wartości parametrów"),
	DOKUMENT_PK("Dokument PK"),
	DOKUMENT_NLZ("Dokument NLZ"),
	DOKUMENT_NLR("Dokument NLR"),
	DOKUMENT_NLO("Dokument NLO"),
	DOKUMENT_WB("Dokument WB"),
	DOKUMENT_BO("Dokument BO"),
	KARTOTEKA_KSIEGOWA("Kartoteka księgowa"),
	ZALICZKA("Zaliczka (zawiadomienie)"),
	ROZLICZENIE("Rozliczenie (zawiadomienie)"),
	ZALICZKI("Zaliczki (raport)"),
	ROZLICZENIA("Rozliczenia (raport)"),
	WLASCICIELE_LOKALI("Właściciele lokali"),
	NOTA_ODSETKOWA("Nota odsetkowa"),
	WEZWANIE_DO_ZAPLATY("Wezwanie do zapłaty"),
	WPISY_REJESTROW_VAT("Wpisy w rejestrach VAT");

	/**
	 * The label is fixed per constant, and SzablonWydruku persists the constant name rather than
	 * this text, so changing a label leaves stored rows intact.
	 */
	private String wartosc;

	private Wydruk(String wartosc) {
		this.wartosc = wartosc;
	}

	public String getWartosc() {
		return wartosc;
	}
}

/*
 * Two position kinds whose toString returns a Polish label with diacritics instead of the constant
 * name.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

public enum TypPozycjiWB {

    WPLATA("WPŁATA"),
    WYPLATA("WYPŁATA");

    private String wartosc;

    private TypPozycjiWB(String wartosc) {
        this.wartosc = wartosc;
    }

    @Override
    public String toString() {
        return wartosc;
    }
}

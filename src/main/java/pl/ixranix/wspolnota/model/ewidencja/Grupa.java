/*
 * Three fixed groups, each with a display name, e.g. LOKATORZY gives "Lokatorzy".
 */
package pl.ixranix.wspolnota.model.ewidencja;

public enum Grupa {

    LOKATORZY("Lokatorzy"),
    DOSTAWCY("Dostawcy"),
    ODBIORCY("Odbiorcy");

    private String nazwa;

    private Grupa(String nazwa) {
        this.nazwa = nazwa;
    }

    public String getNazwa() {
        return nazwa;
    }
}

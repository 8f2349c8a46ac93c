/*
 * Declares three list lookups of Strona alongside the generic DAO operations: by Grupa within a
 * Wspolnota, by Podmiot, and znajdzPodobne from a given Strona.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

public interface StronaDAO extends GenericDAO<Strona, Integer> {

	List<Strona> znajdz(Grupa grupa, Wspolnota wspolnota);

	List<Strona> znajdzPodobne(Strona strona);

	List<Strona> znajdz(Podmiot podmiot);

}

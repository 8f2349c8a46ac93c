/*
 * Query contract for Miesiac entities that adds, on top of the generic DAO, a lookup of one
 * community's months within a range of year-month indexes.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;

public interface MiesiacDAO extends GenericDAO<Miesiac, Integer> {

	List<Miesiac> znajdzWgIndeksow(Wspolnota wspolnota, Integer indeksOd, Integer indeksDo);
}

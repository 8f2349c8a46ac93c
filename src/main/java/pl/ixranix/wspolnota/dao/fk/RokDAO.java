/*
 * Query contract for Rok entities that adds a lookup of a community's year by its number.
 */
package pl.ixranix.wspolnota.dao.fk;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;

public interface RokDAO extends GenericDAO<Rok, Integer> {

	Rok znajdz(Wspolnota wspolnota, Integer numer);

}

/*
 * Generic DAO contract for Klatka with Integer keys, adding no methods.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Klatka;

public interface KlatkaDAO extends GenericDAO<Klatka, Integer> {
	
}

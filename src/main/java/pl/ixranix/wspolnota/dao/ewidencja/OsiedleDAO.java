/*
 * Generic DAO contract for Osiedle with Integer keys, adding no methods.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Osiedle;

public interface OsiedleDAO extends GenericDAO<Osiedle, Integer> {
	
}

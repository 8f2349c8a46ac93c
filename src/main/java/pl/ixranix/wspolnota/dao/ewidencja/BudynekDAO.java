/*
 * Generic DAO contract for Budynek with Integer keys, adding no methods.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Budynek;

public interface BudynekDAO extends GenericDAO<Budynek, Integer> {
	
}

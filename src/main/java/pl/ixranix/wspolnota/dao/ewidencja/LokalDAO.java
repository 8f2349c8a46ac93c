/*
 * Generic DAO contract for Lokal, plus a count of all Lokal rows.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;

public interface LokalDAO extends GenericDAO<Lokal, Integer> {
	
	Long liczbaLokali();
}

/*
 * Generic DAO contract for PrzypisanieWlasnosci with Integer keys, adding no methods.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.PrzypisanieWlasnosci;

public interface PrzypisanieWlasnosciDAO extends GenericDAO<PrzypisanieWlasnosci, Integer> {

}

/*
 * Declares a lookup of one Autonumer by its Wspolnota and two string keys, alongside the inherited
 * generic DAO operations.
 */
package pl.ixranix.wspolnota.dao;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

public interface AutonumerDAO extends GenericDAO<Autonumer, Integer> {

	Autonumer znajdz(Wspolnota wspolnota, String klucz1, String klucz2);

}

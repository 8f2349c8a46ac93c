/*
 * Declares lookups of Jednostka entities, one by symbol and one for all of them, alongside the
 * generic DAO operations.
 */
package pl.ixranix.wspolnota.dao;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.Jednostka;

public interface JednostkaDAO extends GenericDAO<Jednostka, Integer> {

	Jednostka znajdzPoSymbolu(String symbol);

	List<Jednostka> znajdzWszystkie();

}

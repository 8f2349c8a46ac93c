/*
 * Declares a lookup of Rozliczenie entities by a month id, alongside the generic DAO operations.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;

public interface RozliczenieDAO extends GenericDAO<Rozliczenie, Integer> {
	
	List<Rozliczenie> znajdz(Integer idMiesiaca);
}

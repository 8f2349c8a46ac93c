/*
 * Declares fetching the single Zarzadca row alongside the generic DAO operations.
 */
package pl.ixranix.wspolnota.dao;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.Zarzadca;

public interface ZarzadcaDAO extends GenericDAO<Zarzadca, Integer> {

	Zarzadca znajdz();

}

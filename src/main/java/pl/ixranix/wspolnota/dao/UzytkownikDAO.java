/*
 * Declares lookups of Uzytkownik accounts, one by login and one returning every account, alongside
 * the generic DAO operations.
 */
package pl.ixranix.wspolnota.dao;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;

public interface UzytkownikDAO extends GenericDAO<Uzytkownik, Integer> {

	Uzytkownik znajdzPoLoginie(String login);

	List<Uzytkownik> znajdzWszystkich();

}

/*
 * Query contract for StawkaVAT. It adds lookup by name, a full listing and a listing of active
 * rates only.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;

public interface StawkaVATDAO extends GenericDAO<StawkaVAT, Integer> {

	StawkaVAT znajdzPoNazwie(String nazwa);

	List<StawkaVAT> znajdzWszystkie();

	List<StawkaVAT> znajdzAktywne();

}

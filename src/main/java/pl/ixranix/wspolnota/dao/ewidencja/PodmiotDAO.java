/*
 * Declares lookups of Podmiot by Grupa, numer, login and nazwa. The numer and login lookups yield
 * one entity, and the Grupa and nazwa lookups yield a list.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;

public interface PodmiotDAO extends GenericDAO<Podmiot, Integer> {

	List<Podmiot> znajdz(Grupa grupa);

	Podmiot znajdzPoNumerze(String numer);

	Podmiot znajdzPoLoginie(String login);

	List<Podmiot> znajdzPoNazwie(String nazwa);

}

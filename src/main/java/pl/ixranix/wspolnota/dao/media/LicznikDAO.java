/*
 * Data-access contract for Licznik entities keyed by Integer, adding lists of all of them, of
 * those tied to one obiekt, and of those with a given numer.
 */
package pl.ixranix.wspolnota.dao.media;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.media.Licznik;

public interface LicznikDAO extends GenericDAO<Licznik, Integer> {
	//	metody finderowe
	public List<Licznik> znajdzWszystkie();
	public List<Licznik> znajdzWgObiektu(Integer idObiektu);
	public List<Licznik> znajdzWgNumeru(String numer);
}

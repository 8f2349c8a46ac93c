/*
 * Data-access contract for Instalacja entities keyed by Integer, adding a full list and a single
 * lookup by symbol on top of the generic operations.
 */
package pl.ixranix.wspolnota.dao.media;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.media.Instalacja;

public interface InstalacjaDAO extends GenericDAO<Instalacja, Integer> {
	//	metody finderowe
	public List<Instalacja> znajdzWszystkie();

	public Instalacja znajdzPoSymbolu(String symbol);
}

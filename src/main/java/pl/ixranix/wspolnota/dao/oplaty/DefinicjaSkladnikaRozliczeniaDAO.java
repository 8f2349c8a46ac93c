/*
 * Data-access contract for DefinicjaSkladnikaRozliczenia entities whose finders are scoped to one
 * Wspolnota: either all of its definitions, or the one with a given nazwa.
 */
package pl.ixranix.wspolnota.dao.oplaty;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;

public interface DefinicjaSkladnikaRozliczeniaDAO extends GenericDAO<DefinicjaSkladnikaRozliczenia, Integer> {
	public List<DefinicjaSkladnikaRozliczenia> znajdzWszystkie(Wspolnota wspolnota);
	public DefinicjaSkladnikaRozliczenia znajdzPoNazwie(Wspolnota wspolnota, String nazwa);
}

/*
 * Data access contract for Norma: a single-result lookup by name and a list of all entries sorted
 * by name.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.parametry.Norma;

public interface NormaDAO extends GenericDAO<Norma, Integer> {

    Norma znajdzPoNazwie(String nazwa);

    List<Norma> znajdzWszystkie();

}

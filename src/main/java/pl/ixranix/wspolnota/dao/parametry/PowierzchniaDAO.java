/*
 * Data access contract for Powierzchnia: a single-result lookup by name and a list of every stored
 * entry sorted by name.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;

public interface PowierzchniaDAO extends GenericDAO<Powierzchnia, Integer> {
    
    Powierzchnia znajdzPoNazwie(String nazwa);

    List<Powierzchnia> znajdzWszystkie();
    
}

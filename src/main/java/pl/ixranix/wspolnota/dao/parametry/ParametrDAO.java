/*
 * Data access contract for Parametr: a single-result lookup by name and a list of every entry
 * sorted by name.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.parametry.Parametr;

public interface ParametrDAO extends GenericDAO<Parametr, Integer> {
    
    Parametr znajdzPoNazwie(String nazwa);

    List<Parametr> znajdzWszystkie();
    
}

/*
 * Data access contract for Cena: a single-result lookup by name and a list of all entries sorted
 * by name.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.parametry.Cena;

public interface CenaDAO extends GenericDAO<Cena, Integer> {
    
    Cena znajdzPoNazwie(String nazwa);

    List<Cena> znajdzWszystkie();
    
}

/*
 * Data access contract for AbstrakcyjnyParametr that adds one lookup returning every stored
 * instance to the generic operations.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;

public interface AbstrakcyjnyParametrDAO extends GenericDAO<AbstrakcyjnyParametr, Integer> {
    
    List<AbstrakcyjnyParametr> znajdzWszystkie();
    
}

/*
 * Data access contract for AbstrakcyjnaWartoscParametru entities keyed by Integer, with only the
 * generic operations.
 */
package pl.ixranix.wspolnota.dao.parametry;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;

public interface AbstrakcyjnaWartoscParametruDAO extends GenericDAO<AbstrakcyjnaWartoscParametru, Integer> {
}

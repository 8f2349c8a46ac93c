/*
 * Data access contract for WartoscCechy entities keyed by Integer, with only generic operations.
 */
package pl.ixranix.wspolnota.dao.parametry;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;

public interface WartoscCechyDAO extends GenericDAO<WartoscCechy, Integer> {
}

/*
 * Data-access contract for Odczyt entities keyed by Integer, with only the inherited generic
 * operations.
 */
package pl.ixranix.wspolnota.dao.media;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.media.Odczyt;

public interface OdczytDAO extends GenericDAO<Odczyt, Integer> {
}

/*
 * Data-access contract for AlgorytmSkladnikaRozliczenia entities keyed by Integer, with only the
 * inherited generic operations.
 */
package pl.ixranix.wspolnota.dao.oplaty;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;

public interface AlgorytmSkladnikaRozliczeniaDAO extends GenericDAO<AlgorytmSkladnikaRozliczenia, Integer> {
}

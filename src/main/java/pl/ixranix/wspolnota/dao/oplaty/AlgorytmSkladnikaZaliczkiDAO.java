/*
 * Data-access contract for AlgorytmSkladnikaZaliczki entities keyed by Integer, with only the
 * inherited generic operations.
 */
package pl.ixranix.wspolnota.dao.oplaty;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.AlgorytmSkladnikaZaliczki;

public interface AlgorytmSkladnikaZaliczkiDAO extends GenericDAO<AlgorytmSkladnikaZaliczki, Integer> {
}

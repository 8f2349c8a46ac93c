/*
 * Generic DAO contract for AbstrakcyjnyObiekt with Integer keys, adding no methods.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;

public interface AbstrakcyjnyObiektDAO extends GenericDAO<AbstrakcyjnyObiekt, Integer> {

}

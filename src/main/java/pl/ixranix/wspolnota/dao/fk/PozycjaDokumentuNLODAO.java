/*
 * Typed generic DAO for PozycjaDokumentuNLO entities, with no queries of its own.
 */
package pl.ixranix.wspolnota.dao.fk;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuNLO;

public interface PozycjaDokumentuNLODAO extends GenericDAO<PozycjaDokumentuNLO, Integer> {

}

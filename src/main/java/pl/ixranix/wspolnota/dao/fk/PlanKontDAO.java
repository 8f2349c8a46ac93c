/*
 * Query contract for PlanKont entities. It adds a lookup by Rok and a parameterless lookup, which
 * PlanKontDAOImpl implements.
 */
package pl.ixranix.wspolnota.dao.fk;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;

public interface PlanKontDAO extends GenericDAO<PlanKont, Integer> {

	PlanKont znajdzDlaRoku(Rok rok);

	PlanKont znajdzDomyslny();

}

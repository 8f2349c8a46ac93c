/*
 * Transactional Spring DAO that returns a single PlanKont, either for a given year or through the
 * parameterless query on rok.id. Each lookup yields null instead of throwing when nothing matches.
 */
package pl.ixranix.wspolnota.dao.fk;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;

@Service("planKontDAO")
@Repository
@Transactional
public class PlanKontDAOImpl extends GenericDAOImpl<PlanKont, Integer> implements PlanKontDAO {

	@Override
	public PlanKont znajdzDlaRoku(Rok rok) {
		try {
			// Only the year's id is used. A year with no plan gives null, and more than one plan
			// for a year is not caught.
			return (PlanKont) getEntityManager().createQuery("FROM PlanKont WHERE rok.id = :idRoku").setParameter("idRoku", rok.getId()).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

    @Override
    public PlanKont znajdzDomyslny() {
		try {
			// The only condition is on the plan's rok.id, and a miss gives null.
			return (PlanKont) getEntityManager().createQuery("FROM PlanKont WHERE rok.id = null").getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
    }

}

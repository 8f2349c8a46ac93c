/*
 * Spring-managed, transactional JPA implementation of LicznikDAO whose finders each run one JPQL
 * query and always return a list, never a single entity. The lookup by numer overrides the
 * class-level transaction to run read-only. Generic save, delete and lookup come from
 * GenericDAOImpl.
 */
package pl.ixranix.wspolnota.dao.media;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.media.Licznik;

@Service("licznikDAO")
@Repository
@Transactional
public class LicznikDAOImpl extends GenericDAOImpl<Licznik, Integer> implements LicznikDAO {

	@Override
	@SuppressWarnings("unchecked")
	public List<Licznik> znajdzWszystkie() {
		// No ordering is applied, so the row order is whatever the database returns.
		return getEntityManager().createQuery("from Licznik").getResultList();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Licznik> znajdzWgObiektu(Integer idObiektu) {
		// Filters on the id of the related obiekt, so only the id is needed, and sorts by the
		// related medium's symbol and then by numer, keeping the meters of one medium together.
		return getEntityManager().createQuery("from Licznik " +
				" where obiekt.id = :idObiektu" +
				" order by medium.symbol, numer"
				).setParameter("idObiektu", idObiektu).getResultList();
	}



	//	metody finderowe
	@Override
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public List<Licznik> znajdzWgNumeru(String numer) {
		try {
			// Returns a list because several meters may share one numer; with no match,
			// getResultList gives an empty list.
			return getEntityManager().createQuery("FROM Licznik WHERE numer = :numer").setParameter("numer", numer).getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}



}

/*
 * Spring-managed, transactional JPA implementation of DefinicjaSkladnikaRozliczeniaDAO. Both
 * finders filter on the id of the given Wspolnota, so definitions of other communities never
 * appear. Generic operations come from GenericDAOImpl.
 */
package pl.ixranix.wspolnota.dao.oplaty;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;

@Service("definicjaSkladnikaRozliczeniaDAO")
@Repository
@Transactional
public class DefinicjaSkladnikaRozliczeniaDAOImpl extends GenericDAOImpl<DefinicjaSkladnikaRozliczenia, Integer> implements DefinicjaSkladnikaRozliczeniaDAO {

	@Override
	@SuppressWarnings("unchecked")
	public List<DefinicjaSkladnikaRozliczenia> znajdzWszystkie(Wspolnota wspolnota) {
		// Only wspolnota.getId() is bound, so wspolnota must be non-null and should already carry
		// an id; results come back sorted by nazwa, and an empty list means the community has no
		// definitions.
		return getEntityManager().createQuery("from DefinicjaSkladnikaRozliczenia where wspolnota.id = :idWspolnoty order by nazwa").setParameter("idWspolnoty", wspolnota.getId()).getResultList();
	}

	@Override
	public DefinicjaSkladnikaRozliczenia znajdzPoNazwie(Wspolnota wspolnota, String nazwa) {
		try {
			// The nazwa must match exactly within the given wspolnota. Only NoResultException is
			// caught, so two definitions with the same nazwa in one community escape as
			// NonUniqueResultException.
			return (DefinicjaSkladnikaRozliczenia) getEntityManager().createQuery("from DefinicjaSkladnikaRozliczenia where wspolnota.id = :idWspolnoty and nazwa = :nazwa order by nazwa").setParameter("idWspolnoty", wspolnota.getId()).setParameter("nazwa", nazwa).getSingleResult();
		} catch (NoResultException e) {
			// A missing definition is reported as null rather than as an exception.
			return null;
		}
	}

}

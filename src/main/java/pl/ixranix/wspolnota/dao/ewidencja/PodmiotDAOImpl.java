/*
 * Runs typed HQL queries over Podmiot through the inherited entity manager, in class-level
 * transactions. The lookups by numer and login expect at most one match and return null when there
 * is none. The lookups by Grupa and nazwa return lists, which are empty when nothing matches.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;

@Service ("podmiotDAO")
@Repository
@Transactional
public class PodmiotDAOImpl extends GenericDAOImpl<Podmiot, Integer> implements PodmiotDAO {

	@Override
	public List<Podmiot> znajdz(Grupa grupa) {
		// Sorting by nazwa hands callers the members of a Grupa in name order.
		return getEntityManager ()
			.createQuery ("from Podmiot where grupa = :grupa order by nazwa", Podmiot.class)
			.setParameter ("grupa", grupa)
			.getResultList ();
	}

	@Override
	public Podmiot znajdzPoNumerze(String numer) {
		try {
			// A second Podmiot with the same numer makes getSingleResult throw
			// NonUniqueResultException, which is not caught.
			return getEntityManager ()
				.createQuery ("from Podmiot where numer = :numer", Podmiot.class)
				.setParameter ("numer", numer)
				.getSingleResult ();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	public Podmiot znajdzPoLoginie(String login) {
		try {
			return getEntityManager ()
				.createQuery ("from Podmiot where login = :login", Podmiot.class)
				.setParameter ("login", login)
				.getSingleResult ();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	@Override
	public List<Podmiot> znajdzPoNazwie(String nazwa) {
		// Returns a list because several Podmiot rows can share one nazwa. The match is exact
		// equality, not a pattern.
		return getEntityManager ()
				.createQuery ("from Podmiot where nazwa = :nazwa", Podmiot.class)
				.setParameter ("nazwa", nazwa)
				.getResultList ();
	}
}

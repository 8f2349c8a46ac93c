/*
 * Spring-managed JPA implementation of AutonumerDAO. It runs one HQL query through the inherited
 * entity manager that matches the Wspolnota id and both keys, and each public method runs inside
 * the class-level transaction.
 */
package pl.ixranix.wspolnota.dao;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@Service ("autonumerDAO")
@Repository
@Transactional
public class AutonumerDAOImpl extends GenericDAOImpl<Autonumer, Integer> implements AutonumerDAO {

	@Override
	public Autonumer znajdz (Wspolnota wspolnota, String klucz1, String klucz2) {
		try {
			// The query binds wspolnota.getId(), so a null wspolnota throws NullPointerException.
			// A null key never equals a column in SQL, so it finds no row.
			return (Autonumer)getEntityManager ()
				.createQuery ("from Autonumer where wspolnota.id = :idWspolnoty and klucz1 = :klucz1 and klucz2 = :klucz2")
				.setParameter ("idWspolnoty", wspolnota.getId ())
				.setParameter ("klucz1", klucz1)
				.setParameter ("klucz2", klucz2)
				.getSingleResult ();
		} catch (NoResultException e) {
			// No matching row gives null instead of an exception; several matching rows still
			// raise NonUniqueResultException to the caller.
			return null;
		}
	}
}

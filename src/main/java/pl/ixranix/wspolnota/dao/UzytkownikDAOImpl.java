/*
 * JPA implementation of UzytkownikDAO that logs each call at debug level and queries through the
 * inherited entity manager inside transactions. The list query is marked read-only.
 */
package pl.ixranix.wspolnota.dao;

import java.util.List;

import javax.persistence.NoResultException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.Uzytkownik;

@Service ("uzytkownikDAO")
@Repository
@Transactional
public class UzytkownikDAOImpl extends GenericDAOImpl<Uzytkownik, Integer> implements UzytkownikDAO {

	private final Logger logger = LoggerFactory.getLogger (this.getClass ());

	@Override
	@Transactional
	public Uzytkownik znajdzPoLoginie(String login) {
		logger.debug (new StringBuilder ("znajdzPoLoginie(").append (login).append (")").toString ());
		try {
			// The fetch join loads u.role in the same query, so it can be read after the
			// transaction ends. The left outer join keeps users that have no role.
			return (Uzytkownik)getEntityManager ()
				.createQuery ("from Uzytkownik u left outer join fetch u.role where u.login = :login")
				.setParameter ("login", login)
				.getSingleResult ();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	@Transactional (readOnly = true)
	public List<Uzytkownik> znajdzWszystkich() {
		logger.debug ("znajdzWszystkich()");
		// Sorting by lowercased login puts "adam" before "Basia" regardless of case.
		return getEntityManager ()
			.createQuery ("from Uzytkownik order by lower(login) asc")
			.getResultList ();
	}

}

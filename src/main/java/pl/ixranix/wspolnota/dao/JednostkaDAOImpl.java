/*
 * JPA implementation of JednostkaDAO, run in class-level transactions. One method lists every
 * Jednostka; the other finds one by symbol, ignoring case.
 */
package pl.ixranix.wspolnota.dao;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.Jednostka;

@Service ("jednostkaDAO")
@Repository
@Transactional
public class JednostkaDAOImpl extends GenericDAOImpl<Jednostka, Integer> implements JednostkaDAO {

	@Override
	public List<Jednostka> znajdzWszystkie() {
		// With no order by, the rows come back in whatever order the database gives; no rows gives
		// an empty list.
		return getEntityManager ()
			.createQuery ("from Jednostka")
			.getResultList ();
	}

	@Override
	public Jednostka znajdzPoSymbolu(String symbol) {
		try {
			// Both sides are lowercased, so "M2" finds a row stored as "m2". A null symbol throws
			// NullPointerException before the query runs.
			return (Jednostka)getEntityManager ()
				.createQuery ("from Jednostka where lower(symbol) = :symbol")
				.setParameter ("symbol", symbol.toLowerCase ())
				.getSingleResult ();
		} catch (NoResultException e) {
			return null;
		}
	}

}

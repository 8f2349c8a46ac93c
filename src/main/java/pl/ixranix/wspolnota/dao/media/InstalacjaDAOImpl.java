/*
 * Spring-managed, transactional JPA implementation of InstalacjaDAO that inherits the generic
 * operations from GenericDAOImpl and adds two JPQL finders run through the inherited entity
 * manager.
 */
package pl.ixranix.wspolnota.dao.media;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.media.Instalacja;

@Service("instalacjaDAO")
@Repository
@Transactional
public class InstalacjaDAOImpl extends GenericDAOImpl<Instalacja, Integer> implements InstalacjaDAO {

	@Override
	@SuppressWarnings("unchecked")
	public List<Instalacja> znajdzWszystkie() {
		// The query itself sorts by symbol, so callers get a stable order; an empty table yields
		// an empty list.
		return getEntityManager().createQuery("from Instalacja order by symbol").getResultList();
	}

	//	metody finderowe

	@Override
	public Instalacja znajdzPoSymbolu(String symbol) {
		try {
			// Both the column and the argument are lowercased, so matching ignores case: "ABC"
			// finds a row stored as "abc". The symbol must not be null because it is lowercased
			// before binding. Only NoResultException is caught, so more than one match escapes as
			// NonUniqueResultException.
			return (Instalacja) getEntityManager().createQuery("FROM Instalacja WHERE lower(symbol) = :symbol").setParameter("symbol", symbol.toLowerCase()).getSingleResult();
		} catch (NoResultException e) {
			// No match is reported as null, so callers must check for null.
			return null;
		}
	}

}

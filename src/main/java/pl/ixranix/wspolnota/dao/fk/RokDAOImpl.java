/*
 * Transactional Spring DAO for Rok. It finds a year by community and number, and it overrides
 * deletion so that years, which link to previous and next years, are removed only from the end of
 * the chain.
 */
package pl.ixranix.wspolnota.dao.fk;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;

@Service("rokDAO")
@Repository
@Transactional
public class RokDAOImpl extends GenericDAOImpl<Rok, Integer> implements RokDAO {

	@Override
	public Rok znajdz(Wspolnota wspolnota, Integer numer) {
		try {
			// Both the community id and the year number must match. No match gives null.
			return (Rok) getEntityManager().createQuery("FROM Rok WHERE wspolnota.id = :idWspolnoty AND numer = :numer").setParameter("idWspolnoty", wspolnota.getId()).setParameter("numer", numer).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	public void usunPoId(Integer id) {
		// An unknown id gives null here, so the next line would throw NullPointerException.
		Rok rok = znajdzPoId(id);
		// Deleting a year that still has a successor would leave that successor pointing back at a
		// removed row, so the deletion is refused.
		if (rok.getNastepnyRok() != null) {
			throw new RuntimeException("Usuwany rok musi być ostatnim rokiem we wspólnocie.");
		}
		if (rok.getPoprzedniRok() != null) {
			// The predecessor's forward link is cleared before removal, so it no longer references
			// the deleted year and becomes the last year.
			rok.getPoprzedniRok().setNastepnyRok(null);
		}
		usun(rok);
	}
	
}

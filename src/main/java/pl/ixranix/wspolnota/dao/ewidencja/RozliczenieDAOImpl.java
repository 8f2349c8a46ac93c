/*
 * JPA implementation of RozliczenieDAO that filters Rozliczenie rows by the id of their miesiacDo
 * inside a class-level transaction.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;

@Service ("rozliczenieDAO")
@Repository
@Transactional
public class RozliczenieDAOImpl extends GenericDAOImpl<Rozliczenie, Integer> implements RozliczenieDAO {

	@Override
	public List<Rozliczenie> znajdz(Integer idMiesiaca) {
		try {
			// The query matches on miesiacDo.id alone. A null idMiesiaca matches no row, giving an
			// empty list.
			return getEntityManager ().createQuery ("from Rozliczenie where miesiacDo.id = :idMiesiaca")
			.setParameter ("idMiesiaca", idMiesiaca)
			.getResultList ();
		} catch (NoResultException e) {
			return null;
		}
	}
}

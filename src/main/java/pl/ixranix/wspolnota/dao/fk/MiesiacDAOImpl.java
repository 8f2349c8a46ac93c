/*
 * Transactional Spring DAO that selects a community's months between two packed year-month indexes
 * and returns them in chronological order.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Service("miesiacDAO")
@Repository
@Transactional
public class MiesiacDAOImpl extends GenericDAOImpl<Miesiac, Integer> implements MiesiacDAO {

	@Override
	public List<Miesiac> znajdzWgIndeksow(Wspolnota wspolnota, Integer indeksOd, Integer indeksDo) {
		try {
			// Each month is indexed as 100 * rok.numer + numer, so year number 7, month 3 gives
			// 703. BETWEEN includes both bounds, and the sort by year and then month keeps
			// calendar order.
			return (List<Miesiac>) getEntityManager().createQuery("from Miesiac where rok.wspolnota.id = :idWspolnoty and 100*rok.numer + numer between :indeksOd and :indeksDo order by rok.numer asc, numer asc").setParameter("idWspolnoty", wspolnota.getId()).setParameter("indeksOd", indeksOd).setParameter("indeksDo", indeksDo).getResultList();
		} catch (NoResultException e) {
			return null;
		}
	}
}

/*
 * JPA implementation of LokalDAO whose only own method counts every Lokal row with an HQL count
 * query inside a transaction. An empty table gives 0, not null.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;

@Service ("lokalDAO")
@Repository
@Transactional
public class LokalDAOImpl extends GenericDAOImpl<Lokal, Integer> implements LokalDAO {

	@Override
	public Long liczbaLokali() {
		return (Long)getEntityManager().createQuery("select count (*) from Lokal", Long.class).getSingleResult();
	}
}

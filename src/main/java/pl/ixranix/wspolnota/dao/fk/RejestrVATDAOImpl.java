/*
 * Transactional Spring DAO for RejestrVAT. Both list queries order by symbol so callers get a
 * stable order, and the symbol lookup returns null rather than throwing when no register matches.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.TypOperacji;

@Service("rejestrVATDAO")
@Repository
@Transactional
public class RejestrVATDAOImpl extends GenericDAOImpl<RejestrVAT, Integer> implements RejestrVATDAO {

	@Override
	public List<RejestrVAT> znajdzWszystkie() {
		return getEntityManager().createQuery("FROM RejestrVAT ORDER BY symbol", RejestrVAT.class).getResultList();
	}

	@Override
	public List<RejestrVAT> znajdzWszystkie(TypOperacji typOperacji) {
		// The filter compares the typ field with the given TypOperacji value, and the results keep
		// the same symbol ordering as the unfiltered list.
		return getEntityManager().createQuery("FROM RejestrVAT WHERE typ = :typOperacji ORDER BY symbol", RejestrVAT.class).setParameter("typOperacji", typOperacji).getResultList();
	}

	@Override
	public RejestrVAT znajdzPoSymbolu(String symbol) {
		try {
			// A missing symbol gives null. Two registers with the same symbol would make
			// getSingleResult throw, and that is not caught here.
			return getEntityManager().createQuery("FROM RejestrVAT WHERE symbol = :symbol", RejestrVAT.class).setParameter("symbol", symbol).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

}

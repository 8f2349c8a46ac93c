/*
 * Transactional Spring DAO for StawkaVAT. The lookup by name returns null on a miss, and both list
 * queries order by the rate's wartosc.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;

@Service("stawkaVATDAO")
@Repository
@Transactional
public class StawkaVATDAOImpl extends GenericDAOImpl<StawkaVAT, Integer> implements StawkaVATDAO {

	@Override
	public StawkaVAT znajdzPoNazwie(String nazwa) {
		try {
			// A name that is not found gives null. A duplicate name is not caught and would throw.
			return getEntityManager().createQuery("from StawkaVAT where nazwa = :nazwa", StawkaVAT.class).setParameter("nazwa", nazwa).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
    public List<StawkaVAT> znajdzWszystkie() {
		return getEntityManager().createQuery("from StawkaVAT order by wartosc", StawkaVAT.class).getResultList();
    }

	@Override
    public List<StawkaVAT> znajdzAktywne() {
		// A rate counts as active when nieaktywna is either null or false, so rows where the flag
		// was never set are still listed.
		return getEntityManager().createQuery("from StawkaVAT where (nieaktywna is null) or (nieaktywna = false) order by wartosc", StawkaVAT.class).getResultList();
    }

}

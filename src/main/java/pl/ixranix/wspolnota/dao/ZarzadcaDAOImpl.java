package pl.ixranix.wspolnota.dao;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.Zarzadca;

/**
 * Bean under an explicit name; each public method runs in a transaction.
 */
@Service ("zarzadcaDAO")
@Repository
@Transactional
public class ZarzadcaDAOImpl extends GenericDAOImpl<Zarzadca, Integer> implements ZarzadcaDAO {

	@Override
	@Transactional(readOnly = true) // a print asks for it after padding its document: no flush of the blank rows
	public Zarzadca znajdz() {
		// Not caught: no row throws NoResultException and several rows throw
		// NonUniqueResultException.
		return getEntityManager ().createQuery ("FROM Zarzadca", Zarzadca.class)
			.getSingleResult ();
	}

}

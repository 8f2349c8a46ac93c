/*
 * Transactional Spring DAO that finds transactions through their document's month and year. It
 * returns them in the same order for both the full and the date-limited query.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Transakcja;

@Service("transakcjaDAO")
@Repository
@Transactional
public class TransakcjaDAOImpl extends GenericDAOImpl<Transakcja, Integer> implements TransakcjaDAO {

	@Override
	public List<Transakcja> znajdzWszystkie(PlanKont planKont) {
		// The plan is reached as dokument.miesiac.rok.planKont. Sorting by id after dataOperacji
		// gives a fixed order to transactions on the same day.
		return getEntityManager().createQuery("FROM Transakcja WHERE dokument.miesiac.rok.planKont.id = :idPlanuKont ORDER BY dataOperacji ASC, id ASC").setParameter("idPlanuKont", planKont.getId()).getResultList();
	}

	@Override
	public List<Transakcja> znajdzWszystkieZakres(PlanKont planKont, Date dataOd, Date dataDo) {
		// BETWEEN includes both dataOd and dataDo, and the ordering matches the unranged query.
		return getEntityManager().createQuery("FROM Transakcja WHERE dokument.miesiac.rok.planKont.id = :idPlanuKont AND dataOperacji BETWEEN :dataOd AND :dataDo ORDER BY dataOperacji ASC, id ASC").setParameter("idPlanuKont", planKont.getId()).setParameter("dataOd", dataOd).setParameter("dataDo", dataDo).getResultList();
	}

}

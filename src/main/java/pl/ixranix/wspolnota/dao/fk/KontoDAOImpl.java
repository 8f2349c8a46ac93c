/*
 * Spring-registered, transactional JPA queries for Konto, built on the entity manager inherited
 * from GenericDAOImpl. The single-result finders catch NoResultException and return null, so
 * callers must check for null. A second matching row is not caught and still throws. Both
 * podpowiedz variants load the matching accounts of one year and then sort them in memory with
 * KontoComparator, so the order comes from that comparator and not from the query.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.Collections;
import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.utils.KontoComparator;

@Service("kontoDAO")
@Repository
@Transactional
public class KontoDAOImpl extends GenericDAOImpl<Konto, Integer> implements KontoDAO {

	@Override
	public Konto znajdzPoId(Integer id) {
		try {
			// The LEFT JOIN FETCH loads the podrzedne collection in the same query, so an account
			// with no sub-accounts is still found.
			return getEntityManager().createQuery("FROM Konto n LEFT JOIN FETCH n.podrzedne p WHERE n.id = :id", Konto.class).setParameter("id", id).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	public Konto znajdzPoNumerze(PlanKont planKont, String numer) {
		try {
			// The number is matched only inside the given plan, through planKont.getId(), so a
			// null planKont fails before any query runs.
			return (Konto) getEntityManager().createQuery("FROM Konto WHERE numer = :numer and planKont.id = :idPlanuKont").setParameter("numer", numer).setParameter("idPlanuKont", planKont.getId()).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	public Konto znajdzPoNumerze(Integer idRoku, String numer) {
		try {
			// Same lookup as the plan-based overload, but the plan is reached through the year it
			// belongs to.
			return (Konto) getEntityManager().createQuery("FROM Konto WHERE numer = :numer and planKont.rok.id = :idRoku").setParameter("numer", numer).setParameter("idRoku", idRoku).getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	public List<Konto> podpowiedz(Integer idRoku, String term) {
		// Each run of whitespace in term becomes a % wildcard. For example, "Kasa  Gl" gives the
		// numer pattern "kasa%gl%", a prefix match, and the nazwa pattern "%kasa%gl%", a substring
		// match against the lowercased name.
		List<Konto> konta = getEntityManager().createQuery("from Konto where planKont.rok.id = :idRoku and (numer like :numer or lower(nazwa) like :nazwa)").setParameter("idRoku", idRoku).setParameter("numer", term.toLowerCase().replaceAll("\\s+", "%") + "%").setParameter("nazwa", "%" + term.toLowerCase().replaceAll("\\s+", "%") + "%").getResultList();
		Collections.sort(konta, new KontoComparator());

		return konta;
	}

	@Override
	public List<Konto> podpowiedz(Integer idRoku, Integer idStrony) {
		// Same year filter and in-memory sort as the text variant, but the accounts are matched by
		// the id of their Strona.
		List<Konto> konta = getEntityManager().createQuery("from Konto where planKont.rok.id = :idRoku and strona.id = :idStrony").setParameter("idRoku", idRoku).setParameter("idStrony", idStrony).getResultList();
		Collections.sort(konta, new KontoComparator());

		return konta;
	}

}

/*
 * Transactional Spring DAO that lists a year's VAT-register entries, filtered either by the
 * register's operation type or by a specific register's id. Both queries use the same ordering.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.fk.dokumenty.WpisRejestruVAT;

@Service("wpisRejestruVATDAO")
@Repository
@Transactional
public class WpisRejestruVATDAOImpl extends GenericDAOImpl<WpisRejestruVAT, Integer> implements WpisRejestruVATDAO {

	@Override
	public List<WpisRejestruVAT> znajdzWszystkie(Rok rok, TypOperacji typOperacji) {
		// The year is reached through the entry's document and its month. The type is taken from
		// the linked RejestrVAT, so entries from every register of that type are combined.
		return getEntityManager().createQuery("FROM WpisRejestruVAT w WHERE w.dokument.miesiac.rok.id = :idRoku AND w.rejestrVAT.typ = :typOperacji ORDER BY w.dokument.dataDokumentu ASC, w.id ASC", WpisRejestruVAT.class).setParameter("idRoku", rok.getId()).setParameter("typOperacji", typOperacji).getResultList();
	}

	@Override
	public List<WpisRejestruVAT> znajdzWszystkie(Rok rok, Integer idRejestruVAT) {
		// Same year path and ordering as the type-based query, but restricted to one register's
		// id. Entries come sorted by document date and then by entry id.
		return getEntityManager().createQuery("FROM WpisRejestruVAT w WHERE w.dokument.miesiac.rok.id = :idRoku AND w.rejestrVAT.id = :idRejestruVAT ORDER BY w.dokument.dataDokumentu ASC, w.id ASC", WpisRejestruVAT.class).setParameter("idRoku", rok.getId()).setParameter("idRejestruVAT", idRejestruVAT).getResultList();
	}

}

/*
 * Transactional Spring DAO for Wpis, meaning individual debit and credit lines. It lists entries
 * by plan, by account within a date range, or by the Strona owning the account. historiaNaleznosci
 * groups one Strona's entries per day and turns the daily net amounts into a running total keyed
 * by date.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Wpis;

@Service("wpisDAO")
@Repository
@Transactional
public class WpisDAOImpl extends GenericDAOImpl<Wpis, Integer> implements WpisDAO {

	@Override
	public List<Wpis> znajdzWszystkie(PlanKont planKont) {
		// Entries are selected through their account's plan and ordered by transaction date and
		// then id, so the order is fixed.
		return getEntityManager().createQuery("FROM Wpis w WHERE w.konto.planKont.id = :idPlanuKont ORDER BY w.transakcja.dataOperacji ASC, w.id ASC").setParameter("idPlanuKont", planKont.getId()).getResultList();
	}

	@Override
	public List<Wpis> znajdzDlaKontaWOkresie(Konto konto, Date dataOd, Date dataDo) {
		// Both date bounds are inclusive and apply to the transaction's dataOperacji, not to the
		// document's date.
		return getEntityManager().createQuery("FROM Wpis w WHERE w.konto.id = :idKonta AND w.transakcja.dataOperacji BETWEEN :dataOd AND :dataDo ORDER BY w.transakcja.dataOperacji ASC, w.id ASC").setParameter("idKonta", konto.getId()).setParameter("dataOd", dataOd).setParameter("dataDo", dataDo).getResultList();
	}

	@Override
	public List<Wpis> znajdzDlaStrony(Strona strona) {
		// Unlike the other lists, this query has no ORDER BY, so the row order is not defined.
		return getEntityManager().createQuery("FROM Wpis WHERE konto.strona.id = :idStrony", Wpis.class).setParameter("idStrony", strona.getId()).getResultList();
	}

	@Override
	public NavigableMap<Date, BigDecimal> historiaNaleznosci(Integer idStrony) {
		// Wybiera rekordy, przepisuje do mapy, zwraca mapę.
		List<Object[]> lista = getEntityManager().createQuery(
				/* 1 */ "SELECT " +
				/* 2 */ "	COALESCE(d.terminPlatnosci, t.dataOperacji), " + // Data
				/* 3 */ "	SUM(COALESCE(w.kwotaWn,0)-COALESCE(w.kwotaMa,0)) " + // Suma należności z tego dnia
				/* 4 */ "FROM " +
				/* 5 */ "	Wpis w JOIN w.transakcja t JOIN t.dokument d " +
				/* 6 */ "WHERE " +
				/* 7 */ "	w.konto.strona.id = :idStrony " +
				/* 8 */ "GROUP BY " +
				/* 9 */ "	COALESCE(d.terminPlatnosci, t.dataOperacji) " +
				/*10 */ "ORDER BY " +
				/*11 */ "	COALESCE(d.terminPlatnosci, t.dataOperacji)").setParameter("idStrony", idStrony).getResultList();
		// Each daily net amount is added to suma before it is stored, so every value is the
		// balance up to and including that date. For example, rows (d1, 100), (d2, -30) and (d3,
		// 50) give d1 to 100, d2 to 70 and d3 to 120. The inner joins skip entries without a
		// transaction or document.
		BigDecimal suma = BigDecimal.ZERO;
		// A TreeMap keeps the dates in ascending order, so the NavigableMap supports floor lookups
		// for the balance at any date.
		NavigableMap<Date, BigDecimal> mapa = new TreeMap<Date, BigDecimal>();
		for (Object[] o : lista) {
			Date data = (Date) o[0];
			BigDecimal kwota = (BigDecimal) o[1];
			suma = suma.add(kwota);
			mapa.put(data, suma);
		}
		return mapa;
	}

}

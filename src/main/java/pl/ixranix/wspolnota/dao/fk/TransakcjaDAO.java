/*
 * Query contract for Transakcja. It lists a chart of accounts' transactions, either all of them or
 * those within a date range.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.Date;
import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Transakcja;

public interface TransakcjaDAO extends GenericDAO<Transakcja, Integer> {

	List<Transakcja> znajdzWszystkie(PlanKont planKont);

	List<Transakcja> znajdzWszystkieZakres(PlanKont planKont, Date dataOd, Date dataDo);
	
}

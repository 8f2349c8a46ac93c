package pl.ixranix.wspolnota.dao.fk;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Wpis;

/**
 * Ledger entries looked up by plan, by account and period, or by Strona.
 */
public interface WpisDAO extends GenericDAO<Wpis, Integer> {

	List<Wpis> znajdzWszystkie(PlanKont planKont);

	/**
	 * Both dates are inclusive and apply to the transaction's operation date.
	 */
	List<Wpis> znajdzDlaKontaWOkresie(Konto konto, Date dataOd, Date dataDo);
	
	List<Wpis> znajdzDlaStrony(Strona strona);
	
	/**
	 * Wyszukuje historię należności dla danej strony. Zestaw należności jest podany w formie mapy:
	 * data : suma należności na tę datę.
	 * @param idStrony Identyfikator strony, dla której ma być wygenerowana historia.
	 * @return Mapa składająca się z elementów data : suma należności.
	 */
	NavigableMap<Date, BigDecimal> historiaNaleznosci(Integer idStrony);

	
	
}

/*
 * Query contract for RejestrVAT registers. It lists all registers, lists registers of one
 * TypOperacji, or finds one register by its symbol.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.TypOperacji;

public interface RejestrVATDAO extends GenericDAO<RejestrVAT, Integer> {

	List<RejestrVAT> znajdzWszystkie();

	List<RejestrVAT> znajdzWszystkie(TypOperacji typOperacji);

	RejestrVAT znajdzPoSymbolu(String symbol);

}

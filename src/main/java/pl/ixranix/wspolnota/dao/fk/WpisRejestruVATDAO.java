/*
 * Query contract for WpisRejestruVAT. It returns one year's VAT-register entries, filtered either
 * by operation type or by a specific register id.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.fk.dokumenty.WpisRejestruVAT;

public interface WpisRejestruVATDAO extends GenericDAO<WpisRejestruVAT, Integer> {

	List<WpisRejestruVAT> znajdzWszystkie(Rok rok, TypOperacji typOperacji);

	List<WpisRejestruVAT> znajdzWszystkie(Rok rok, Integer idRejestruVAT);

}

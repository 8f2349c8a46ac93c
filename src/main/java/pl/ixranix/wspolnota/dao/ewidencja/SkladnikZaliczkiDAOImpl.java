/*
 * JPA implementation of SkladnikZaliczkiDAO. One HQL query walks from each SkladnikZaliczki
 * through its algorithm variant to the definition id, and through its zaliczka to the month,
 * inside a transaction.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.SkladnikZaliczki;

@Service ("skladnikZaliczkiDAO")
@Repository
@Transactional
public class SkladnikZaliczkiDAOImpl extends GenericDAOImpl<SkladnikZaliczki, Integer> implements SkladnikZaliczkiDAO {

	@Override
	public List<SkladnikZaliczki> znajdzNaliczoneOd (DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki, Miesiac miesiac) {
		// Months are compared as rok*100 + numer: rok 12 with numer 4 gives 1204, which sorts
		// after 1112 and before 1301. The bound from miesiac.getIndeks() must use the same
		// encoding, and both arguments must be non-null.
		return getEntityManager ()
			.createQuery ("from SkladnikZaliczki where wariantAlgorytmuSkladnikaZaliczki.algorytmSkladnikaZaliczki.definicjaSkladnikaZaliczki.id = :idDefinicjiSkladnikaZaliczki and zaliczka.miesiac.rok.numer*100 + zaliczka.miesiac.numer >= :indeksMiesiaca")
			.setParameter ("idDefinicjiSkladnikaZaliczki", definicjaSkladnikaZaliczki.getId ())
			.setParameter ("indeksMiesiaca", miesiac.getIndeks ())
			.getResultList ();
	}

}

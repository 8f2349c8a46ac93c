/*
 * Registers the Spring bean klatkaDAO, which inherits all persistence behaviour from
 * GenericDAOImpl, with its public methods running in transactions.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Klatka;

@Service ("klatkaDAO")
@Repository
@Transactional
public class KlatkaDAOImpl extends GenericDAOImpl<Klatka, Integer> implements KlatkaDAO {
	
}

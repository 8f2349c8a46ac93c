/*
 * Registers the Spring bean budynekDAO, which inherits all persistence behaviour from
 * GenericDAOImpl, with its public methods running in transactions.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Budynek;

@Service ("budynekDAO")
@Repository
@Transactional
public class BudynekDAOImpl extends GenericDAOImpl<Budynek, Integer> implements BudynekDAO {
	
}

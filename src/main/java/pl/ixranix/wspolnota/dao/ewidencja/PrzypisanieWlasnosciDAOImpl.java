/*
 * Registers the Spring bean przypisanieWlasnosciDAO, which inherits all persistence behaviour from
 * GenericDAOImpl, with its public methods running in transactions.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.PrzypisanieWlasnosci;

@Service ("przypisanieWlasnosciDAO")
@Repository
@Transactional
public class PrzypisanieWlasnosciDAOImpl extends GenericDAOImpl<PrzypisanieWlasnosci, Integer> implements PrzypisanieWlasnosciDAO {

}

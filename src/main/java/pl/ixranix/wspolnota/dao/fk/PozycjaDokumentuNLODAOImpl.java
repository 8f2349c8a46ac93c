/*
 * Registers the generic JPA DAO for PozycjaDokumentuNLO as the Spring bean pozycjaDokumentuNLODAO.
 * It is transactional and offers only the inherited operations.
 */
package pl.ixranix.wspolnota.dao.fk;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuNLO;

@Service("pozycjaDokumentuNLODAO")
@Repository
@Transactional
public class PozycjaDokumentuNLODAOImpl extends GenericDAOImpl<PozycjaDokumentuNLO, Integer> implements PozycjaDokumentuNLODAO {

}

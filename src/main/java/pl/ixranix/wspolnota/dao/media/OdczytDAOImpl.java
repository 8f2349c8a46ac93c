/*
 * Registers the Odczyt DAO as a transactional Spring bean named odczytDAO, taking every operation
 * from GenericDAOImpl for the Odczyt entity.
 */
package pl.ixranix.wspolnota.dao.media;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.media.Odczyt;

@Service("odczytDAO")
@Repository
@Transactional
public class OdczytDAOImpl extends GenericDAOImpl<Odczyt, Integer> implements OdczytDAO {

}

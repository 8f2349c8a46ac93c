/*
 * Spring-managed WartoscCechy DAO whose whole behaviour is inherited from GenericDAOImpl.
 */
package pl.ixranix.wspolnota.dao.parametry;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;

@Service("wartoscCechyDAO")
@Repository
@Transactional
public class WartoscCechyDAOImpl extends GenericDAOImpl<WartoscCechy, Integer> implements WartoscCechyDAO {
}

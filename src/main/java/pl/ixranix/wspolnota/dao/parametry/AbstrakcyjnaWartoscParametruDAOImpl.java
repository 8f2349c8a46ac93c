/*
 * Spring-managed implementation of the AbstrakcyjnaWartoscParametru DAO that takes all of its
 * behaviour from GenericDAOImpl with Integer keys.
 */
package pl.ixranix.wspolnota.dao.parametry;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;

@Service("abstrakcyjnaWartoscParametruDAO")
@Repository
@Transactional
public class AbstrakcyjnaWartoscParametruDAOImpl extends GenericDAOImpl<AbstrakcyjnaWartoscParametru, Integer> implements AbstrakcyjnaWartoscParametruDAO {
}

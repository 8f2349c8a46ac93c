/*
 * Spring bean that loads every AbstrakcyjnyParametr through the entity manager it gets from
 * GenericDAOImpl.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;

@Service("abstrakcyjnyParametrDAO")
@Repository
@Transactional
public class AbstrakcyjnyParametrDAOImpl extends GenericDAOImpl<AbstrakcyjnyParametr, Integer> implements AbstrakcyjnyParametrDAO {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Override
    public List<AbstrakcyjnyParametr> znajdzWszystkie() {
        // The query has no filter and no ORDER BY, so rows come back in whatever order the
        // database returns them. An empty table gives an empty list. The untyped query result is
        // returned as the declared list type.
        return getEntityManager().createQuery("from AbstrakcyjnyParametr").getResultList();
    }

}

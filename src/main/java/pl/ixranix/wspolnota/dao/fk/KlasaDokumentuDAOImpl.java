/*
 * Returns every KlasaDokumentu entity, keyed by a String id, through one untyped JPQL query with
 * no ORDER BY. The list therefore comes back in whatever order the database yields it.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * z klasą dokumentów.
 */
@Service("klasaDokumentuDAO")
@Repository
@Transactional
public class KlasaDokumentuDAOImpl extends GenericDAOImpl<KlasaDokumentu, String> implements KlasaDokumentuDAO {

    @Override
    public List<KlasaDokumentu> znajdzWszystkie() {
        return getEntityManager().createQuery("FROM KlasaDokumentu").getResultList();
    }
}

/*
 * Spring bean that answers Parametr lookups with JPQL queries on the entity manager inherited from
 * GenericDAOImpl.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.parametry.Parametr;

@Service("parametrDAO")
@Repository
@Transactional
public class ParametrDAOImpl extends GenericDAOImpl<Parametr, Integer> implements ParametrDAO {

    @Override
    public Parametr znajdzPoNazwie(String nazwa) {
        try {
            // When no row matches, the catch below returns null. When several rows share the name,
            // getSingleResult throws NonUniqueResultException, and that exception reaches the
            // caller.
            return (Parametr) getEntityManager().createQuery("from Parametr where nazwa = :nazwa").setParameter("nazwa", nazwa).getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public List<Parametr> znajdzWszystkie() {
        // Every row, ascending by name; an empty table gives an empty list.
        return getEntityManager().createQuery("from Parametr order by nazwa").getResultList();
    }

}

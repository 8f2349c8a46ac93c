/*
 * Spring bean that answers Powierzchnia lookups with JPQL queries on the entity manager inherited
 * from GenericDAOImpl.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;

@Service("powierzchniaDAO")
@Repository
@Transactional
public class PowierzchniaDAOImpl extends GenericDAOImpl<Powierzchnia, Integer> implements PowierzchniaDAO {

    @Override
    public Powierzchnia znajdzPoNazwie(String nazwa) {
        try {
            // An unknown name yields null through the catch below. A name stored twice makes
            // getSingleResult throw NonUniqueResultException, which is not handled in this method.
            return (Powierzchnia) getEntityManager().createQuery("from Powierzchnia where nazwa = :nazwa").setParameter("nazwa", nazwa).getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public List<Powierzchnia> znajdzWszystkie() {
        // Every row, ascending by name; an empty table gives an empty list.
        return getEntityManager().createQuery("from Powierzchnia order by nazwa").getResultList();
    }

}

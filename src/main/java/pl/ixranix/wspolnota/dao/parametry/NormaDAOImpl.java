/*
 * Spring bean that answers Norma lookups with JPQL queries on the entity manager inherited from
 * GenericDAOImpl.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.parametry.Norma;

@Service("normaDAO")
@Repository
@Transactional
public class NormaDAOImpl extends GenericDAOImpl<Norma, Integer> implements NormaDAO {

    @Override
    public Norma znajdzPoNazwie(String nazwa) {
        try {
            // A missing name becomes null through the catch below. A duplicated name makes
            // getSingleResult throw NonUniqueResultException, which is not caught.
            return (Norma) getEntityManager().createQuery("from Norma where nazwa = :nazwa").setParameter("nazwa", nazwa).getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public List<Norma> znajdzWszystkie() {
        // All rows, ascending by name; an empty table gives an empty list.
        return getEntityManager().createQuery("from Norma order by nazwa").getResultList();
    }

}

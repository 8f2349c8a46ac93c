/*
 * Spring bean that answers Cena lookups with JPQL queries on the entity manager inherited from
 * GenericDAOImpl.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.parametry.Cena;

@Service("cenaDAO")
@Repository
@Transactional
public class CenaDAOImpl extends GenericDAOImpl<Cena, Integer> implements CenaDAO {

    @Override
    public Cena znajdzPoNazwie(String nazwa) {
        try {
            // No match becomes null through the catch below. More than one row with the same name
            // makes getSingleResult throw NonUniqueResultException, which propagates to the
            // caller.
            return (Cena) getEntityManager().createQuery("from Cena where nazwa = :nazwa").setParameter("nazwa", nazwa).getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public List<Cena> znajdzWszystkie() {
        // All rows, ascending by name; an empty table gives an empty list.
        return getEntityManager().createQuery("from Cena order by nazwa").getResultList();
    }

}

/*
 * Reads Zespol entities, either all of them ordered by numer or one by its exact numer, with
 * NoResultException turned into null.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.Zespol;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * z grupami kont księgowych.
 */
@Service("grupaKontDAO")
@Repository
@Transactional
public class GrupaKontDAOImpl extends GenericDAOImpl<Zespol, Integer> implements GrupaKontDAO {

    @Override
    public List<Zespol> znajdzWszystkie() {
        // The query is untyped, so the raw list is returned without a check, ordered by numer
        // ascending.
        return getEntityManager().createQuery("from Zespol order by numer").getResultList();
    }

    @Override
    public Zespol znajdzPoNumerze(String numer) {
        try {
            // A missing number gives null through the catch. Two groups with the same number make
            // getSingleResult throw NonUniqueResultException to the caller.
            return (Zespol) getEntityManager().createQuery("FROM Zespol WHERE numer = :numer")
                    .setParameter("numer", numer)
                    .getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }
}

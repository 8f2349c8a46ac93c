/*
 * Looks up Zaliczka entities by the id of their month with a single JPQL query and returns the
 * unchecked result list.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * ze zaliczkami.
 */
@Service("zaliczkaDAO")
@Repository
@Transactional
public class ZaliczkaDAOImpl extends GenericDAOImpl<Zaliczka, Integer> implements ZaliczkaDAO {
    @Override
    public List<Zaliczka> znajdz(Integer idMiesiaca) {
        // A month with no matching Zaliczka rows gives an empty list from getResultList, and
        // callers must also allow for the null return in the catch branch.
        try {
            //noinspection unchecked
            return getEntityManager().createQuery("from Zaliczka where miesiac.id = :idMiesiaca")
                    .setParameter("idMiesiaca", idMiesiaca)
                    .getResultList();
        } catch (NoResultException e) {
            return null;
        }
    }
}

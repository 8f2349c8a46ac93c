/*
 * Reads DefinicjaGrupySkladnikowZaliczki entities, either all of them sorted by nazwa or the one
 * whose name matches exactly. A missing name is reported as null instead of the NoResultException
 * that JPA throws.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaGrupySkladnikowZaliczki;

/**
 * Warstwa dostępu do danych dla encji DefinicjaGrupySkladnikowZaliczki.
 */
@Service("definicjaGrupySkladnikowZaliczkiDAO")
@Repository
@Transactional
public class DefinicjaGrupySkladnikowZaliczkiDAOImpl
        extends GenericDAOImpl<DefinicjaGrupySkladnikowZaliczki, Integer>
        implements DefinicjaGrupySkladnikowZaliczkiDAO {

    @Override
    public List<DefinicjaGrupySkladnikowZaliczki> znajdzWszystkie() {
        // The query is untyped, so the raw list is returned without a check, ordered by nazwa
        // ascending.
        return getEntityManager().createQuery("from DefinicjaGrupySkladnikowZaliczki order by nazwa").getResultList();
    }

    @Override
    public DefinicjaGrupySkladnikowZaliczki znajdzPoNazwie(String nazwa) {
        try {
            // Zero rows are caught and returned as null. Two definitions with the same name make
            // getSingleResult throw NonUniqueResultException, which is not caught here.
            return (DefinicjaGrupySkladnikowZaliczki) getEntityManager()
                    .createQuery("FROM DefinicjaGrupySkladnikowZaliczki WHERE nazwa = :nazwa")
                    .setParameter("nazwa", nazwa)
                    .getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }
}

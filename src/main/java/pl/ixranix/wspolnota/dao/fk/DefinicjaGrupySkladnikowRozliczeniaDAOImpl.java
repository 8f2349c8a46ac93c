/*
 * Reads DefinicjaGrupySkladnikowRozliczenia entities, either the whole set sorted by nazwa or the
 * single one whose name matches exactly. The name lookup turns the NoResultException from JPA into
 * a null return.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaGrupySkladnikowRozliczenia;

/**
 * Warstwa dostępu do danych dla encji DefinicjaGrupySkladnikowRozliczenia.
 */
@Service("definicjaGrupySkladnikowRozliczeniaDAO")
@Repository
@Transactional
public class DefinicjaGrupySkladnikowRozliczeniaDAOImpl
        extends GenericDAOImpl<DefinicjaGrupySkladnikowRozliczenia, Integer>
        implements DefinicjaGrupySkladnikowRozliczeniaDAO {

    @Override
    public List<DefinicjaGrupySkladnikowRozliczenia> znajdzWszystkie() {
        // The query is untyped, so the raw list is returned without a check; order is nazwa
        // ascending.
        return getEntityManager().createQuery("from DefinicjaGrupySkladnikowRozliczenia order by nazwa").getResultList();
    }

    @Override
    public DefinicjaGrupySkladnikowRozliczenia znajdzPoNazwie(String nazwa) {
        try {
            // getSingleResult throws NoResultException when no row is found, which the catch maps
            // to null. It throws NonUniqueResultException if two definitions share the name, and
            // that one reaches the caller.
            return (DefinicjaGrupySkladnikowRozliczenia) getEntityManager()
                    .createQuery("FROM DefinicjaGrupySkladnikowRozliczenia WHERE nazwa = :nazwa")
                    .setParameter("nazwa", nazwa)
                    .getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }
}

/*
 * Loads Wspolnota entities with JPQL: either all of them sorted by name ignoring case, or one
 * whose name matches exactly and whose Adres equals the given one. The address comparison runs in
 * Java over the candidates that the name query returns.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * ze wspólnotami.
 */
@Service("wspolnotaDAO")
@Repository
@Transactional
public class WspolnotaDAOImpl extends GenericDAOImpl<Wspolnota, Integer> implements WspolnotaDAO {

    @Override
    public List<Wspolnota> znajdzWszystkie() {
        return getEntityManager().createQuery("from Wspolnota order by lower(nazwa) asc").getResultList();
    }

    @Override
    public Wspolnota znajdz(String nazwa, Adres adres) {
        // Returns the first candidate in query order whose address is equal by Adres.equals; each
        // candidate's address must be non-null. It gives null when no name matches or no address
        // is equal.
        for (Wspolnota w : znajdz(nazwa)) {
            if (w.getAdres().equals(adres)) {
                return w;
            }
        }
        return null;
    }

    private List<Wspolnota> znajdz(String nazwa) {
        return getEntityManager()
                .createQuery("from Wspolnota where nazwa = :nazwa")
                .setParameter("nazwa", nazwa)
                .getResultList();
    }
}

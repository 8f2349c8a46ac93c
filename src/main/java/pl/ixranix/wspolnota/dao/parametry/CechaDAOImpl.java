/*
 * Spring bean for Cecha queries. getCechyWgId is built on znajdzWszystkie, so each call of either
 * method reads the whole table again.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.parametry.Cecha;

@Service("cechaDAO")
@Repository
@Transactional
public class CechaDAOImpl extends GenericDAOImpl<Cecha, Integer> implements CechaDAO {

    @Override
    public Cecha znajdzPoNazwie(String nazwa) {
        try {
            // getSingleResult throws NoResultException when no row has this name, and that case
            // becomes null below. Two rows with the same name raise NonUniqueResultException,
            // which is not caught here.
            return (Cecha) getEntityManager().createQuery("from Cecha where nazwa = :nazwa").setParameter("nazwa", nazwa).getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public List<Cecha> znajdzWszystkie() {
        // Sorted ascending by name.
        return getEntityManager().createQuery("from Cecha order by nazwa").getResultList();
    }

    @Override
    public Map<Integer, Cecha> getCechyWgId() {
        // A new map is built on every call with no caching, and the name order from the query is
        // lost in the HashMap. For example, cechy with ids 3 and 7 give a map with keys 3 and 7,
        // and an empty table gives an empty map.
        Map<Integer, Cecha> mapaCechWgId = new HashMap<>();
        for (Cecha cecha : znajdzWszystkie()) {
            mapaCechWgId.put(cecha.getId(), cecha);
        }
        return mapaCechWgId;
    }

}

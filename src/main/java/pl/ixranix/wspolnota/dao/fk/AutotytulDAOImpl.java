/*
 * Returns all Autotytul entities through a typed JPQL query, ordered by wzorzecKontaWn and then by
 * wzorzecKontaMa, both ascending.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.Autotytul;

@Service("autotytulDAO")
@Repository
@Transactional
public class AutotytulDAOImpl extends GenericDAOImpl<Autotytul, Integer> implements AutotytulDAO {

    @Override
    public List<Autotytul> znajdzWszystkie() {
        // Passing Autotytul.class makes the query typed, so no cast or unchecked conversion is
        // needed.
        return getEntityManager().
                createQuery("FROM Autotytul ORDER BY wzorzecKontaWn ASC, wzorzecKontaMa ASC", Autotytul.class)
                .getResultList();
    }
}

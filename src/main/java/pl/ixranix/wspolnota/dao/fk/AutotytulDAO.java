package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.Autotytul;

/**
 * Access to auto-title definitions, with a lookup of all of them.
 */
public interface AutotytulDAO extends GenericDAO<Autotytul, Integer> {

    /**
     * Zwraca listę wszystkich zdefiniowanych auto-tytułów w systemie.
     *
     * @return Lista auto-tytułów.
     */
    List<Autotytul> znajdzWszystkie();
}

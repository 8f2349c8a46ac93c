package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * z klasą dokumentów.
 */
public interface KlasaDokumentuDAO extends GenericDAO<KlasaDokumentu, String> {

    /**
     * Zwraca listę dostępnych klas dokumentów księgowych.
     *
     *
     * @return Lista klas dokumentów.
     */
    List<KlasaDokumentu> znajdzWszystkie();
}

package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.Zespol;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * z grupami kont księgowych.
 */
public interface GrupaKontDAO extends GenericDAO<Zespol, Integer> {

    /**
     * Zwraca listę wszystkich grup kont.
     *
     *
     * @return Lista grup kont.
     */
    List<Zespol> znajdzWszystkie();

    /**
     * Zwraca grupę kont o wskazanym numerze.
     *
     *
     * @param numer Numer grupy.
     * @return      Odnaleziona grupa kont lub null.
     */
    Zespol znajdzPoNumerze(String numer);
}

package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * ze zaliczkami.
 */
public interface ZaliczkaDAO extends GenericDAO<Zaliczka, Integer> {
    /**
     * Zwraca listę zaliczek powiązanych z podanym miesiącem.
     *
     *
     * @param idMiesiaca Identyfikator miesiąca.
     * @return Lista znalezionych zaliczek.
     */
    List<Zaliczka> znajdz(Integer idMiesiaca);
}

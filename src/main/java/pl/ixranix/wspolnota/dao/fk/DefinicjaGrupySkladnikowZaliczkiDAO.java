package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaGrupySkladnikowZaliczki;

/**
 * Warstwa dostępu do danych dla encji DefinicjaGrupySkladnikowZaliczki.
 */
public interface DefinicjaGrupySkladnikowZaliczkiDAO extends GenericDAO<DefinicjaGrupySkladnikowZaliczki, Integer> {

    /**
     * Zwraca listę wszystkich zdefiniowanych w systemie definicji grup składników zaliczki.
     *
     *
     * @return Lista definicji grup składników zaliczki.
     */
    List<DefinicjaGrupySkladnikowZaliczki> znajdzWszystkie();

    /**
     * Zwraca definicję grupy składników o podanej nazwie.
     *
     *
     * @param nazwa Nazwa poszukiwanej definicji.
     * @return Znaleziona definicja lub null, jeśli nie znaleziono.
     */
    DefinicjaGrupySkladnikowZaliczki znajdzPoNazwie(String nazwa);
}

package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaGrupySkladnikowRozliczenia;

/**
 * Warstwa dostępu do danych dla encji DefinicjaGrupySkladnikowRozliczenia.
 */
public interface DefinicjaGrupySkladnikowRozliczeniaDAO extends GenericDAO<DefinicjaGrupySkladnikowRozliczenia, Integer> {

    /**
     * Zwraca listę wszystkich zdefiniowanych w systemie definicji grup składników rozliczenia.
     *
     * @return Lista definicji grup składników rozliczenia.
     */
    List<DefinicjaGrupySkladnikowRozliczenia> znajdzWszystkie();

    /**
     * Zwraca definicję grupy składników o podanej nazwie.
     *
     * @param nazwa Nazwa poszukiwanej definicji.
     * @return Znaleziona definicja lub null, jeśli nie znaleziono.
     */
    DefinicjaGrupySkladnikowRozliczenia znajdzPoNazwie(String nazwa);
}

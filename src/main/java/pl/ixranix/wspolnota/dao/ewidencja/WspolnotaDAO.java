package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * ze wspólnotami.
 */
public interface WspolnotaDAO extends GenericDAO<Wspolnota, Integer> {

    /**
     * Zwraca listę wszystkich wspólnot w bazie danych.
     *
     * @return Lista wspólnot.
     */
    List<Wspolnota> znajdzWszystkie();

    /**
     * Zwraca wskazaną wspólnotę na podstawie jej nazwy i adresu.
     *
     * @param nazwa Nazwa szukanej wspólnoty.
     * @param adres Adres szukanej wspólnoty.
     * @return Odnaleziona wspólnota lub null.
     */
    Wspolnota znajdz(String nazwa, Adres adres);
}

package pl.ixranix.wspolnota.dao.powiadomienia;

import java.util.Date;
import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.powiadomienia.Wydarzenie;

public interface WydarzenieDAO extends GenericDAO<Wydarzenie, Integer> {

    /**
     * Odnajduje wydarzenia w danej wspólnocie w zadanym przedziale dat
     *
     * @param wspolnota wspólnota
     * @param dataOd     data od
     * @param dataDo     data do
     * @return {@link List} wydarzeń, dla których data mieści się w przedziale
     * dat
     */
    List<Wydarzenie> znajdzWPrzedziale(Wspolnota wspolnota, Date dataOd, Date dataDo);

    /**
     * Events in one wspolnota are ordered by data, then id, so same-date events still have a
     * strict order.
     */
    Wydarzenie znajdzPoprzednie(Wydarzenie wydarzenie);

    /**
     * Returns null when the given event is the last one in its wspolnota.
     */
    Wydarzenie znajdzNastepne(Wydarzenie wydarzenie);
}

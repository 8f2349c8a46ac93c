/*
 * Spring bean for the events (Wydarzenie) of one community (wspolnota), all ordered the same way:
 * by date, then by id. The range query lists events in that order, and the previous and next
 * lookups step through the same order one event at a time, so stepping from any listed event
 * matches its neighbours in the list.
 */
package pl.ixranix.wspolnota.dao.powiadomienia;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.powiadomienia.Wydarzenie;

@Service("wydarzenieDAO")
@Repository
@Transactional
public class WydarzenieDAOImpl extends GenericDAOImpl<Wydarzenie, Integer> implements WydarzenieDAO {

    @Override
    public List<Wydarzenie> znajdzWPrzedziale(Wspolnota wspolnota, Date dataOd, Date dataDo) {
        // BETWEEN includes both ends, so events dated exactly dataOd or dataDo are returned.
        // Sorting by id after date gives a fixed order for events with equal dates.
        return getEntityManager().createQuery("FROM Wydarzenie WHERE wspolnota.id = :idWspolnoty AND data BETWEEN :dataOd AND :dataDo ORDER BY data ASC, id ASC", Wydarzenie.class)
                .setParameter("idWspolnoty", wspolnota.getId())
                .setParameter("dataOd", dataOd)
                .setParameter("dataDo", dataDo)
                .getResultList();
    }

    @Override
    public Wydarzenie znajdzPoprzednie(Wydarzenie wydarzenie) {
        try {
            // Compares the pair (date, id) like a word: an earlier date, or the same date with a
            // smaller id. With A(d1, id 5), B(d2, id 3) and C(d2, id 8), the previous event of C
            // is B and that of B is A. setMaxResults(1) keeps getSingleResult from failing when
            // many rows match. The catch turns any exception, including an empty result, into
            // null.
            return getEntityManager().createQuery("FROM Wydarzenie WHERE wspolnota.id = :idWspolnoty AND ((data < :data) OR (data = :data AND id < :id) ) ORDER BY data DESC, id DESC", Wydarzenie.class)
                    .setParameter("idWspolnoty", wydarzenie.getWspolnota().getId())
                    .setParameter("data", wydarzenie.getData())
                    .setParameter("id", wydarzenie.getId())
                    .setMaxResults(1)
                    .getSingleResult();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Wydarzenie znajdzNastepne(Wydarzenie wydarzenie) {
        try {
            // Mirror of znajdzPoprzednie with both comparisons and the sort reversed. In the same
            // example, the next event of A is B and that of B is C, while C has none and gets
            // null.
            return getEntityManager().createQuery("FROM Wydarzenie WHERE wspolnota.id = :idWspolnoty AND ((data > :data) OR (data = :data AND id > :id) ) ORDER BY data ASC, id ASC", Wydarzenie.class)
                    .setParameter("idWspolnoty", wydarzenie.getWspolnota().getId())
                    .setParameter("data", wydarzenie.getData())
                    .setParameter("id", wydarzenie.getId())
                    .setMaxResults(1)
                    .getSingleResult();
        } catch (Exception e) {
            return null;
        }
    }
}

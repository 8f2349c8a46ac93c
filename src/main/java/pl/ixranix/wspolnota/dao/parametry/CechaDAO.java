/*
 * Data access contract for Cecha: a lookup by name, a list sorted by name, and a map of all
 * entries keyed by id.
 */
package pl.ixranix.wspolnota.dao.parametry;

import java.util.List;
import java.util.Map;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.parametry.Cecha;

public interface CechaDAO extends GenericDAO<Cecha, Integer> {

    Cecha znajdzPoNazwie(String nazwa);

    List<Cecha> znajdzWszystkie();

    Map<Integer, Cecha> getCechyWgId();

}

/*
 * Query contract for StawkaOdsetek entities that adds a listing of one community's rates.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.StawkaOdsetek;

public interface StawkaOdsetekDAO extends GenericDAO<StawkaOdsetek, Integer> {

	List<StawkaOdsetek> znajdz(Integer idWspolnoty);

}

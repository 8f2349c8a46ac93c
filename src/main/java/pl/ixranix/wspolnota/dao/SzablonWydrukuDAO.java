/*
 * Declares lookups of SzablonWydruku per Wydruk: the one tied to a given Wspolnota, the one with
 * no Wspolnota, all Wspolnota-bound ones, and all ones without a Wspolnota.
 */
package pl.ixranix.wspolnota.dao;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

public interface SzablonWydrukuDAO extends GenericDAO<SzablonWydruku, Integer> {

	SzablonWydruku znajdz(Wydruk wydruk, Wspolnota wspolnota);

	SzablonWydruku znajdzPodstawowy(Wydruk wydruk);

	List<SzablonWydruku> znajdz(Wydruk wydruk);

	List<SzablonWydruku>  znajdzPodstawowe();

}

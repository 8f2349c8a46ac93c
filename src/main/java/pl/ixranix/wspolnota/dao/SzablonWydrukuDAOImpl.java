/*
 * Finds SzablonWydruku rows with HQL through the inherited entity manager, split by whether a row
 * is tied to a Wspolnota. A row with a Wspolnota belongs to that Wspolnota, and a row without one
 * is the basic template for its Wydruk. The single lookups turn an empty result into null, and the
 * list lookups return the query's list.
 */
package pl.ixranix.wspolnota.dao;

import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@Service ("szablonWydrukuDAO")
@Repository
@Transactional
public class SzablonWydrukuDAOImpl extends GenericDAOImpl<SzablonWydruku, Integer> implements SzablonWydrukuDAO {

	@Override
	public SzablonWydruku znajdz(Wydruk wydruk, Wspolnota wspolnota) {
		try {
			// A second row for the same Wydruk and Wspolnota makes getSingleResult throw
			// NonUniqueResultException, which is not caught here.
			return (SzablonWydruku)getEntityManager ()
				.createQuery ("from SzablonWydruku where wydruk = :wydruk and wspolnota.id = :idWspolnoty")
				.setParameter ("wydruk", wydruk)
				.setParameter ("idWspolnoty", wspolnota.getId ())
				.getSingleResult ();
		} catch (NoResultException e) {
			return null;
		}
	}
	
	@Override
	public SzablonWydruku znajdzPodstawowy(Wydruk wydruk) {
		try {
			// The basic template is the row for this Wydruk whose wspolnota is null; a null wydruk
			// matches no row and gives null.
			return (SzablonWydruku)getEntityManager ()
				.createQuery ("from SzablonWydruku where wydruk = :wydruk and wspolnota is null")
				.setParameter ("wydruk", wydruk)
				.getSingleResult ();
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	public List<SzablonWydruku> znajdz(Wydruk wydruk) {
		try {
			return getEntityManager ().createQuery ("from SzablonWydruku where wydruk = :wydruk and wspolnota.id != null")
				.setParameter ("wydruk", wydruk)
				.getResultList (); 
		} catch (NoResultException e) {
			return null;
		}
	}

	@Override
	public List<SzablonWydruku> znajdzPodstawowe() {
		try {
			// This query spans every Wydruk, unlike the other lookups, which take one.
			return getEntityManager ().createQuery ("from SzablonWydruku where wspolnota.id = null")
				.getResultList (); 
		} catch (NoResultException e) {
			return null;
		}
	}
}

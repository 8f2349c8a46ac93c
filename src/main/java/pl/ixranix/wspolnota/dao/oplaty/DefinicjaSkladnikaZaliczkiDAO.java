/*
 * Data-access contract for DefinicjaSkladnikaZaliczki entities scoped to one Wspolnota: all of its
 * definitions, those not yet tied to a settlement definition, and one found by nazwa.
 */
package pl.ixranix.wspolnota.dao.oplaty;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;

public interface DefinicjaSkladnikaZaliczkiDAO extends GenericDAO<DefinicjaSkladnikaZaliczki, Integer> {
	public List<DefinicjaSkladnikaZaliczki> znajdzWszystkie(Wspolnota wspolnota);
	/**
	 * The implementation returns those from znajdzWszystkie whose DefinicjaSkladnikaRozliczenia
	 * link is null.
	 */
	public List<DefinicjaSkladnikaZaliczki> znajdzNierozliczane(Wspolnota wspolnota);
	
	//	metody finderowe
	public DefinicjaSkladnikaZaliczki znajdzPoNazwie(Wspolnota wspolnota, String nazwa);
	
}

/*
 * Declares finding SkladnikZaliczki entities of one DefinicjaSkladnikaZaliczki whose zaliczka
 * falls in a given Miesiac or later.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.SkladnikZaliczki;

public interface SkladnikZaliczkiDAO extends GenericDAO<SkladnikZaliczki, Integer> {

	List<SkladnikZaliczki> znajdzNaliczoneOd(DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki, Miesiac miesiac);

}

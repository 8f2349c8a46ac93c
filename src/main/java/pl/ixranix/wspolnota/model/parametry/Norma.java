/*
 * Parameter subtype with no fields of its own; clone uses the copy constructor, and
 * nowaWartoscParametru returns a WartoscNormy for the given object and month.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class Norma extends AbstrakcyjnyParametr {

	public Norma() {
		super();
	}
	
	public Norma(Norma norma) {
		super(norma);
	}

	@Override
	public Norma clone() {
		return new Norma(this);
	}

	@Override
	public WartoscNormy nowaWartoscParametru(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		return new WartoscNormy(obiekt, this, miesiac);
	}
}

/*
 * Parameter subtype that reports isWlasciwyLokalom as true and creates WartoscPowierzchni values;
 * a new instance gets Jednostka id 3.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class Powierzchnia extends AbstrakcyjnyParametr {

	public Powierzchnia() {
		super();
		getJednostka().setId(3);
	}

	public Powierzchnia(Powierzchnia powierzchnia) {
		// Unlike the no-argument constructor, this does not force id 3; the Jednostka cloned from
		// the source keeps its own id.
		super(powierzchnia);
	}

	@Override
	public WartoscPowierzchni nowaWartoscParametru(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		return new WartoscPowierzchni(obiekt, this, miesiac);
	}

	@Override
	public boolean isWlasciwyLokalom() {
		return true;
	}

	@Override
	public Powierzchnia clone() {
		return new Powierzchnia(this);
	}
}

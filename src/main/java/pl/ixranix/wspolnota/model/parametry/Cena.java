/*
 * Parameter subtype whose Jednostka id is set to 2 both on creation and on copy; its new values
 * are WartoscCeny instances.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class Cena extends AbstrakcyjnyParametr {

	public Cena() {
		super();
		getJednostka().setId(2);
	}
	
	public Cena(Cena cena) {
		super(cena);
		// Replaces the id carried over from the source's cloned Jednostka.
		getJednostka().setId(2);
	}

	@Override
	public Cena clone() {
		return new Cena(this);
	}

	@Override
	public WartoscCeny nowaWartoscParametru(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		return new WartoscCeny(obiekt, this, miesiac);
	}
}

/*
 * Parameter subtype that adds a maska string, copied by the copy constructor and therefore by
 * clone. It reports isWlasciwyLokalom as true and creates WartoscParametru values.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class Parametr extends AbstrakcyjnyParametr {

	private String maska;

	public Parametr() {
		super();
	}
	
	public Parametr(Parametr parametr) {
		super(parametr);
		// The superclass constructor copies only the shared fields, so maska, declared only here,
		// must be copied separately.
		this.maska = parametr.maska;
	}

	@Override
	public WartoscParametru nowaWartoscParametru(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		return new WartoscParametru(obiekt, this, miesiac);
	}

	public String getMaska() {
		return maska;
	}

	public void setMaska(String maska) {
		this.maska = maska;
	}

	@Override
	public boolean isWlasciwyLokalom() {
		return true;
	}

	@Override
	public Parametr clone() {
		return new Parametr(this);
	}
}

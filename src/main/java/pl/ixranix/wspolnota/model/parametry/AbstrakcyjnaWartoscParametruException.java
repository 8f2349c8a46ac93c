/*
 * Checked exception whose message is the object's and parameter's toString joined by " / ",
 * followed by a fixed text.
 */
package pl.ixranix.wspolnota.model.parametry;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

public class AbstrakcyjnaWartoscParametruException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbstrakcyjnaWartoscParametruException(AbstrakcyjnyObiekt obiekt, AbstrakcyjnyParametr parametr,
			Miesiac miesiac) {
		super(obiekt + " / " + parametr + ": nie określono wartości parametru!");
	}

}

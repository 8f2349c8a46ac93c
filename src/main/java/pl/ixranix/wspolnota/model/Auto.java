/*
 * Formats numbers from Autonumer counters held by a Wspolnota and keyed by two values, adding a
 * counter that starts at 1 when none matches the keys.
 */
package pl.ixranix.wspolnota.model;

import java.text.DecimalFormat;

import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

public class Auto {

	private Wspolnota wspolnota;
	
	public Auto(Wspolnota wspolnota) {
		this.wspolnota = wspolnota;
	}
	
	public String numer(Object klucz1, Object klucz2){
		return numer(klucz1.toString(), klucz2.toString(), 1);
	}
	
	public String numer(Object klucz1, Object klucz2, Integer minimumCyfr){
		return numer(klucz1.toString(), klucz2.toString(), minimumCyfr);
	}
	
	// Returns the current value of the counter for the given keys, creating the counter if missing
	private String numer(String klucz1, String klucz2, Integer minimumCyfr){
		Autonumer autonumer = wspolnota.getAutonumer(klucz1, klucz2);
		if(autonumer==null){
			autonumer = new Autonumer(wspolnota, klucz1, klucz2);
			wspolnota.getAutonumery().add(autonumer);
		}
		Integer wartosc = autonumer.getWartosc();
		// Reading does not advance the counter; it only flags it as used.
		autonumer.setUzyty(true);
		DecimalFormat df = new DecimalFormat();
		// Value 7 with minimumCyfr 3 gives "007"; the two-argument overload passes 1, giving "7".
		df.setMinimumIntegerDigits(minimumCyfr);
		return df.format(wartosc);
	}

}

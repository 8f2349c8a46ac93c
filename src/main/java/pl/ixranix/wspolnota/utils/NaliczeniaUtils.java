/*
 * Answers whether a ledger object has advances (Zaliczka) or settlements (Rozliczenie) that reach
 * a given month or date. The private finders collect the Lokal units of the object, then all their
 * advances or settlements. Each public check scans that list and returns true at the first entry
 * ending at or after the limit. The Miesiac overloads compare an advance's month and a
 * settlement's closing month, while the Date overloads compare getKoniec of both.
 */
package pl.ixranix.wspolnota.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;

public class NaliczeniaUtils {

	public static boolean strukturaZawieraNaliczenia(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		if (strukturaZawieraNaliczeniaZaliczek(obiekt, miesiac) || strukturaZawieraNaliczeniaRozliczen(obiekt, miesiac)) {
			return true;
		}
		return false;
	}

	public static boolean strukturaZawieraNaliczeniaZaliczek(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		List<Zaliczka> zaliczki = znajdzZaliczkiWStrukturze(obiekt);
		for (Zaliczka zaliczka : zaliczki) {
			// A result of at least zero means an advance for the given month itself counts, as
			// well as any later one.
			if (zaliczka.getMiesiac().compareTo(miesiac) >= 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean strukturaZawieraNaliczeniaRozliczen(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		List<Rozliczenie> rozliczenia = znajdzRozliczeniaWStrukturze(obiekt);
		for (Rozliczenie rozliczenie : rozliczenia) {
			// The closing month is what is tested, so a settlement that began before miesiac but
			// ends in it or later still counts.
			if (rozliczenie.getMiesiacDo().compareTo(miesiac) >= 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean strukturaZawieraNaliczenia(AbstrakcyjnyObiekt obiekt, Date data) {
		if (strukturaZawieraNaliczeniaZaliczek(obiekt, data) || strukturaZawieraNaliczeniaRozliczen(obiekt, data)) {
			return true;
		}
		return false;
	}

	public static boolean strukturaZawieraNaliczeniaZaliczek(AbstrakcyjnyObiekt obiekt, Date data) {
		List<Zaliczka> zaliczki = znajdzZaliczkiWStrukturze(obiekt);
		for (Zaliczka zaliczka : zaliczki) {
			// An end date equal to data counts.
			if (zaliczka.getKoniec().compareTo(data) >= 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean strukturaZawieraNaliczeniaRozliczen(AbstrakcyjnyObiekt obiekt, Date data) {
		List<Rozliczenie> rozliczenia = znajdzRozliczeniaWStrukturze(obiekt);
		for (Rozliczenie rozliczenie : rozliczenia) {
			if (rozliczenie.getKoniec().compareTo(data) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the direct children of getStruktura that are Lokal are kept, and other children are
	 * skipped without looking inside them. An empty structure gives an empty list, so every check
	 * returns false.
	 */
	private static List<Lokal> znajdzLokaleWStrukturze(AbstrakcyjnyObiekt obiekt) {
		List<Lokal> lokale = new ArrayList<Lokal>();
		if (!(obiekt instanceof Lokal)) {
			for (AbstrakcyjnyObiekt podrzedny : obiekt.getStruktura()) {
				if (podrzedny instanceof Lokal) {
					lokale.add((Lokal) podrzedny);
				}
			}
		} else {
			lokale.add((Lokal) obiekt);
		}
		return lokale;
	}

	private static List<Zaliczka> znajdzZaliczkiWStrukturze(AbstrakcyjnyObiekt obiekt) {
		List<Zaliczka> zaliczki = new ArrayList<Zaliczka>();
		for (Lokal lokal : znajdzLokaleWStrukturze(obiekt)) {
			zaliczki.addAll(lokal.getZaliczki());
		}
		return zaliczki;
	}

	private static List<Rozliczenie> znajdzRozliczeniaWStrukturze(AbstrakcyjnyObiekt obiekt) {
		List<Rozliczenie> rozliczenia = new ArrayList<Rozliczenie>();
		for (Lokal lokal : znajdzLokaleWStrukturze(obiekt)) {
			rozliczenia.addAll(lokal.getRozliczenia());
		}
		return rozliczenia;
	}

}

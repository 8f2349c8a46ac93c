/*
 * Entity for a named estate that belongs to a Wspolnota and sits at the top of a tree of child
 * objects. The child list is inherited from AbstrakcyjnyObiekt through getObiektyPodrzedne. Three
 * typed getters each filter that list down to one kind of child and sort it. getStruktura walks
 * those sorted lists to flatten the subtree into one list. Ordering between estates goes by name.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
public class Osiedle extends AbstrakcyjnyObiekt implements Comparable<Osiedle> {


	@NotEmpty(message = "Wprowadź nazwę osiedla!")
	private String nazwa;

	public Osiedle() {
	}

	public Osiedle(Wspolnota wspolnota) {
		super(wspolnota);
	}

	@Override
	public String getNazwa() {
		return nazwa;
	}

	@Override
	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	/**
	 * Builds a new list on every call, so callers may change it freely; with no children it
	 * returns an empty list rather than null.
	 */
	public List<Budynek> getBudynkiPodrzedne() {
		List<Budynek> budynkiPodrzedne = new ArrayList<>();
		if (getObiektyPodrzedne() != null) {
			for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne()) {
				if (abstrakcyjnyObiekt instanceof Budynek) {
					budynkiPodrzedne.add((Budynek) abstrakcyjnyObiekt);
				}
			}
			Collections.sort(budynkiPodrzedne);
			return budynkiPodrzedne;
		} else {
			return budynkiPodrzedne;
		}
	}

	public List<Klatka> getKlatkiPodrzedne() {
		List<Klatka> klatkiPodrzedne = new ArrayList<>();
		if (getObiektyPodrzedne() != null) {
			for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne()) {
				if (abstrakcyjnyObiekt instanceof Klatka) {
					klatkiPodrzedne.add((Klatka) abstrakcyjnyObiekt);
				}
			}
			Collections.sort(klatkiPodrzedne);
			return klatkiPodrzedne;
		} else {
			return klatkiPodrzedne;
		}
	}

	public List<Lokal> getLokalePodrzedne() {
		List<Lokal> lokalePodrzedne = new ArrayList<>();
		if (getObiektyPodrzedne() != null) {
			for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne()) {
				if (abstrakcyjnyObiekt instanceof Lokal) {
					lokalePodrzedne.add((Lokal) abstrakcyjnyObiekt);
				}
			}
			Collections.sort(lokalePodrzedne);
			return lokalePodrzedne;
		} else {
			return lokalePodrzedne;
		}
	}

	/**
	 * Puts this estate first, then the full structure of each building, then of each stairwell,
	 * then of each unit, each group in its sorted order; a child listed under two kinds would
	 * appear twice.
	 */
	@Override
	public List<AbstrakcyjnyObiekt> getStruktura() {
		List<AbstrakcyjnyObiekt> struktura = new ArrayList<>();
		struktura.add(this);
		for (Budynek b : getBudynkiPodrzedne()) {
			struktura.addAll(b.getStruktura());
		}
		for (Klatka k : getKlatkiPodrzedne()) {
			struktura.addAll(k.getStruktura());
		}
		for (Lokal l : getLokalePodrzedne()) {
			struktura.addAll(l.getStruktura());
		}
		return struktura;
	}

	/**
	 * A null name compares as an empty string, so an unnamed estate sorts before any named one.
	 */
	@Override
	public int compareTo(Osiedle o) {
		String nazwa1 = StringUtils.defaultString(getNazwa());
		String nazwa2 = StringUtils.defaultString(o.getNazwa());
		return nazwa1.compareTo(nazwa2);
	}

	@Override
	public String toString() {
		// An empty or null name renders as Osiedle '???'.
		return new StringBuilder("Osiedle '").append(StringUtils.defaultIfEmpty(getNazwa(), "???")).append("'").toString();
	}

}

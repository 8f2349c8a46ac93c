/*
 * Persistent print template: each row ties one Wydruk kind to a Wspolnota and holds four text
 * parts, naglowek, stopka, tytul and podsumowanie, each mapped as a LOB column so long texts fit.
 */
package pl.ixranix.wspolnota.model;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@SuppressWarnings("serial")
@Entity
public class SzablonWydruku extends DomainObject {

	/**
	 * Stored as the constant's name rather than its ordinal, so reordering Wydruk constants does
	 * not remap saved rows, but renaming one does.
	 */
	@Enumerated(EnumType.STRING)
	private Wydruk wydruk;

	@ManyToOne
	private Wspolnota wspolnota;
	
	@Lob
	private String naglowek;
	
	@Lob
	private String stopka;
	
	@Lob
	private String tytul;
	
	@Lob
	private String podsumowanie;

	public Wydruk getWydruk() {
		return wydruk;
	}

	public void setWydruk(Wydruk wydruk) {
		this.wydruk = wydruk;
	}
	
	public Wspolnota getWspolnota() {
		return wspolnota;
	}

	public void setWspolnota(Wspolnota wspolnota) {
		this.wspolnota = wspolnota;
	}
	
	public String getNaglowek() {
		return naglowek;
	}

	public void setNaglowek(String naglowek) {
		this.naglowek = naglowek;
	}

	public String getStopka() {
		return stopka;
	}

	public void setStopka(String stopka) {
		this.stopka = stopka;
	}

	public String getTytul() {
		return tytul;
	}

	public void setTytul(String tytul) {
		this.tytul = tytul;
	}

	public String getPodsumowanie() {
		return podsumowanie;
	}

	public void setPodsumowanie(String podsumowanie) {
		this.podsumowanie = podsumowanie;
	}

	/**
	 * Returns the enum constant name, not its getWartosc label; wydruk must be set first, since a
	 * null value throws NullPointerException here.
	 */
	@Override
	public String toString() {
		return wydruk.toString();
	}
}

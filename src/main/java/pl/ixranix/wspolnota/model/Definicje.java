/*
 * Plain holder that gathers lists of Jednostka, Cecha, Parametr, Powierzchnia, Norma, Instalacja,
 * Cena, StawkaVAT and Zespol objects, each paired with its own Integer count. It has no behaviour
 * beyond getters and setters, so callers fill both the lists and the counts and read them back
 * unchanged.
 */
package pl.ixranix.wspolnota.model;

import java.util.List;

import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.fk.Zespol;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;

public class Definicje {

	/**
	 * No field is initialised here, so every list stays null until its setter is called.
	 */
	private List<Jednostka> jednostki;
	private List<Cecha> cechy;
	/**
	 * Parametr, Powierzchnia and Norma come from the parametry model package, Instalacja from
	 * media, and StawkaVAT and Zespol from fk.
	 */
	private List<Parametr> parametry;
	private List<Powierzchnia> powierzchnie;
	private List<Norma> normy;
	private List<Instalacja> instalacje;
	private List<Cena> ceny;
	private List<StawkaVAT> stawkiVAT;
	private List<Zespol> grupyKont;
	
	/**
	 * Counts are stored on their own and never computed from the lists here, so a count matches
	 * its list's size only if the caller sets it that way.
	 */
	private Integer liczbaCech;
	private Integer liczbaJednostek;
	private Integer liczbaParametrow;
	private Integer liczbaPowierzchni;
	private Integer liczbaNorm;
	private Integer liczbaInstalacji;
	private Integer liczbaCen;
	private Integer liczbaStawekVAT;
	private Integer liczbaGrupKont;
	
	public List<Jednostka> getJednostki() {
		return jednostki;
	}
	/**
	 * Stores the given list reference as is, without copying, so later changes to the caller's
	 * list show through the getter.
	 */
	public void setJednostki(List<Jednostka> jednostki) {
		this.jednostki = jednostki;
	}
	public List<Cecha> getCechy() {
		return cechy;
	}
	public void setCechy(List<Cecha> cechy) {
		this.cechy = cechy;
	}
	public List<Parametr> getParametry() {
		return parametry;
	}
	public void setParametry(List<Parametr> parametry) {
		this.parametry = parametry;
	}
	public List<Powierzchnia> getPowierzchnie() {
		return powierzchnie;
	}
	public void setPowierzchnie(List<Powierzchnia> powierzchnie) {
		this.powierzchnie = powierzchnie;
	}
	public List<Norma> getNormy() {
		return normy;
	}
	public void setNormy(List<Norma> normy) {
		this.normy = normy;
	}
	public List<Instalacja> getInstalacje() {
		return instalacje;
	}
	public void setInstalacje(List<Instalacja> instalacje) {
		this.instalacje = instalacje;
	}
	public List<Cena> getCeny() {
		return ceny;
	}
	public void setCeny(List<Cena> ceny) {
		this.ceny = ceny;
	}
	public List<StawkaVAT> getStawkiVAT() {
		return stawkiVAT;
	}
	public void setStawkiVAT(List<StawkaVAT> stawkiVAT) {
		this.stawkiVAT = stawkiVAT;
	}
	/**
	 * Returns the stored Zespol list directly, so callers can modify it in place.
	 */
	public List<Zespol> getGrupyKont() {
		return grupyKont;
	}
	public void setGrupyKont(List<Zespol> grupyKont) {
		this.grupyKont = grupyKont;
	}
	/**
	 * Returns null until setLiczbaCech has been called.
	 */
	public Integer getLiczbaCech() {
		return liczbaCech;
	}
	public void setLiczbaCech(Integer liczbaCech) {
		this.liczbaCech = liczbaCech;
	}
	public Integer getLiczbaJednostek() {
		return liczbaJednostek;
	}
	public void setLiczbaJednostek(Integer liczbaJednostek) {
		this.liczbaJednostek = liczbaJednostek;
	}
	public Integer getLiczbaParametrow() {
		return liczbaParametrow;
	}
	public void setLiczbaParametrow(Integer liczbaParametrow) {
		this.liczbaParametrow = liczbaParametrow;
	}
	public Integer getLiczbaPowierzchni() {
		return liczbaPowierzchni;
	}
	public void setLiczbaPowierzchni(Integer liczbaPowierzchni) {
		this.liczbaPowierzchni = liczbaPowierzchni;
	}
	public Integer getLiczbaNorm() {
		return liczbaNorm;
	}
	public void setLiczbaNorm(Integer liczbaNorm) {
		this.liczbaNorm = liczbaNorm;
	}
	public Integer getLiczbaInstalacji() {
		return liczbaInstalacji;
	}
	public void setLiczbaInstalacji(Integer liczbaInstalacji) {
		this.liczbaInstalacji = liczbaInstalacji;
	}
	public Integer getLiczbaCen() {
		return liczbaCen;
	}
	public void setLiczbaCen(Integer liczbaCen) {
		this.liczbaCen = liczbaCen;
	}
	/**
	 * Like every count here it is an Integer that may be null, so unboxing it without a check
	 * throws NullPointerException.
	 */
	public Integer getLiczbaStawekVAT() {
		return liczbaStawekVAT;
	}
	public void setLiczbaStawekVAT(Integer liczbaStawekVAT) {
		this.liczbaStawekVAT = liczbaStawekVAT;
	}

	public Integer getLiczbaGrupKont() {
		return liczbaGrupKont;
	}
	public void setLiczbaGrupKont(Integer liczbaGrupKont) {
		this.liczbaGrupKont = liczbaGrupKont;
	}

}

/*
 * JPA entity storing a Zarzadca's details: short and full names, both required, an address, NIP
 * and REGON values, up to four NRB and four Telefon slots, contact strings, login credentials and
 * a Licencja. Every embedded value object is mapped into this entity's own table rather than a
 * separate one. Bean validation cascades only into adres; the other embedded values are not
 * validated through this class.
 */
package pl.ixranix.wspolnota.model;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Transient;
import javax.validation.Valid;

import org.hibernate.validator.constraints.NotEmpty;

import pl.ixranix.wspolnota.model.ewidencja.Adres;
import pl.ixranix.wspolnota.model.ewidencja.NIP;
import pl.ixranix.wspolnota.model.ewidencja.NRB;
import pl.ixranix.wspolnota.model.ewidencja.REGON;
import pl.ixranix.wspolnota.model.ewidencja.Telefon;

@SuppressWarnings("serial")
@Entity
public class Zarzadca extends DomainObject {

	/**
	 * NotEmpty rejects null and "" but accepts a string made only of spaces.
	 */
	@NotEmpty(message="Wprowadź skróconą nazwę zarządcy!")
	private String nazwaSkrocona;

	@NotEmpty(message="Wprowadź pełną nazwę zarządcy!")
	private String nazwaPelna;

	@Valid
	@Embedded
	private Adres adres;

	@Embedded
	private NIP nip;

	@Embedded
	private REGON regon;

	/**
	 * Four fixed NRB slots instead of a collection, so each is a separate embedded value and a
	 * fifth would need a new field and accessors.
	 */
	@Embedded
	private NRB nrb1;
	
	@Embedded
	private NRB nrb2;
	
	@Embedded
	private NRB nrb3;
	
	@Embedded
	private NRB nrb4;
	
	@Embedded
	private Telefon telefon1;
	
	@Embedded
	private Telefon telefon2;
	
	@Embedded
	private Telefon telefon3;
	
	@Embedded
	private Telefon telefon4;

	/**
	 * email, www and wwwWspolnotyPlus are plain strings with no validation constraints here.
	 */
	private String email;

	private String www;

	private String wwwWspolnotyPlus;

	private String numer;

	private String login;

	private String haslo;

	/**
	 * Transient, so it is null on every loaded Zarzadca; only haslo is stored.
	 */
	@Transient
	private String noweHaslo;

 	/**
 	 * Embedded, so the Licencja fields live in this entity's row and have no identity of their
 	 * own.
 	 */
 	@Embedded
 	private Licencja licencja;
 	
	public String getNazwaSkrocona() {
		return nazwaSkrocona;
	}

	public void setNazwaSkrocona(String nazwaSkrocona) {
		this.nazwaSkrocona = nazwaSkrocona;
	}

	public String getNazwaPelna() {
		return nazwaPelna;
	}

	public void setNazwaPelna(String nazwaPelna) {
		this.nazwaPelna = nazwaPelna;
	}

	public Adres getAdres() {
		return adres;
	}

	public void setAdres(Adres adres) {
		this.adres = adres;
	}

	public NIP getNip() {
		return nip;
	}

	public void setNip(NIP nip) {
		this.nip = nip;
	}

	public REGON getRegon() {
		return regon;
	}

	public void setRegon(REGON regon) {
		this.regon = regon;
	}

	public NRB getNrb1() {
		return nrb1;
	}

	public void setNrb1(NRB nrb1) {
		this.nrb1 = nrb1;
	}

	public NRB getNrb2() {
		return nrb2;
	}

	public void setNrb2(NRB nrb2) {
		this.nrb2 = nrb2;
	}

	public NRB getNrb3() {
		return nrb3;
	}

	public void setNrb3(NRB nrb3) {
		this.nrb3 = nrb3;
	}

	public NRB getNrb4() {
		return nrb4;
	}

	public void setNrb4(NRB nrb4) {
		this.nrb4 = nrb4;
	}

	public Telefon getTelefon1() {
		return telefon1;
	}

	public void setTelefon1(Telefon telefon1) {
		this.telefon1 = telefon1;
	}

	public Telefon getTelefon2() {
		return telefon2;
	}

	public void setTelefon2(Telefon telefon2) {
		this.telefon2 = telefon2;
	}

	public Telefon getTelefon3() {
		return telefon3;
	}

	public void setTelefon3(Telefon telefon3) {
		this.telefon3 = telefon3;
	}

	public Telefon getTelefon4() {
		return telefon4;
	}

	public void setTelefon4(Telefon telefon4) {
		this.telefon4 = telefon4;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getWww() {
		return www;
	}

	public void setWww(String www) {
		this.www = www;
	}

	public String getWwwWspolnotyPlus() {
		return wwwWspolnotyPlus;
	}

	public void setWwwWspolnotyPlus(String wwwWspolnotyPlus) {
		this.wwwWspolnotyPlus = wwwWspolnotyPlus;
	}
	
	public String getNumer() {
		return numer;
	}

	public void setNumer(String numer) {
		this.numer = numer;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getHaslo() {
		return haslo;
	}

	public void setHaslo(String haslo) {
		this.haslo = haslo;
	}

	public String getNoweHaslo() {
		return noweHaslo;
	}

	public void setNoweHaslo(String noweHaslo) {
		this.noweHaslo = noweHaslo;
	}

	public Licencja getLicencja() {
		return licencja;
	}

	public void setLicencja(Licencja licencja) {
		this.licencja = licencja;
	}
}

/*
 * JPA entity for an application user that also serves as the Spring Security UserDetails:
 * getUsername and getPassword hand back login and haslo, getAuthorities maps each Rola to a
 * SimpleGrantedAuthority, and the single zablokowany flag drives the locked, credentials and
 * enabled checks. equals, compareTo and hashCode all rest on login alone. A mailbox address is
 * derived from the login and, together with haslo, passed to StoreWrapper for mail access.
 */
package pl.ixranix.wspolnota.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.mail.Address;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.InternetAddress;
import javax.persistence.Basic;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.powiadomienia.StoreSettings;
import pl.ixranix.wspolnota.model.powiadomienia.StoreWrapper;

@Entity
public class Uzytkownik extends DomainObject implements Comparable<Uzytkownik>, UserDetails {

	private static final long serialVersionUID = 1L;

	@Basic
	private String nazwa;

	@NotEmpty(message="Wprowadź email!")
	private String email;

	/**
	 * Besides being non-empty, the login must be lowercase letters in dot-separated groups and at
	 * least five characters long: "jan.kowal" passes, "ab.c" matches the pattern but fails the
	 * size check, and "Jan" or "a..b" fail the pattern.
	 */
	@NotEmpty(message="Wprowadź login!")
	@Size(min=5, message="Wpisz przynajmniej 5 znaków!")
	@Pattern(regexp="[a-z]+([.][a-z]+)*", message="Dozwolone są litery i kropki!")
	private String login;

	@NotEmpty(message="Wprowadź hasło!")
	@Size(min=4, message="Wpisz przynajmniej 4 znaki!")	
	private String haslo;

	/**
	 * Transient, like stareHaslo below, so it exists only on the in-memory object and is never
	 * saved.
	 */
	@Transient
	private String haslo2;

	@Transient
	private String stareHaslo;

	@Basic
	private boolean zablokowany;

	private Integer liczbaRekordowNaStronie;

	@ManyToOne
	private Wspolnota wspolnota;

	@ManyToOne
	private Rok rok;

	/**
	 * Roles go to the separate Uzytkownik_Rola table, one row per entry, with the enum name in
	 * column ROLA.
	 */
	@ElementCollection
	@CollectionTable(name = "Uzytkownik_Rola")
	@Column(name = "ROLA")
	@Enumerated(EnumType.STRING)
	private List<Rola> role;

	/**
	 * Transient, so it is false on every freshly loaded user until something sets it.
	 */
	@Transient
	private boolean wymaganaZmianaHasla;

	public Uzytkownik() {
	}

	public Uzytkownik(String nazwa, String login, String haslo) {
		this.nazwa = nazwa;
		this.login = login;
		this.haslo = haslo;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * Builds the mailbox name from the login; for example, login "jan.kowal" gives
	 * "jan.kowal@localhost", and a null login yields null.
	 */
	public String getLoginEmail() {
		return login != null ? String.format("%s@localhost", login) : null;
	}

	/**
	 * InternetAddress encodes nazwa as the personal part, which is why
	 * UnsupportedEncodingException can escape.
	 */
	public Address getAdresEmail() throws UnsupportedEncodingException {
		return new InternetAddress(getLoginEmail(), getNazwa());
	}

	public String getHaslo() {
		return haslo;
	}

	public void setHaslo(String haslo) {
		this.haslo = haslo;
	}

	public String getHasloEmail() {
		return getHaslo();
	}

	public String getHaslo2() {
		return haslo2;
	}

	public void setHaslo2(String haslo2) {
		this.haslo2 = haslo2;
	}

	public String getStareHaslo() {
		return stareHaslo;
	}

	public void setStareHaslo(String stareHaslo) {
		this.stareHaslo = stareHaslo;
	}

	public boolean isZablokowany() {
		return zablokowany;
	}

	public void setZablokowany(boolean zablokowany) {
		this.zablokowany = zablokowany;
	}

	public Integer getLiczbaRekordowNaStronie() {
		return liczbaRekordowNaStronie;
	}

	public void setLiczbaRekordowNaStronie(Integer liczbaRekordowNaStronie) {
		this.liczbaRekordowNaStronie = liczbaRekordowNaStronie;
	}

	public Wspolnota getWspolnota() {
		return wspolnota;
	}

	public void setWspolnota(Wspolnota wspolnota) {
		this.wspolnota = wspolnota;
	}

	public Rok getRok() {
		return rok;
	}

	public void setRok(Rok rok) {
		this.rok = rok;
	}

	public List<Rola> getRole() {
		return role;
	}

	public void setRole(List<Rola> role) {
		this.role = role;
	}

	public boolean isWymaganaZmianaHasla() {
		return wymaganaZmianaHasla;
	}

	public void setWymaganaZmianaHasla(boolean wymaganaZmianaHasla) {
		this.wymaganaZmianaHasla = wymaganaZmianaHasla;
	}

	/**
	 * Overload used by equals(Object): two users are equal when their logins compare as equal, and
	 * a null login on this side throws NullPointerException inside compareTo.
	 */
	public boolean equals(Uzytkownik u) {
		if (this.compareTo(u) == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Uzytkownik && equals((Uzytkownik) obj)) {
			return true;
		}
		return false;
	}

	/**
	 * Lexicographic String order on login, so uppercase letters sort before lowercase ones.
	 */
	@Override
	public int compareTo(Uzytkownik u) {
		return this.getLogin().compareTo(u.getLogin());
	}

	/**
	 * Hashes only login, matching equals, so two users with the same login land in one HashSet
	 * entry.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(login).toHashCode();
	}

	/**
	 * Builds a fresh list on each call; role must be non-null, and each authority name is the
	 * Rola's toString.
	 */
	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		List<GrantedAuthority> autorities = new ArrayList<GrantedAuthority>();
		for (Rola rola : role) {
			autorities.add(new SimpleGrantedAuthority(rola.toString()));
		}
		return autorities;
	}

	@Override
	public String getPassword() {
		return getHaslo();
	}

	@Override
	public String getUsername() {
		return getLogin();
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return !isZablokowany();
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return !isZablokowany();
	}

	@Override
	public boolean isEnabled() {
		return !isZablokowany();
	}

	/**
	 * Uses the derived localhost address and the account's own haslo as the mail credentials.
	 */
	public StoreWrapper getStoreWrapper(StoreSettings settings) throws NoSuchProviderException {
		return new StoreWrapper(settings, getLoginEmail(), getHasloEmail());
	}

	public Integer getLiczbaNieprzeczytanychWiadomosci() {
		return 0;
	}
}

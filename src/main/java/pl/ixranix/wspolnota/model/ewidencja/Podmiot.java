/*
 * Persistent party of the community, such as an owner. It holds identity, address, tax numbers and
 * login credentials, plus transient fields that carry form input and navigation state. The class
 * also serves as a Spring Security UserDetails. The single zablokowany flag drives the lock,
 * enabled and credential checks, and every account gets one fixed role. A mailbox address is
 * derived from the login on localhost and, with the stored password, is handed to StoreWrapper.
 * Equality and ordering compare the name first and then the address.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.mail.Address;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.InternetAddress;
import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.powiadomienia.StoreSettings;
import pl.ixranix.wspolnota.model.powiadomienia.StoreWrapper;

@Entity
public class Podmiot extends DomainObject implements Comparable<Podmiot>, UserDetails {

	private static final long serialVersionUID = 1L;

	/**
	 * Strona rows are owned through their podmiot field, and every persistence operation cascades
	 * to them.
	 */
	@OneToMany(mappedBy = "podmiot", cascade = CascadeType.ALL)
	private List<Strona> strony;

	@Enumerated(EnumType.STRING)
	private Grupa grupa;

	@NotEmpty(message = "Podaj nazwę strony.")
	private String nazwa;

	@NotEmpty(message = "Numer jest wymagany.")
	private String numer;

	@Valid
	@Embedded
	private Adres adres;

	@Embedded
	private Telefon telefon;

	@Embedded
	private NIP nip;

	@Embedded
	private REGON regon;

	private String login;

	private String haslo;

	private String email;

	private boolean zablokowany;

	/**
	 * Not persisted; the current password and the new password typed twice are carried here from a
	 * form.
	 */
	@Transient
	private String aktualneHaslo;

	@Transient
	private String noweHaslo;

	@Transient
	private String noweHaslo2;

	@Transient
	private boolean wymaganaUnikalnaNazwa;

	@Transient
	private String adresFiltr;

	/**
	 * Not persisted; these hold the current, next and previous Strona while the party is being
	 * viewed or edited.
	 */
	@Transient
	private Strona strona;

	@Transient
	private Strona nastepnaStrona;

	@Transient
	private Strona poprzedniaStrona;
	
	@Transient
	private Rok rok;

	@Transient
	private boolean wymaganaZmianaHasla;

	public List<Strona> getStrony() {
		return this.strony;
	}

	public void setStrony(List<Strona> strony) {
		this.strony = strony;
	}

	public Grupa getGrupa() {
		return this.grupa;
	}

	public void setGrupa(Grupa grupa) {
		this.grupa = grupa;
	}

	public String getNazwa() {
		return this.nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getNumer() {
		return this.numer;
	}

	public void setNumer(String numer) {
		this.numer = numer;
	}

	public Adres getAdres() {
		return this.adres;
	}

	public void setAdres(Adres adres) {
		this.adres = adres;
	}

	public Telefon getTelefon() {
		return this.telefon;
	}

	public void setTelefon(Telefon telefon) {
		this.telefon = telefon;
	}

	public String getLogin() {
		return this.login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * For login "jan" the result is "jan@localhost"; with no login it returns null.
	 */
	public String getLoginEmail() {
		if (login != null) {
			return String.format("%s@%s", login, "localhost");
		} else {
			return null;
		}
	}

	/**
	 * The party's name becomes the personal part of the address, and encoding the name can raise
	 * UnsupportedEncodingException.
	 */
	public Address getAdresEmail() throws UnsupportedEncodingException {
		return new InternetAddress(getLoginEmail(), getNazwa());
	}

	public String getHaslo() {
		return this.haslo;
	}

	public void setHaslo(String haslo) {
		this.haslo = haslo;
	}

	/**
	 * The mailbox uses the same stored password as the application login.
	 */
	public String getHasloEmail() {
		return getHaslo();
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAktualneHaslo() {
		return this.aktualneHaslo;
	}

	public void setAktualneHaslo(String aktualneHaslo) {
		this.aktualneHaslo = aktualneHaslo;
	}

	public String getNoweHaslo() {
		return this.noweHaslo;
	}

	public void setNoweHaslo(String noweHaslo) {
		this.noweHaslo = noweHaslo;
	}

	public String getNoweHaslo2() {
		return this.noweHaslo2;
	}

	public void setNoweHaslo2(String noweHaslo2) {
		this.noweHaslo2 = noweHaslo2;
	}

	public boolean isWymaganaUnikalnaNazwa() {
		return this.wymaganaUnikalnaNazwa;
	}

	public void setWymaganaUnikalnaNazwa(boolean wymaganaUnikalnaNazwa) {
		this.wymaganaUnikalnaNazwa = wymaganaUnikalnaNazwa;
	}

	public boolean isZablokowany() {
		return this.zablokowany;
	}

	public void setZablokowany(boolean zablokowany) {
		this.zablokowany = zablokowany;
	}

	public NIP getNip() {
		return this.nip;
	}

	public void setNip(NIP nip) {
		this.nip = nip;
	}

	public REGON getRegon() {
		return this.regon;
	}

	public void setRegon(REGON regon) {
		this.regon = regon;
	}

	public Strona getStrona() {
		return this.strona;
	}

	public void setStrona(Strona strona) {
		this.strona = strona;
	}

	public Rok getRok() {
		return this.rok;
	}

	public void setRok(Rok rok) {
		this.rok = rok;
	}

	public Strona getNastepnaStrona() {
		return this.nastepnaStrona;
	}

	public void setNastepnaStrona(Strona nastepnaStrona) {
		this.nastepnaStrona = nastepnaStrona;
	}

	public Strona getPoprzedniaStrona() {
		return this.poprzedniaStrona;
	}

	public void setPoprzedniaStrona(Strona poprzedniaStrona) {
		this.poprzedniaStrona = poprzedniaStrona;
	}

	public boolean isWymaganaZmianaHasla() {
		return this.wymaganaZmianaHasla;
	}

	public void setWymaganaZmianaHasla(boolean wymaganaZmianaHasla) {
		this.wymaganaZmianaHasla = wymaganaZmianaHasla;
	}

	public String getAdresFiltr() {
		return adresFiltr;
	}

	public void setAdresFiltr(String adresFiltr) {
		this.adresFiltr = adresFiltr;
	}

	/**
	 * adres must be set. When the locality differs from the post office town, the locality is put
	 * in front, for example "Wola " plus the street text; otherwise only the street text is
	 * returned.
	 */
	public String getAdresLinia1() {
		if (!StringUtils.equals(getAdres().getMiejscowosc(), getAdres().getPocztaMiejscowosc())) {
			return new StringBuilder(String.valueOf(getAdres().getMiejscowosc()))
					.append(" ")
					.append(getAdres().toString()).toString();
		} else {
			return getAdres().toString();
		}
	}

	public String getAdresLinia2() {
		return getAdres().getKodIMiejscowosc();
	}

	/**
	 * Two parties are equal when compareTo gives 0, that is, when both the name and the address
	 * compare equal.
	 */
	public boolean equals(Podmiot s) {
		if (s != null && compareTo(s) == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Podmiot && equals((Podmiot) obj)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return nazwa;
	}

	/**
	 * If this name is null the name result is -1, and then a matching address cannot make the two
	 * equal. If this name is set, the other party's name must not be null. The address decides
	 * only when the names are equal.
	 */
	@Override
	public int compareTo(Podmiot s) {
		int cmpNazwy = getNazwa() != null ? getNazwa().compareTo(s.getNazwa()) : -1;
		int cmpAdresy = getAdres() != null ? getAdres().compareTo(s.getAdres()) : -1;
		return cmpNazwy != 0 ? cmpNazwy : cmpAdresy;
	}

	/**
	 * Every party gets the single authority ROLE_UZYTKOWNIK, whatever its grupa.
	 */
	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		List<GrantedAuthority> autorities = new ArrayList<>();
		autorities.add(new SimpleGrantedAuthority("ROLE_UZYTKOWNIK"));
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

	/**
	 * Blocking the account makes it locked, its credentials expired and the account disabled all
	 * at once; accounts never expire.
	 */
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
	 * Opens the mail store with the localhost login address and the stored password.
	 */
	public StoreWrapper getStoreWrapper(StoreSettings settings) throws NoSuchProviderException {
		return new StoreWrapper(settings, getLoginEmail(), getHasloEmail());
	}

	public Integer getLiczbaNieprzeczytanychWiadomosci(StoreSettings settings) {
		return 0;
	}

}

/*
 * JPA entity at the root of an object tree: it holds identification data, ledger account numbers,
 * a billing day and cascaded child collections such as years, interest rates, autonumbers and
 * events. Type-filtered views of its direct children feed getStruktura, which flattens the whole
 * tree. Transient caches (units, autonumber lookup, date-keyed interest rates) are built lazily on
 * first read from those lists and then reused. Only the interest-rate cache can be cleared, so the
 * other two keep showing the data as it was when first read. Before removal the entity detaches
 * its users.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PreRemove;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.StawkaOdsetek;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.powiadomienia.Wydarzenie;

@Entity
public class Wspolnota extends AbstrakcyjnyObiekt implements Comparable<Wspolnota>{

	/**
	 * Besides validation, the name drives ordering in compareTo and the text produced by toString.
	 */
	@NotEmpty(message = "Wprowadź nazwę!")
	private String nazwa;
	private String numeryDzialekEwidencyjnych;
	private String numerKsiegiWieczystej;
	@Embedded
	private NIP nip;
	@Embedded
	private REGON regon;
	@Embedded
	private NRB nrb;
	private String nrKontaWnOdsetek;
	private String nrKontaMaOdsetek;
	/**
	 * These flags are nullable Boolean, and the boolean accessors below treat null as false.
	 */
	private Boolean uzupelniajNrKontaWnOdsetek;
	private Boolean uzupelniajNrKontaMaOdsetek;
	private String nrKontaFKBanku;
	@ManyToOne
	private RejestrVAT rejestrVATSprzedazy;
	/**
	 * Bean Validation checks both constraints only when validation runs. The setter accepts any
	 * Integer, including null or 0.
	 */
	@NotNull(message = "Wprowadź dzień naliczeń!")
	@Range(min = 1, max = 31, message = "Wprowadź poprawną wartość!")
	private Integer dzienNaliczen;
	/**
	 * Ordering by numer is what lets getPierwszyRok and getOstatniRok take the lowest- and
	 * highest-numbered year.
	 */
	@OneToMany(mappedBy = "wspolnota", cascade = CascadeType.ALL)
	@OrderBy("numer")
	private List<Rok> lata;
	@OneToMany(mappedBy = "wspolnota", cascade = CascadeType.ALL)
	private List<Strona> strony;
	@OneToMany(mappedBy = "wspolnota", cascade = CascadeType.ALL)
	@OrderBy("nazwa")
	private List<DefinicjaSkladnikaZaliczki> definicjeSkladnikowZaliczki;
	@OneToMany(mappedBy = "wspolnota", cascade = CascadeType.ALL)
	@OrderBy("nazwa")
	private List<DefinicjaSkladnikaRozliczenia> definicjeSkladnikowRozliczenia;
	@OneToMany(mappedBy = "wspolnota", cascade = CascadeType.ALL)
	@OrderBy("klucz1 ASC, klucz2 ASC")
	private List<Autonumer> autonumery;
	/**
	 * No cascade here, so users survive removal of this entity. usunUzytkownikow breaks their
	 * links instead.
	 */
	@OneToMany(mappedBy = "wspolnota")
	private List<Uzytkownik> uzytkownicy;
	@OneToMany(mappedBy = "wspolnota", cascade = CascadeType.ALL)
	private List<StawkaOdsetek> stawkiOdsetek;
	/**
	 * Only REMOVE cascades, so templates are deleted with this entity, but persisting or merging
	 * it does not reach them.
	 */
	@OneToMany(mappedBy = "wspolnota", cascade = CascadeType.REMOVE)
	private List<SzablonWydruku> szablonyWydruku;
	@OneToMany(mappedBy = "wspolnota", cascade = CascadeType.ALL)
	@OrderBy("data ASC, tytul ASC")
	private List<Wydarzenie> wydarzenia;
	
	/**
	 * These three caches are not stored in the database. Each starts null after loading and is
	 * filled by its getter on first use.
	 */
	@Transient
	private List<Lokal> lokaleWeWspolnocie;
	@Transient
	private Map<String, Map<String, Autonumer>> mapaAutonumerow;
	@Transient
	private NavigableMap<Date, StawkaOdsetek> mapaStawekOdsetek;

	public Wspolnota() {
		super(null);
	}

	@Override
	public String getNazwa() {
		return nazwa;
	}

	@Override
	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getNumeryDzialekEwidencyjnych() {
		return numeryDzialekEwidencyjnych;
	}

	public void setNumeryDzialekEwidencyjnych(String numeryDzialekEwidencyjnych) {
		this.numeryDzialekEwidencyjnych = numeryDzialekEwidencyjnych;
	}

	public String getNumerKsiegiWieczystej() {
		return numerKsiegiWieczystej;
	}

	public void setNumerKsiegiWieczystej(String numerKsiegiWieczystej) {
		this.numerKsiegiWieczystej = numerKsiegiWieczystej;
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

	public NRB getNrb() {
		return nrb;
	}

	public void setNrb(NRB nrb) {
		this.nrb = nrb;
	}
	
	public String getNrKontaWnOdsetek() {
		return nrKontaWnOdsetek;
	}

	public void setNrKontaWnOdsetek(String nrKontaWnOdsetek) {
		this.nrKontaWnOdsetek = nrKontaWnOdsetek;
	}

	public String getNrKontaMaOdsetek() {
		return nrKontaMaOdsetek;
	}

	public void setNrKontaMaOdsetek(String nrKontaMaOdsetek) {
		this.nrKontaMaOdsetek = nrKontaMaOdsetek;
	}

	public Boolean getUzupelniajNrKontaWnOdsetek() {
		return uzupelniajNrKontaWnOdsetek;
	}
	
	/**
	 * Returns true only for a non-null TRUE. Checking null first avoids a NullPointerException
	 * when the Boolean is unboxed.
	 */
	public boolean uzupelniajNrKontaWnOdsetek() {
		if (getUzupelniajNrKontaWnOdsetek()!=null && getUzupelniajNrKontaWnOdsetek())
			return true;
		return false;
	}

	public void setUzupelniajNrKontaWnOdsetek(Boolean uzupelniajNrKontaWnOdsetek) {
		this.uzupelniajNrKontaWnOdsetek = uzupelniajNrKontaWnOdsetek;
	}

	public Boolean getUzupelniajNrKontaMaOdsetek() {
		return uzupelniajNrKontaMaOdsetek;
	}

	public void setUzupelniajNrKontaMaOdsetek(Boolean uzupelniajNrKontaMaOdsetek) {
		this.uzupelniajNrKontaMaOdsetek = uzupelniajNrKontaMaOdsetek;
	}

	/**
	 * Same null-as-false rule as the debit-side flag above.
	 */
	public boolean uzupelniajNrKontaMaOdsetek() {
		if (getUzupelniajNrKontaMaOdsetek()!=null && getUzupelniajNrKontaMaOdsetek())
			return true;
		return false;
	}

	public String getNrKontaFKBanku() {
		return nrKontaFKBanku;
	}

	public void setNrKontaFKBanku(String nrKontaFKBanku) {
		this.nrKontaFKBanku = nrKontaFKBanku;
	}

	public RejestrVAT getRejestrVATSprzedazy() {
		return rejestrVATSprzedazy;
	}

	public void setRejestrVATSprzedazy(RejestrVAT rejestrVATSprzedazy) {
		this.rejestrVATSprzedazy = rejestrVATSprzedazy;
	}

	public Integer getDzienNaliczen() {
		return dzienNaliczen;
	}

	public void setDzienNaliczen(Integer dzienNaliczen) {
		this.dzienNaliczen = dzienNaliczen;
	}

	public List<Rok> getLata() {
		return lata;
	}

	public void setLata(List<Rok> lata) {
		this.lata = lata;
	}
	
	public List<Strona> getStrony() {
		return strony;
	}
	
	public void setStrony(List<Strona> strony) {
		this.strony = strony;
	}

	public List<DefinicjaSkladnikaZaliczki> getDefinicjeSkladnikowZaliczki() {
		return definicjeSkladnikowZaliczki;
	}

	public void setDefinicjeSkladnikowZaliczki(List<DefinicjaSkladnikaZaliczki> definicjeSkladnikowZaliczki) {
		this.definicjeSkladnikowZaliczki = definicjeSkladnikowZaliczki;
	}

	public List<DefinicjaSkladnikaRozliczenia> getDefinicjeSkladnikowRozliczenia() {
		return definicjeSkladnikowRozliczenia;
	}

	public void setDefinicjeSkladnikowRozliczenia(List<DefinicjaSkladnikaRozliczenia> definicjeSkladnikowRozliczenia) {
		this.definicjeSkladnikowRozliczenia = definicjeSkladnikowRozliczenia;
	}

	public List<Autonumer> getAutonumery() {
		return autonumery;
	}

	public void setAutonumery(List<Autonumer> autonumery) {
		this.autonumery = autonumery;
	}

	public List<Uzytkownik> getUzytkownicy() {
		return uzytkownicy;
	}
	
	public void setUzytkownicy(List<Uzytkownik> uzytkownicy) {
		this.uzytkownicy = uzytkownicy;
	}
	
	public List<StawkaOdsetek> getStawkiOdsetek() {
		return stawkiOdsetek;
	}

	public void setStawkiOdsetek(List<StawkaOdsetek> stawkiOdsetek) {
		this.stawkiOdsetek = stawkiOdsetek;
	}

	public List<SzablonWydruku> getSzablonyWydruku() {
		return szablonyWydruku;
	}

	public void setSzablonyWydruku(List<SzablonWydruku> szablonyWydruku) {
		this.szablonyWydruku = szablonyWydruku;
	}
	
	public List<Wydarzenie> getWydarzenia() {
		return wydarzenia;
	}
	
	public void setWydarzenia(List<Wydarzenie> wydarzenia) {
		this.wydarzenia = wydarzenia;
	}
	
	/**
	 * Requires a non-null year list. It returns null, not an exception, when no years exist.
	 */
	public Rok getPierwszyRok() {
		return !getLata().isEmpty() ? getLata().get(0) : null;
	}
	
	public Rok getOstatniRok(){
		return !getLata().isEmpty() ? getLata().get(getLata().size()-1) : null;
	}
	
	/**
	 * Looks only at direct children of this object, not deeper levels. With no children it returns
	 * an empty list, and the result is sorted by Osiedle's natural ordering.
	 */
	public List<Osiedle> getOsiedlaPodrzedne() {
		List<Osiedle> osiedlaPodrzedne = new ArrayList<>();
		if (getObiektyPodrzedne()!=null) {
			for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne())
				if (abstrakcyjnyObiekt instanceof Osiedle)
					osiedlaPodrzedne.add((Osiedle) abstrakcyjnyObiekt);
			Collections.sort(osiedlaPodrzedne);
			return osiedlaPodrzedne;
		}
		return osiedlaPodrzedne;
	}
	
	/**
	 * Same direct-children filter as for Osiedle, keeping Budynek instances in sorted order.
	 */
	public List<Budynek> getBudynkiPodrzedne() {
		List<Budynek> budynkiPodrzedne = new ArrayList<>();
		if (getObiektyPodrzedne()!=null) {
			for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne())
				if (abstrakcyjnyObiekt instanceof Budynek)
					budynkiPodrzedne.add((Budynek) abstrakcyjnyObiekt);
			Collections.sort(budynkiPodrzedne);
			return budynkiPodrzedne;
		}
		return budynkiPodrzedne;
	}

	/**
	 * Same filter, keeping Klatka children sorted.
	 */
	public List<Klatka> getKlatkiPodrzedne() {
		List<Klatka> klatkiPodrzedne = new ArrayList<>();
		if (getObiektyPodrzedne()!=null) {
			for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne())
				if (abstrakcyjnyObiekt instanceof Klatka)
					klatkiPodrzedne.add((Klatka) abstrakcyjnyObiekt);
			Collections.sort(klatkiPodrzedne);
			return klatkiPodrzedne;
		}
		return klatkiPodrzedne;
	}

	/**
	 * Same filter, keeping Lokal children directly under this object, sorted.
	 */
	public List<Lokal> getLokalePodrzedne() {
		List<Lokal> lokalePodrzedne = new ArrayList<>();
		if (getObiektyPodrzedne()!=null) {
			for (AbstrakcyjnyObiekt abstrakcyjnyObiekt : getObiektyPodrzedne())
				if (abstrakcyjnyObiekt instanceof Lokal)
					lokalePodrzedne.add((Lokal) abstrakcyjnyObiekt);
			Collections.sort(lokalePodrzedne);
			return lokalePodrzedne;
		}
		return lokalePodrzedne;
	}
	
	/**
	 * Builds a flat list: this object first, then what each child's getStruktura returns, grouped
	 * as all Osiedle children, then Budynek, then Klatka, then Lokal, each group in sorted order.
	 * For example, one Osiedle child O and one direct Lokal child L give [this, O's list..., L's
	 * list...].
	 */
	@Override
	public List<AbstrakcyjnyObiekt> getStruktura() {
		List<AbstrakcyjnyObiekt> struktura = new ArrayList<AbstrakcyjnyObiekt>();
		struktura.add(this);
		for (Osiedle o : getOsiedlaPodrzedne()) 
			struktura.addAll(o.getStruktura());
		for (Budynek b : getBudynkiPodrzedne()) 
			struktura.addAll(b.getStruktura());
		for (Klatka k : getKlatkiPodrzedne()) 
			struktura.addAll(k.getStruktura());
		for (Lokal l : getLokalePodrzedne())
			struktura.addAll(l.getStruktura());
		return struktura;
	}
	
	/**
	 * Walks the full flattened structure once and keeps only Lokal entries. Lokale added or
	 * removed later are not seen, because nothing clears this cache.
	 */
	public List<Lokal> getLokaleWeWspolnocie() {
		if (lokaleWeWspolnocie==null) {
			lokaleWeWspolnocie = new ArrayList<>();
			for (AbstrakcyjnyObiekt obiekt : getStruktura()) 
				if (obiekt instanceof Lokal)
					lokaleWeWspolnocie.add((Lokal) obiekt);
		}
		return lokaleWeWspolnocie;
	}

	/**
	 * Builds a two-level lookup, klucz1 to klucz2 to Autonumer. If two autonumbers share the same
	 * key pair, the one later in the list overwrites the earlier one. The map is built once and is
	 * not rebuilt when the autonumber list changes.
	 */
	public Map<String, Map<String, Autonumer>> getMapaAutonumerow() {
		if (mapaAutonumerow==null) {
			mapaAutonumerow = new HashMap<>();
			for (Autonumer autonumer : getAutonumery()) {
				String klucz1 = autonumer.getKlucz1();
				String klucz2 = autonumer.getKlucz2();
				if (!mapaAutonumerow.containsKey(klucz1))
					mapaAutonumerow.put(klucz1, new HashMap<String, Autonumer>());
				mapaAutonumerow.get(klucz1).put(klucz2, autonumer);
			}
		}
		return mapaAutonumerow;
	}
	
	/**
	 * Returns null when either the outer key or the inner key is absent.
	 */
	public Autonumer getAutonumer(String klucz1, String klucz2) {
		if (getMapaAutonumerow().containsKey(klucz1))
			return getMapaAutonumerow().get(klucz1).get(klucz2);
		return null;
	}
	
	/**
	 * A TreeMap keyed by each rate's start date, so floorKey lookups work. A later rate with the
	 * same date replaces an earlier one. Call resetMapaStawekOdsetek after changing stawkiOdsetek
	 * so the next read rebuilds the map.
	 */
	public NavigableMap<Date, StawkaOdsetek> getMapaStawekOdsetek() {
		if (mapaStawekOdsetek==null) {
			mapaStawekOdsetek = new TreeMap<>();
			for (StawkaOdsetek stawkaOdsetek : getStawkiOdsetek()) 
				mapaStawekOdsetek.put(stawkaOdsetek.getData(), stawkaOdsetek);
		}
		return mapaStawekOdsetek;
	}

	/**
	 * Dropping the cache makes the next getMapaStawekOdsetek call rebuild it from the current
	 * list.
	 */
	public void resetMapaStawekOdsetek() {
		mapaStawekOdsetek = null;
	}
	
	/**
	 * floorKey picks the latest rate starting on or before d. With rates starting at A < B, a date
	 * between A and B gets A's value, a date on or after B gets B's, and a date before A gets
	 * ZERO.
	 */
	public BigDecimal getWartoscStawkiOdsetek(Date d) {
		Date _d = getMapaStawekOdsetek().floorKey(d);
		return _d!=null ? getMapaStawekOdsetek().get(_d).getWartosc() : BigDecimal.ZERO;
	}
	
	/**
	 * Runs before the entity is removed. Because users are not cascaded, each one has its
	 * community and year references cleared so none is left pointing at the deleted row. The list
	 * is then emptied; it must be non-null at this point.
	 */
	@PreRemove
	public void usunUzytkownikow() {
		for(Uzytkownik uzytkownik : uzytkownicy) {
			uzytkownik.setWspolnota(null);
			uzytkownik.setRok(null);
		}
		uzytkownicy.clear();
	}
	
	@Override
	public String toString() {
		// Shows "???" when the name is null or empty.
		return new StringBuilder()
			.append("Wspólnota '")
			.append(StringUtils.defaultIfEmpty(nazwa, "???"))
			.append("'").toString();
	}
	
	@Override
	public int compareTo(Wspolnota w) {
		// Orders communities by name using String.compareTo, which is case-sensitive and
		// lexicographic.
		return getNazwa().compareTo(w.getNazwa());
	}

}

/*
 * Persists one variant of an AlgorytmSkladnikaZaliczki. A variant holds a Cecha-to-Boolean map and
 * a numeric fraction licznik/mianownik. It also holds optional references to a Parametr, a
 * Powierzchnia, up to two Norma and a Cena. Its SkladnikZaliczki rows cascade from it, while three
 * transient fields live only in memory. clone copies the definition fields into a fresh instance,
 * and toString renders the factors as a product joined with " x ".
 */
package pl.ixranix.wspolnota.model.oplaty.zaliczki;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;

@Entity
public class WariantAlgorytmuSkladnikaZaliczki extends DomainObject {

	@ManyToOne
	private AlgorytmSkladnikaZaliczki algorytmSkladnikaZaliczki;

	private Integer lp;

	/**
	 * Stored as a JPA element collection keyed by Cecha; clone copies it into a new HashMap, so it
	 * must be non-null before cloning.
	 */
	@ElementCollection
	private Map<Cecha, Boolean> wartosciCech;

	private BigDecimal licznik;

	private BigDecimal mianownik;

	@ManyToOne
	private Cena cena;

	@ManyToOne
	private Parametr parametr;

	@ManyToOne
	private Powierzchnia powierzchnia;

	@ManyToOne
	private Norma norma1;

	@ManyToOne
	private Norma norma2;

	/**
	 * The inverse side, owned by SkladnikZaliczki.wariantAlgorytmuSkladnikaZaliczki.
	 * CascadeType.ALL propagates persist, merge and remove to the components. Because loading is
	 * LAZY, reading the set outside an open persistence context can fail.
	 */
	@OneToMany(mappedBy = "wariantAlgorytmuSkladnikaZaliczki", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	private Set<SkladnikZaliczki> skladnikiZaliczki;

	@Transient
	private Boolean nieaktywny;

	@Transient
	private List<Norma> normy;

	@Transient
	private Map<Integer, Boolean> wartosciCechWgId;

	public AlgorytmSkladnikaZaliczki getAlgorytmSkladnikaZaliczki() {
		return algorytmSkladnikaZaliczki;
	}

	public void setAlgorytmSkladnikaZaliczki(AlgorytmSkladnikaZaliczki algorytmSkladnikaZaliczki) {
		this.algorytmSkladnikaZaliczki = algorytmSkladnikaZaliczki;
	}

	public Integer getLp() {
		return lp;
	}

	public void setLp(Integer lp) {
		this.lp = lp;
	}

	public Map<Cecha, Boolean> getWartosciCech() {
		return wartosciCech;
	}

	public void setWartosciCech(Map<Cecha, Boolean> wartosciCech) {
		this.wartosciCech = wartosciCech;
	}

	public BigDecimal getLicznik() {
		return licznik;
	}

	public void setLicznik(BigDecimal licznik) {
		this.licznik = licznik;
	}

	public BigDecimal getMianownik() {
		return mianownik;
	}

	public void setMianownik(BigDecimal mianownik) {
		this.mianownik = mianownik;
	}

	public Cena getCena() {
		return cena;
	}

	public void setCena(Cena cena) {
		this.cena = cena;
	}

	public Parametr getParametr() {
		return parametr;
	}

	public void setParametr(Parametr parametr) {
		this.parametr = parametr;
	}

	public Powierzchnia getPowierzchnia() {
		return powierzchnia;
	}

	public void setPowierzchnia(Powierzchnia powierzchnia) {
		this.powierzchnia = powierzchnia;
	}

	public Norma getNorma1() {
		return norma1;
	}

	public void setNorma1(Norma norma1) {
		this.norma1 = norma1;
	}

	public Norma getNorma2() {
		return norma2;
	}

	public void setNorma2(Norma norma2) {
		this.norma2 = norma2;
	}

	public List<Norma> getNormy() {
		return normy;
	}

	public void setNormy(List<Norma> normy) {
		this.normy = normy;
	}

	public Set<SkladnikZaliczki> getSkladnikiZaliczki() {
		return skladnikiZaliczki;
	}

	public void setSkladnikiZaliczki(Set<SkladnikZaliczki> skladnikiZaliczki) {
		this.skladnikiZaliczki = skladnikiZaliczki;
	}

	public Boolean getNieaktywny() {
		return nieaktywny;
	}

	public void setNieaktywny(Boolean nieaktywny) {
		this.nieaktywny = nieaktywny;
	}

	public Map<Integer, Boolean> getWartosciCechWgId() {
		return wartosciCechWgId;
	}

	public void setWartosciCechWgId(Map<Integer, Boolean> wartosciCechWgId) {
		this.wartosciCechWgId = wartosciCechWgId;
	}

	@Override
	public WariantAlgorytmuSkladnikaZaliczki clone() {
		// The copy gets no algorytmSkladnikaZaliczki, no skladnikiZaliczki and none of the
		// transient fields. Referenced entities such as cena or norma1 are shared, and only the
		// Cecha map gets a new container.
		WariantAlgorytmuSkladnikaZaliczki wariant = new WariantAlgorytmuSkladnikaZaliczki();
		wariant.setWartosciCech(new HashMap<Cecha, Boolean>(getWartosciCech()));
		wariant.setLp(getLp());
		wariant.setLicznik(getLicznik());
		wariant.setMianownik(getMianownik());
		wariant.setCena(getCena());
		wariant.setParametr(getParametr());
		wariant.setPowierzchnia(getPowierzchnia());
		wariant.setNorma1(getNorma1());
		wariant.setNorma2(getNorma2());
		return wariant;
	}

	@Override
	public String toString() {
		// Factors are added in a fixed order: fraction, parametr, powierzchnia, norms, cena. For
		// example, licznik 1, mianownik 2, parametr "A" and cena "B" give 1/2 x "A" x cena "B".
		List<String> czynniki = new ArrayList<>();
		// BigDecimal.compareTo ignores scale, so 1.00 counts as one. When both values are one, the
		// numeric factor is left out. When mianownik is not one, the fraction is shown even if
		// licznik is one.
		if (mianownik.compareTo(BigDecimal.ONE) != 0) {
			czynniki.add(licznik + "/" + mianownik);
		} else if (licznik.compareTo(BigDecimal.ONE) != 0) {
			czynniki.add(licznik + "");
		}
		if (parametr != null)
			czynniki.add("\"" + parametr.getNazwa() + "\"");
		if (powierzchnia != null)
			czynniki.add("powierzchnia \"" + powierzchnia.getNazwa() + "\"");
		if (norma1 != null) {
			// norma2 is only shown together with norma1; with both set they appear in brackets as
			// a sum.
			if (norma2 != null) {
				czynniki.add("(norma \"" + norma1.getNazwa() + "\" + norma \"" + norma2.getNazwa() + "\")");
			} else {
				czynniki.add("norma \"" + norma1.getNazwa() + "\"");
			}
		}
		if (cena != null)
			czynniki.add("cena \"" + cena.getNazwa() + "\"");
		return StringUtils.join(czynniki.toArray(), " x ");
	}
}

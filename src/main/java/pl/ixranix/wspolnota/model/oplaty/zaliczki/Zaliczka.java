/*
 * Persists a Zaliczka amount (wartosc) for a Strona, Lokal and Miesiac over the period poczatek to
 * koniec, together with its SkladnikZaliczki children. licznik and mianownik are transient and
 * derived through DateUtils.dniPomiedzy, from the period and from the month's day bounds.
 * getSkladnikiZaliczkiWgGrup groups the components by their group definition. All three are
 * computed on first access and cached, so later changes to the dates, month or component list do
 * not refresh them.
 */
package pl.ixranix.wspolnota.model.oplaty.zaliczki;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.NullSafeComparator;

@Entity
public class Zaliczka extends DomainObject {

	private BigDecimal wartosc;

	@ManyToOne(optional = false)
	private Strona strona;

	@ManyToOne(optional = false)
	private Lokal lokal;

	@ManyToOne(optional = false)
	private Miesiac miesiac;

	private Date poczatek;

	private Date koniec;

	@Transient
	private Integer licznik;

	@Transient
	private Integer mianownik;

	/**
	 * Children are cascaded and loaded in ascending id order, which also sets the order of
	 * components within each grouped list.
	 */
	@OneToMany(mappedBy = "zaliczka", cascade = CascadeType.ALL)
	@OrderBy("id")
	private List<SkladnikZaliczki> skladnikiZaliczki;

	@Transient
	private SortedMap<DefinicjaGrupySkladnikowZaliczki, List<SkladnikZaliczki>> skladnikiZaliczkiWgGrup;

	public BigDecimal getWartosc() {
		return wartosc;
	}

	public void setWartosc(BigDecimal wartosc) {
		this.wartosc = wartosc;
	}

	public List<SkladnikZaliczki> getSkladnikiZaliczki() {
		return skladnikiZaliczki;
	}

	public void setSkladnikiZaliczki(List<SkladnikZaliczki> skladnikiZaliczki) {
		this.skladnikiZaliczki = skladnikiZaliczki;
	}

	public Strona getStrona() {
		return strona;
	}

	public void setStrona(Strona strona) {
		this.strona = strona;
	}

	public Lokal getLokal() {
		return lokal;
	}

	public void setLokal(Lokal lokal) {
		this.lokal = lokal;
	}

	public Miesiac getMiesiac() {
		return miesiac;
	}

	public void setMiesiac(Miesiac miesiac) {
		this.miesiac = miesiac;
	}

	public Date getPoczatek() {
		return poczatek;
	}

	public void setPoczatek(Date poczatek) {
		this.poczatek = poczatek;
	}

	public Date getKoniec() {
		return koniec;
	}

	/**
	 * Returns koniec shifted back one day through DateUtils.addDays.
	 */
	public Date getKoniecMinus1() {
		return DateUtils.addDays(getKoniec(), -1);
	}

	public void setKoniec(Date koniec) {
		this.koniec = koniec;
	}

	public Integer getLicznik() {
		// Computed from poczatek and koniec only once, so both dates must be set before the first
		// call.
		if (licznik == null)
			licznik = DateUtils.dniPomiedzy(poczatek, koniec);
		return licznik;
	}

	public Integer getMianownik() {
		// The bounds are the month's first day and the day after its last day; getMiesiac() must
		// be non-null on the first call.
		if (mianownik == null)
			mianownik = DateUtils.dniPomiedzy(getMiesiac().getPierwszyDzien(), getMiesiac().getOstatniDzienPlus1());
		return mianownik;
	}

	public SortedMap<DefinicjaGrupySkladnikowZaliczki, List<SkladnikZaliczki>> getSkladnikiZaliczkiWgGrup() {
		if (skladnikiZaliczkiWgGrup == null) {
			// Each component must have a non-null DefinicjaSkladnikaZaliczki. Its group becomes
			// the key in a TreeMap ordered by NullSafeComparator, and the first component seen for
			// a group creates that group's list.
			skladnikiZaliczkiWgGrup = new TreeMap<>(new NullSafeComparator<DefinicjaGrupySkladnikowZaliczki>());
			for (SkladnikZaliczki skladnikZaliczki : getSkladnikiZaliczki()) {
				DefinicjaSkladnikaZaliczki definicja = skladnikZaliczki.getDefinicjaSkladnikaZaliczki();
				DefinicjaGrupySkladnikowZaliczki grupa = definicja.getDefinicjaGrupySkladnikowZaliczki();
				if (!skladnikiZaliczkiWgGrup.containsKey(grupa))
					skladnikiZaliczkiWgGrup.put(grupa, new ArrayList<SkladnikZaliczki>());
				skladnikiZaliczkiWgGrup.get(grupa).add(skladnikZaliczki);
			}
		}
		return skladnikiZaliczkiWgGrup;
	}
}

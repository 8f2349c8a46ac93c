/*
 * Persists a named Cecha with an optional opis and a wbudowana flag. It sits outside the
 * AbstrakcyjnyParametr hierarchy but mirrors its copy constructor, getClazz and toString.
 * nowaWartoscCechy creates a WartoscCechy bound to this Cecha, an object and a month. clone goes
 * through the copy constructor, so the copy keeps the same id.
 */
package pl.ixranix.wspolnota.model.parametry;

import javax.persistence.Entity;

import org.hibernate.validator.constraints.NotEmpty;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;

@Entity
public class Cecha extends DomainObject {

	@NotEmpty
	private String nazwa;

	private String opis;

	private Boolean wbudowana;

	public Cecha() {
	}

	public Cecha(Cecha cecha) {
		setId(cecha.getId());
		setNazwa(cecha.getNazwa());
		setOpis(cecha.getOpis());
		setWbudowana(cecha.getWbudowana());
	}

	public WartoscCechy nowaWartoscCechy(AbstrakcyjnyObiekt obiekt, Miesiac miesiac) {
		return new WartoscCechy(obiekt, this, miesiac);
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public Boolean getWbudowana() {
		return wbudowana;
	}

	public void setWbudowana(Boolean wbudowana) {
		this.wbudowana = wbudowana;
	}

	public boolean wbudowana() {
		// A null flag counts as false.
		if (getWbudowana() != null && getWbudowana())
			return true;
		return false;
	}

	public String getClazz() {
		return this.getClass()
				.getSimpleName()
				.toLowerCase();
	}

	@Override
	public String toString() {
		// Wraps the name in single quotes, for example cecha 'X'.
		return new StringBuilder(getClazz()).append(" '").append(nazwa).append("'").toString();
	}

	@Override
	public Cecha clone() {
		return new Cecha(this);
	}
}

/*
 * Entity for a dated entry tied to one Wspolnota and one Uzytkownik, with a title and a longer
 * description. Both dates keep only the calendar day, so any time part set on them is dropped when
 * the row is stored and read back.
 */
package pl.ixranix.wspolnota.model.powiadomienia;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@Entity
public class Wydarzenie extends DomainObject {

	@ManyToOne
	private Wspolnota wspolnota;

	@ManyToOne
	private Uzytkownik uzytkownik;

	/**
	 * TemporalType.DATE maps to an SQL DATE column; the time of day is not saved.
	 */
	@Temporal(TemporalType.DATE)
	private Date data;

	@Temporal(TemporalType.DATE)
	private Date dataDodania;

	private String tytul;

	/**
	 * Raises the generated column length from the provider's default to 4000 characters; longer
	 * text does not fit a column created from this mapping.
	 */
	@Column(length = 4000)
	private String opis;

	public Wspolnota getWspolnota() {
		return wspolnota;
	}

	public void setWspolnota(Wspolnota wspolnota) {
		this.wspolnota = wspolnota;
	}

	public Uzytkownik getUzytkownik() {
		return uzytkownik;
	}

	public void setUzytkownik(Uzytkownik uzytkownik) {
		this.uzytkownik = uzytkownik;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getDataDodania() {
		return dataDodania;
	}

	public void setDataDodania(Date dataDodania) {
		this.dataDodania = dataDodania;
	}

	public String getTytul() {
		return tytul;
	}

	public void setTytul(String tytul) {
		this.tytul = tytul;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

}

/*
 * Entity that links a Lokal to two Strona references, stronaMinus and stronaPlus, under a required
 * date. Records are ordered by that date. idStrony is transient and is not saved, so it carries
 * only a side id while the record is being edited.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import pl.ixranix.wspolnota.model.DomainObject;

@Entity
public class PrzypisanieWlasnosci extends DomainObject implements Comparable<PrzypisanieWlasnosci> {

	@Temporal(TemporalType.DATE)
	@NotNull(message = "Wybierz datę!")
	private Date data;
	@ManyToOne
	private Lokal lokal;
	@ManyToOne
	private Strona stronaMinus;
	@ManyToOne
	private Strona stronaPlus;
	@Transient
	private Integer idStrony;

	public Date getData() {
		return data;
	}

	public void setStronaMinus(Strona stronaMinus) {
		this.stronaMinus = stronaMinus;
	}

	public Lokal getLokal() {
		return lokal;
	}

	public void setLokal(Lokal lokal) {
		this.lokal = lokal;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Strona getStronaMinus() {
		return stronaMinus;
	}

	public Strona getStronaPlus() {
		return stronaPlus;
	}

	public void setStronaPlus(Strona stronaPlus) {
		this.stronaPlus = stronaPlus;
	}

	public Integer getIdStrony() {
		return idStrony;
	}

	public void setIdStrony(Integer idStrony) {
		this.idStrony = idStrony;
	}

	/**
	 * Both dates must be non-null; records with the same date compare as 0, so their order after
	 * sorting is not set by this method.
	 */
	@Override
	public int compareTo(PrzypisanieWlasnosci pw) {
		return getData().compareTo(pw.getData());
	}

}

/*
 * A persistent counter owned by a Wspolnota and identified by two keys, of which only klucz1
 * carries a not-empty constraint. It holds the current value, which zwiekszWartosc advances by
 * one, and an in-memory used flag set when a number is read from it.
 */
package pl.ixranix.wspolnota.model;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@Entity
public class Autonumer extends DomainObject{

	@ManyToOne
	private Wspolnota wspolnota;
	@NotEmpty(message = "Wprowadź klucz 1!")
	private String klucz1;
	private String klucz2;
	@NotNull(message = "Wprowadź wartość!")
	private Integer wartosc;
	/**
	 * JPA optimistic locking version, so a stale concurrent update of the same counter fails
	 * rather than overwriting the newer value.
	 */
	@Version
	private Integer version;
	/**
	 * Not persisted, so it is null after loading from the database and only lives in memory.
	 */
	@Transient
	private Boolean uzyty;
	
	public Autonumer() {
	}
	
	public Autonumer(Wspolnota wspolnota, String klucz1, String klucz2) {
		this.wspolnota = wspolnota;
		this.klucz1 = klucz1;
		this.klucz2 = klucz2;
		// The first number read from a fresh counter is therefore 1.
		this.wartosc = 1;
		this.version = 0;
	}

	public Wspolnota getWspolnota() {
		return wspolnota;
	}

	public void setWspolnota(Wspolnota wspolnota) {
		this.wspolnota = wspolnota;
	}

	public String getKlucz1() {
		return klucz1;
	}

	public void setKlucz1(String klucz1) {
		this.klucz1 = klucz1;
	}

	public String getKlucz2() {
		return klucz2;
	}

	public void setKlucz2(String klucz2) {
		this.klucz2 = klucz2;
	}

	public Integer getWartosc() {
		return wartosc;
	}

	public void setWartosc(Integer wartosc) {
		this.wartosc = wartosc;
	}

	public void zwiekszWartosc(){
		setWartosc(getWartosc()+1);
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Boolean getUzyty() {
		return uzyty;
	}

	public boolean isUzyty() {
		// Null counts as not used.
		if(getUzyty()!=null && getUzyty()){
			return true;
		}
		return false;
	}
	
	public void setUzyty(Boolean uzyty) {
		this.uzyty = uzyty;
	}

}

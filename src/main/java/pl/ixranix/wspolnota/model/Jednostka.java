/*
 * An entity with a required symbol that is unique in its table, a required name and a wbudowana
 * flag that defaults to false.
 */
package pl.ixranix.wspolnota.model;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(uniqueConstraints = {@UniqueConstraint(columnNames = {"symbol"})})
public class Jednostka extends DomainObject{

	@NotEmpty(message = "Wprowadź symbol!")
	private String symbol;
	@NotEmpty(message = "Uzupełnij nazwę!")
	private String nazwa;
	private Boolean wbudowana = false;
	
	public Jednostka() {
	}
	
	public Jednostka(String symbol, String nazwa) {
		this.symbol = symbol;
		this.nazwa = nazwa;
	}
	
	// Copies id, symbol and nazwa only; wbudowana keeps its false default, so a clone of an entry
	// marked wbudowana reports wbudowana() as false.
	public Jednostka(Jednostka jednostka) {
		setId(jednostka.getId());
		setSymbol(jednostka.getSymbol());
		setNazwa(jednostka.getNazwa());
	}
	
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getNazwa() {
		return nazwa;
	}
	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public Boolean getWbudowana() {
		return wbudowana;
	}
	public void setWbudowana(Boolean wbudowana) {
		this.wbudowana = wbudowana;
	}
	
	// Null counts as false.
	public boolean wbudowana(){
		if(getWbudowana()!=null && getWbudowana()){
			return true;
		}
		return false;
	}
	
	// Overrides Object.clone with a copy built by the copy constructor instead of calling
	// super.clone.
	@Override
	public Jednostka clone(){
		return new Jednostka(this);
	}
	
}

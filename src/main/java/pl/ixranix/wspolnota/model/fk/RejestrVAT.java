/*
 * Entity for a VAT register with a symbol, a name and an operation type. typ is stored as the
 * constant's name, so reordering TypOperacji leaves stored rows valid, while renaming a constant
 * breaks them.
 */
package pl.ixranix.wspolnota.model.fk;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import pl.ixranix.wspolnota.model.DomainObject;

@Entity
public class RejestrVAT extends DomainObject {

	private String symbol;

	private String nazwa;

	@Enumerated(EnumType.STRING)
	private TypOperacji typ;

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

	public TypOperacji getTyp() {
		return typ;
	}

	public void setTyp(TypOperacji typ) {
		this.typ = typ;
	}

}

/*
 * Plain bean carrying the inputs of a report request: a date range and two BigDecimal values named
 * mnoznik and minimum.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.math.BigDecimal;
import java.util.Date;

public class Zaleglosci {

	/**
	 * Nothing here checks for nulls or that dataOd precedes dataDo; the values reach their reader
	 * as bound.
	 */
	private Date dataOd;
	private Date dataDo;
	private BigDecimal mnoznik;
	private BigDecimal minimum;

	public Date getDataOd() {
		return dataOd;
	}

	public void setDataOd(Date dataOd) {
		this.dataOd = dataOd;
	}

	public Date getDataDo() {
		return dataDo;
	}

	public void setDataDo(Date dataDo) {
		this.dataDo = dataDo;
	}

	public BigDecimal getMnoznik() {
		return mnoznik;
	}

	public void setMnoznik(BigDecimal mnoznik) {
		this.mnoznik = mnoznik;
	}

	public BigDecimal getMinimum() {
		return minimum;
	}

	public void setMinimum(BigDecimal minimum) {
		this.minimum = minimum;
	}

}

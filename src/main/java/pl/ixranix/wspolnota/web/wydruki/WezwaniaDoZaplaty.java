/*
 * Plain holder of a single BigDecimal, minimalnaKwotaNaleznosci, read and written through a getter
 * and setter with no validation; it starts as null.
 */
package pl.ixranix.wspolnota.web.wydruki;

import java.math.BigDecimal;

public class WezwaniaDoZaplaty {

   private BigDecimal minimalnaKwotaNaleznosci;

   public BigDecimal getMinimalnaKwotaNaleznosci() {
      return minimalnaKwotaNaleznosci;
   }

   public void setMinimalnaKwotaNaleznosci(BigDecimal minimalnaKwotaNaleznosci) {
      this.minimalnaKwotaNaleznosci = minimalnaKwotaNaleznosci;
   }
}

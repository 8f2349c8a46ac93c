/*
 * Three kinds an account can be classified as; the enum holds no data.
 */
package pl.ixranix.wspolnota.model.fk;

public enum TypKonta {

	BILANSOWE, WYNIKOWE, POZABILANSOWE

}

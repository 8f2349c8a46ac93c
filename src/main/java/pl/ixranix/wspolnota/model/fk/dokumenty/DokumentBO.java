/*
 * A Dokument subclass with no fields or behaviour of its own, stored as a distinct row type in the
 * shared table.
 */
package pl.ixranix.wspolnota.model.fk.dokumenty;

import javax.persistence.Entity;

@Entity
public class DokumentBO extends Dokument {
	
}

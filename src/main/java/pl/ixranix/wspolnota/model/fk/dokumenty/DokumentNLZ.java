package pl.ixranix.wspolnota.model.fk.dokumenty;

import javax.persistence.Entity;

/**
 * Encja dokumentu NLZ
 */
@Entity
public class DokumentNLZ extends Dokument {
}

package pl.ixranix.wspolnota.model.fk.dokumenty;

import javax.persistence.Entity;

/**
 * Encja dokumentu NLR
 */
@Entity
public class DokumentNLR extends Dokument {
}

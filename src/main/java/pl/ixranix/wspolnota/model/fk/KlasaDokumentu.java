package pl.ixranix.wspolnota.model.fk;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * id is the simple class name of the document (Dokument's DTYPE value, e.g. DokumentPK).
 * autonumer and autotytul are Velocity templates; an empty one turns the feature off.
 */
@Entity
public class KlasaDokumentu {

	@Id
	private String id;

	private String nazwa;

	private String autonumer;

	private String autotytul;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public String getAutonumer() {
		return autonumer;
	}

	public void setAutonumer(String autonumer) {
		this.autonumer = autonumer;
	}

	public String getAutotytul() {
		return autotytul;
	}

	public void setAutotytul(String autotytul) {
		this.autotytul = autotytul;
	}

}

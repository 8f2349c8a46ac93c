/*
 * Base for entities keyed by a surrogate Integer that the JPA provider generates on persist; the
 * id stays null until then.
 */
package pl.ixranix.wspolnota.model;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@SuppressWarnings("serial")
@MappedSuperclass
public abstract class DomainObject implements Serializable {

	@Id
	@GeneratedValue
	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}

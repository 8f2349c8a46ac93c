/*
 * Binds a domain object by its integer id: text is parsed as an id and resolved through the
 * injected DAO, and a set object is shown as its id string, or empty when it or its id is null.
 */
package pl.ixranix.wspolnota.edytory;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.DomainObject;

public class DomainObjectEditor<T extends DomainObject> extends PropertyEditorSupport implements PropertyEditor{
	
	private GenericDAO<T,Integer> dao;
	
	public DomainObjectEditor(GenericDAO<T,Integer> dao) {
		this.dao = dao;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// Null or empty text gives null without a lookup; non-numeric text throws
		// NumberFormatException from Integer.valueOf.
		this.setValue(StringUtils.isNotEmpty(text) ? dao.znajdzPoId(Integer.valueOf(text)) : null);		
	}
	
	@Override
	public String getAsText() {
		DomainObject object = (DomainObject) this.getValue();
		return object!=null && object.getId()!=null ? object.getId().toString() : "";
	}
	
}

/*
 * Binds a KlasaDokumentu by its string id, which goes to the DAO as given without parsing, and
 * shows a set object as that same id.
 */
package pl.ixranix.wspolnota.edytory;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;

public class KlasaDokumentuEditor extends PropertyEditorSupport implements PropertyEditor {

	private KlasaDokumentuDAO klasaDokumentuDAO;
	
	public KlasaDokumentuEditor(KlasaDokumentuDAO klasaDokumentuDAO) {
		this.klasaDokumentuDAO = klasaDokumentuDAO;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// Null or empty text clears the value without a lookup; any other text, including one with
		// surrounding spaces, is passed to the DAO unchanged.
		this.setValue(StringUtils.isNotEmpty(text) ? klasaDokumentuDAO.znajdzPoId(text) : null);
	}
	
	@Override
	public String getAsText() {
		KlasaDokumentu klasaDokumentu = (KlasaDokumentu) this.getValue();
		return klasaDokumentu!=null ? klasaDokumentu.getId() : "";
	}

}

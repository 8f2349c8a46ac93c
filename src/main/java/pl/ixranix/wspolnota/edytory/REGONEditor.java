/*
 * Turns text into a REGON after dropping every non-digit; 9-digit and 14-digit numbers are both
 * accepted, so "12-345" with five digits throws IllegalArgumentException, and null or digit-free
 * text clears the value.
 */
package pl.ixranix.wspolnota.edytory;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import pl.ixranix.wspolnota.model.ewidencja.REGON;

public class REGONEditor extends PropertyEditorSupport implements PropertyEditor{

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		String numer = text!=null ? text.replaceAll("\\D","") : "";
		if(!numer.isEmpty()){
			if(numer.length()!=9 && numer.length()!=14){
				throw new IllegalArgumentException();
			}
			setValue(new REGON(numer));
		} else {
			setValue(null);
		}
	}

	@Override
	public String getAsText() {
		REGON regon = (REGON) getValue();
		return regon!=null ? regon.toString() : "";
	}

}

/*
 * Turns text into an NRB after dropping every non-digit, so spaces between digit groups are
 * ignored; anything but exactly 26 digits throws IllegalArgumentException, and null or digit-free
 * text clears the value.
 */
package pl.ixranix.wspolnota.edytory;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import pl.ixranix.wspolnota.model.ewidencja.NRB;

public class NRBEditor extends PropertyEditorSupport implements PropertyEditor{

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		String numer = text!=null ? text.replaceAll("\\D","") : "";
		if(!numer.isEmpty()){
			if(numer.length()!=26){
				throw new IllegalArgumentException();
			}
			setValue(new NRB(numer));
		} else {
			setValue(null);
		}
	}

	@Override
	public String getAsText() {
		NRB nrb = (NRB)getValue();
		return nrb!=null ? nrb.toString() : "";
	}

}

/*
 * Turns text into a NIP after dropping every non-digit, so "123-456-78-90" becomes 1234567890; any
 * result other than ten digits throws IllegalArgumentException, and null or digit-free text clears
 * the value.
 */
package pl.ixranix.wspolnota.edytory;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import pl.ixranix.wspolnota.model.ewidencja.NIP;

public class NIPEditor extends PropertyEditorSupport implements PropertyEditor{

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		String numer = text!=null ? text.replaceAll("\\D","") : "";
		if(!numer.isEmpty()){
			if(numer.length()!=10){
				throw new IllegalArgumentException();
			}
			setValue(new NIP(numer));
		} else {
			setValue(null);
		}
	}

	@Override
	public String getAsText() {
		NIP nip = (NIP)getValue();
		return nip!=null ? nip.toString() : "";
	}

}

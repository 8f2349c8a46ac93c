/*
 * Converts text to a mail Address and back for property binding; text that InternetAddress rejects
 * yields a null value instead of an exception, and a null value is shown as an empty string.
 */
package pl.ixranix.wspolnota.edytory;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressEditor extends PropertyEditorSupport implements PropertyEditor {

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		try {
			Address address = new InternetAddress(text);
			this.setValue(address);
		} catch (AddressException e) {
			this.setValue(null);
		}
	}

	@Override
	public String getAsText() {
		Address address = (Address) this.getValue();
		return address!=null ? address.toString() : "";
	}

}

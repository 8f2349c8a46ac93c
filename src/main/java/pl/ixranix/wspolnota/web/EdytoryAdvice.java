/*
 * Hooks the value-type editors into Spring MVC data binding for all controllers, so request
 * strings bind to these embeddables.
 */
package pl.ixranix.wspolnota.web;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

import pl.ixranix.wspolnota.edytory.NIPEditor;
import pl.ixranix.wspolnota.edytory.NRBEditor;
import pl.ixranix.wspolnota.edytory.REGONEditor;
import pl.ixranix.wspolnota.model.ewidencja.NIP;
import pl.ixranix.wspolnota.model.ewidencja.NRB;
import pl.ixranix.wspolnota.model.ewidencja.REGON;

/**
 * Registers the NIP, REGON and NRB editors for every form.
 */
@ControllerAdvice
public class EdytoryAdvice {

	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// New editor instances are created for each binder, since a property editor holds the
		// value it is converting and must not be shared between requests.
		binder.registerCustomEditor(NIP.class, new NIPEditor());
		binder.registerCustomEditor(REGON.class, new REGONEditor());
		binder.registerCustomEditor(NRB.class, new NRBEditor());
	}

}

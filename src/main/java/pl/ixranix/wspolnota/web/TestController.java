/*
 * The /test request loads the object with id 1, sets its address's unit number to "999", saves it
 * and redirects to /spring/index.
 */
package pl.ixranix.wspolnota.web;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;

@Controller
public class TestController {

	@Autowired
	private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;

	@RequestMapping("/test")
	public String test() {

		AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(1);
		
		obiekt.getAdres().setNumerLokalu("999");
		
		abstrakcyjnyObiektDAO.zapisz(obiekt);

		// The redirect makes the browser request the index page afresh instead of rendering a view
		// here.
		return "redirect:/spring/index";
	}

}

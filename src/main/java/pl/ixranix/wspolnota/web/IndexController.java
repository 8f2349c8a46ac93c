/*
 * Maps the /index request to the jsp/index view without adding model data.
 */
package pl.ixranix.wspolnota.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class IndexController {

	@RequestMapping("/index")
	public String login() {
		return "jsp/index";
	}

}

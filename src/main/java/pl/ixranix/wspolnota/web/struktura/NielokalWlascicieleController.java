/*
 * Sends owner-page requests for a non-unit object straight to that object's main page, e.g.
 * /budynek/7/wlasciciele becomes redirect:/spring/budynek/7.
 */
package pl.ixranix.wspolnota.web.struktura;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/{klasaObiektu}/{idObiektu}/wlasciciele")
public class NielokalWlascicieleController {

    @RequestMapping(method = RequestMethod.GET)
    public String get(@PathVariable("klasaObiektu") String klasaObiektu, @PathVariable("idObiektu") Integer idObiektu) {
        return String.format("redirect:/spring/%s/%d", klasaObiektu, idObiektu);
    }
}

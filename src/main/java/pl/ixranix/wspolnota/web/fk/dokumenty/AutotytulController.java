/*
 * Returns a plain-text title for a pair of account numbers, Wn and Ma, given as query parameters.
 * The single GET handler tests the pair against the regex patterns of every Autotytul rule from
 * autotytulDAO. For a matching rule it loads both accounts in the current user's year and renders
 * that rule's Velocity template, with the accounts available as kontoWn and kontoMa.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.ixranix.wspolnota.dao.fk.AutotytulDAO;
import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.model.fk.Autotytul;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping("/autotytul")
public class AutotytulController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private AutotytulDAO autotytulDAO;
    
    @Autowired
    private KontoDAO kontoDAO;

    
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public String get(@RequestParam("nrKontaWn") String nrKontaWn, @RequestParam("nrKontaMa") String nrKontaMa) {
        String tytul = "";
        for (Autotytul autotytul : autotytulDAO.znajdzWszystkie()) {
            // String.matches needs the whole number to fit the pattern. The loop keeps going after
            // a hit, so the last matching rule in the list sets the title. With no match at all
            // the empty string is returned.
            if (nrKontaWn.matches(autotytul.getWzorzecKontaWn())
                        && nrKontaMa.matches(autotytul.getWzorzecKontaMa())) {
                Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
                Konto kontoWn = kontoDAO.znajdzPoNumerze(idRoku, nrKontaWn);
                Konto kontoMa = kontoDAO.znajdzPoNumerze(idRoku, nrKontaMa);
                Context c = VelocityUtils.createContext();
                c.put("kontoWn", kontoWn);
                c.put("kontoMa", kontoMa);
                try {
                    tytul = VelocityUtils.evaluate(c, autotytul.getSzablon());
                } catch (Exception e) {
                    // A template that fails to render yields "???" instead of an error response.
                    tytul = "???";
                }
            }
        }
        return tytul;
    }
    
}

/*
 * Shows the meter page of an object. It loads the object named by the URL id into the "obiekt"
 * model attribute and gives the view the full list of installations.
 */
package pl.ixranix.wspolnota.web.struktura;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.media.Instalacja;

@Controller
@RequestMapping("/{klasaObiektu}/{idObiektu}/liczniki")
public class ObiektLicznikiController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
    @Autowired
    private InstalacjaDAO instalacjaDAO;

    /**
     * Runs before the handler and loads the object by id, whatever its type, despite the method's
     * name.
     */
    @ModelAttribute(value = "obiekt")
    public AbstrakcyjnyObiekt przygotujLokal(@PathVariable(value = "idObiektu") Integer idObiektu) {
        return abstrakcyjnyObiektDAO.znajdzPoId(idObiektu);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String lista(@ModelAttribute(value = "obiekt") AbstrakcyjnyObiekt obiekt, Model model) {
        // Every Instalacja is listed, not only those linked to this object.
        List<Instalacja> instalacje = instalacjaDAO.znajdzWszystkie();
        model.addAttribute("instalacje", instalacje);
        return "jsp/media/obiektLiczniki";
    }
}

/*
 * Shows the history page for one account. Before the only handler runs, two @ModelAttribute
 * methods load into the model the account named by the idKonta path segment and all account
 * groups. The handler just names the view, which reads both attributes. Unlike KontoController,
 * nothing here is kept in the session.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Zespol;

@Controller
@RequestMapping("/konto/{idKonta}/historia")
public class KontoHistoriaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private KontoDAO kontoDAO;
    @Autowired
    private GrupaKontDAO grupaKontDAO;

    @ModelAttribute("grupyKont")
    public List<Zespol> przygotujGrupyKont() {
        return grupaKontDAO.znajdzWszystkie();
    }

    @ModelAttribute("konto")
    public Konto przygotujKonto(@PathVariable("idKonta") Integer idKonta) {
        return kontoDAO.znajdzPoId(idKonta);
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get(@PathVariable("idKonta") Integer idKonta) {
        return "jsp/fk/kontoHistoria";
    }
}

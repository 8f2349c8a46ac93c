/*
 * Lists the settlement component definitions of the logged-in user's community and deletes one by
 * id. Deletion loads the definition, has SecurityContextUtils.sprawdzWspolnote check its
 * community, removes it and then redirects back to the list, so the list is rebuilt by a fresh
 * request.
 */
package pl.ixranix.wspolnota.web.oplaty;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;

import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaRozliczeniaDAO;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@SessionAttributes({"definicjaSkladnikaRozliczenia", "definicjeGrupSkladnikowRozliczenia"})
@RequestMapping("/definicjeSkladnikowRozliczenia")
public class DefinicjeSkladnikowRozliczeniaController {

  private final Logger logger = LoggerFactory.getLogger(DefinicjeSkladnikowRozliczeniaController.class);

  @Autowired
  private DefinicjaSkladnikaRozliczeniaDAO definicjaSkladnikaRozliczeniaDAO;

  // Only definitions of the logged-in user's community are listed; the community is read from the
  // security context.
  @RequestMapping("/lista")
  public String lista(Model model) {
    List<DefinicjaSkladnikaRozliczenia> definicjeSkladnikowRozliczenia = definicjaSkladnikaRozliczeniaDAO.znajdzWszystkie(SecurityContextUtils.getUzytkownik().getWspolnota());
    model.addAttribute("definicjeSkladnikowRozliczenia", definicjeSkladnikowRozliczenia);
    return "jsp/oplaty/definicjeSkladnikowRozliczenia";
  }

  // The community check runs on the loaded definition before usun, so deletion happens only when
  // that check returns without throwing. The redirect means that reloading the resulting page
  // repeats only the listing.
  @RequestMapping("/usuwanie")
  public String usuwanieSkladnika(@RequestParam("idDefinicjiSkladnikaRozliczenia") Integer idDefinicjiSkladnikaRozliczenia, Model model) {
    DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia = definicjaSkladnikaRozliczeniaDAO.znajdzPoId(idDefinicjiSkladnikaRozliczenia);
    SecurityContextUtils.sprawdzWspolnote(definicjaSkladnikaRozliczenia.getWspolnota());
    definicjaSkladnikaRozliczeniaDAO.usun(definicjaSkladnikaRozliczenia);
    return "redirect:/spring/definicjeSkladnikowRozliczenia/lista";
  }

}

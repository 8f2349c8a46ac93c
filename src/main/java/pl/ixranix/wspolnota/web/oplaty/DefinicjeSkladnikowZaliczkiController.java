/*
 * Lists the advance-payment component definitions of the logged-in user's community and deletes
 * one by id. Deletion loads the definition, has SecurityContextUtils.sprawdzWspolnote check its
 * community, removes it and then redirects back to the list, so the view is always rebuilt from a
 * fresh query.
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

import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaZaliczkiDAO;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@SessionAttributes({"definicjaSkladnikaZaliczki", "definicjeGrupSkladnikowZaliczki"})
@RequestMapping("/definicjeSkladnikowZaliczki")
public class DefinicjeSkladnikowZaliczkiController {

  private final Logger logger = LoggerFactory.getLogger(DefinicjeSkladnikowZaliczkiController.class);

  @Autowired
  private DefinicjaSkladnikaZaliczkiDAO definicjaSkladnikaZaliczkiDAO;

  // Only definitions of the logged-in user's community are listed; the community is read from the
  // security context.
  @RequestMapping("/lista")
  public String lista(Model model) {
    List<DefinicjaSkladnikaZaliczki> definicjeSkladnikowZaliczki = definicjaSkladnikaZaliczkiDAO.znajdzWszystkie(SecurityContextUtils.getUzytkownik().getWspolnota());
    model.addAttribute("definicjeSkladnikowZaliczki", definicjeSkladnikowZaliczki);
    return "jsp/oplaty/definicjeSkladnikowZaliczki";
  }

  // The community check runs on the loaded definition before usun, so deletion happens only when
  // that check returns without throwing. The redirect means that reloading the resulting page
  // repeats only the listing.
  @RequestMapping("/usuwanie")
  public String usuwanieSkladnika(@RequestParam("idDefinicjiSkladnikaZaliczki") Integer idDefinicjiSkladnikaZaliczki, Model model) {
    DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki = definicjaSkladnikaZaliczkiDAO.znajdzPoId(idDefinicjiSkladnikaZaliczki);
    SecurityContextUtils.sprawdzWspolnote(definicjaSkladnikaZaliczki.getWspolnota());
    definicjaSkladnikaZaliczkiDAO.usun(definicjaSkladnikaZaliczki);
    return "redirect:/spring/definicjeSkladnikowZaliczki/lista";
  }

}

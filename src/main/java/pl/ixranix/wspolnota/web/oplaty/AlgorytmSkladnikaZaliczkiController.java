/*
 * Serves the form for editing the month-by-month calculation algorithm of an advance-payment
 * component definition, and saves either the whole algorithm or only the definition. The GET
 * handler loads the definition for the user's community and picks the month. It then clones the
 * algorithm found for that month or builds an empty one, turns its variants into form-friendly
 * shapes (feature values keyed by id, norms as a list) and pads them to eight. The algorithm then
 * stays in the session, so both POST handlers bind onto that same instance. Saving the algorithm
 * deletes advances charged from the chosen month and the algorithms from that month on, then
 * stores the new one.
 */
package pl.ixranix.wspolnota.web.oplaty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.SkladnikZaliczkiDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowZaliczkiDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.dao.oplaty.AlgorytmSkladnikaZaliczkiDAO;
import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaZaliczkiDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.AlgorytmSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaGrupySkladnikowZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.SkladnikZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.WariantAlgorytmuSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.AlgorytmSkladnikaZaliczkiValidator;
import pl.ixranix.wspolnota.walidacja.DefinicjaSkladnikaZaliczkiValidator;

/**
 * Keeps algorytmSkladnikaZaliczki and miesiace in the HTTP session once the GET handler adds them,
 * so POST handlers bind request fields onto the stored algorithm rather than a new object. Only
 * zapiszSkladnik calls setComplete to drop them.
 */
@Controller
@SessionAttributes({"algorytmSkladnikaZaliczki", "miesiace"})
@RequestMapping("/algorytmSkladnikaZaliczki")
public class AlgorytmSkladnikaZaliczkiController {

  private final Logger logger = LoggerFactory.getLogger(AlgorytmSkladnikaZaliczkiController.class);

  @Autowired
  private DefinicjaSkladnikaZaliczkiDAO definicjaSkladnikaZaliczkiDAO;
  @Autowired
  private AlgorytmSkladnikaZaliczkiDAO algorytmSkladnikaZaliczkiDAO;
  @Autowired
  private MiesiacDAO miesiacDAO;
  @Autowired
  private CechaDAO cechaDAO;
  @Autowired
  private ParametrDAO parametrDAO;
  @Autowired
  private PowierzchniaDAO powierzchniaDAO;
  @Autowired
  private NormaDAO normaDAO;
  @Autowired
  private CenaDAO cenaDAO;
  @Autowired
  private SkladnikZaliczkiDAO skladnikZaliczkiDAO;
  @Autowired
  private UzytkownikDAO uzytkownikDAO;
  @Autowired
  private DefinicjaGrupySkladnikowZaliczkiDAO definicjaGrupySkladnikowZaliczkiDAO;
  @Autowired
  private StawkaVATDAO stawkaVATDAO;
  @Autowired
  private WspolnotaDAO wspolnotaDAO;
  @Autowired
  private DefinicjaSkladnikaZaliczkiValidator definicjaSkladnikaZaliczkiValidator;
  @Autowired
  private AlgorytmSkladnikaZaliczkiValidator algorytmSkladnikaZaliczkiValidator;

  // Each @ModelAttribute method below runs before every handler here and puts a full list from its
  // DAO into the model for the form's select lists. They are reloaded on every request, including
  // POSTs that re-render the form after errors.
  @ModelAttribute("definicjeGrupSkladnikowZaliczki")
  public List<DefinicjaGrupySkladnikowZaliczki> przygotujDefinicjeGrupSkladnikowZaliczki() {
    return definicjaGrupySkladnikowZaliczkiDAO.znajdzWszystkie();
  }

  @ModelAttribute("cechy")
  public List<Cecha> przygotujCechy() {
    return cechaDAO.znajdzWszystkie();
  }

  @ModelAttribute("parametry")
  public List<Parametr> przygotujParametry() {
    return parametrDAO.znajdzWszystkie();
  }

  @ModelAttribute("powierzchnie")
  public List<Powierzchnia> przygotujPowierzchnie() {
    return powierzchniaDAO.znajdzWszystkie();
  }

  @ModelAttribute("normy")
  public List<Norma> przygotujNormy() {
    return normaDAO.znajdzWszystkie();
  }

  @ModelAttribute("ceny")
  public List<Cena> przygotujCeny() {
    return cenaDAO.znajdzWszystkie();
  }

  @ModelAttribute("stawkiVAT")
  public List<StawkaVAT> przygotujStawkiVAT() {
    return stawkaVATDAO.znajdzWszystkie();
  }

  // Lets ids posted from select fields be turned back into entities through the matching DAO.
  // Cecha gets no editor because feature values are posted keyed by id and are mapped back by hand
  // in zapiszAlgorytm.
  @InitBinder
  protected void initBinder(WebDataBinder binder, WebRequest request) {
    binder.registerCustomEditor(DefinicjaGrupySkladnikowZaliczki.class, new DomainObjectEditor<>(definicjaGrupySkladnikowZaliczkiDAO));
    binder.registerCustomEditor(StawkaVAT.class, new DomainObjectEditor<>(stawkaVATDAO));
    binder.registerCustomEditor(Parametr.class, new DomainObjectEditor<>(parametrDAO));
    binder.registerCustomEditor(Powierzchnia.class, new DomainObjectEditor<>(powierzchniaDAO));
    binder.registerCustomEditor(Norma.class, new DomainObjectEditor<>(normaDAO));
    binder.registerCustomEditor(Cena.class, new DomainObjectEditor<>(cenaDAO));

  }

  // Both parameters are optional. Without a definition id a new, unsaved definition is shown;
  // without a month id the default unclosed month of the user's year is used.
  @RequestMapping(method = RequestMethod.GET)
  public String przygotujFormularz(@RequestParam(value = "idDefinicjiSkladnikaZaliczki", required = false) Integer idDefinicjiSkladnikaZaliczki,
                                   @RequestParam(value = "idMiesiaca", required = false) Integer idMiesiaca,
                                   Model model) {

    // Reloads the community and the user through the DAOs by the ids held in the security context,
    // and uses those entities below.
    Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
    Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());

    DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki = idDefinicjiSkladnikaZaliczki != null ? definicjaSkladnikaZaliczkiDAO.znajdzPoId(idDefinicjiSkladnikaZaliczki) : new DefinicjaSkladnikaZaliczki();
    // Rejects a definition that belongs to another community. A new definition has no community
    // yet and passes, and the next line assigns it the user's community.
    if (definicjaSkladnikaZaliczki.getWspolnota() != null && !Objects.equals(definicjaSkladnikaZaliczki.getWspolnota().getId(), wspolnota.getId())) {
      throw new IllegalArgumentException("Nieprawidłowy identyfikator definicji składnika zaliczki");
    }
    definicjaSkladnikaZaliczki.setWspolnota(wspolnota);
    model.addAttribute("definicjaSkladnikaZaliczki", definicjaSkladnikaZaliczki);

    Miesiac miesiac = idMiesiaca != null ? miesiacDAO.znajdzPoId(idMiesiaca) : uzytkownik.getRok().getDomyslnyNiezamknietyMiesiac();

    model.addAttribute("miesiac", miesiac);

    Rok rok = uzytkownik.getRok();
    // Only the visible months of the user's year are offered. This list is kept in the session
    // with the algorithm.
    List<Miesiac> miesiace = rok.getMiesiaceWidoczne();
    model.addAttribute("miesiace", miesiace);

    // An algorithm is looked up only for an existing definition, and the form then works on a
    // clone of the one found. Otherwise an empty algorithm with no variants is built for the
    // definition and the chosen month.
    AlgorytmSkladnikaZaliczki algorytmSkladnikaZaliczki = idDefinicjiSkladnikaZaliczki != null ? definicjaSkladnikaZaliczki.getAlgorytmSkladnikaZaliczki(miesiac) : null;
    if (algorytmSkladnikaZaliczki != null) {
      algorytmSkladnikaZaliczki = algorytmSkladnikaZaliczki.clone();
    } else {
      algorytmSkladnikaZaliczki = new AlgorytmSkladnikaZaliczki();
      algorytmSkladnikaZaliczki.setDefinicjaSkladnikaZaliczki(definicjaSkladnikaZaliczki);
      algorytmSkladnikaZaliczki.setMiesiac(miesiac);
      algorytmSkladnikaZaliczki.setWarianty(new ArrayList<WariantAlgorytmuSkladnikaZaliczki>());
    }

    // Sets the chosen month on the clone too, so the edited algorithm always carries the month
    // shown in the form, whatever month the found algorithm had.
    algorytmSkladnikaZaliczki.setMiesiac(miesiac);

    // Converts each stored variant for the form. Feature values keyed by Cecha become keyed by
    // feature id, which the form binds to. The two single norm fields become a list that skips
    // nulls. Example: norma1 null and norma2 set gives a one-element list, which zapiszAlgorytm
    // writes back as norma1.
    for (WariantAlgorytmuSkladnikaZaliczki w : algorytmSkladnikaZaliczki.getWarianty()) {
      Map<Integer, Boolean> wartosciCechWgId = new HashMap<>();
      for (Cecha cecha : w.getWartosciCech().keySet()) {
        wartosciCechWgId.put(cecha.getId(), w.getWartosciCech().get(cecha));
      }

      w.setWartosciCechWgId(wartosciCechWgId);
      w.setNormy(new ArrayList<>());
      if (w.getNorma1() != null) {
        w.getNormy().add(w.getNorma1());
      }
      if (w.getNorma2() != null) {
        w.getNormy().add(w.getNorma2());
      }
    }

    // Formularz zawsze pokazuje 8 wariantów; brakujące uzupełniamy nieaktywnymi
    for (Integer i = algorytmSkladnikaZaliczki.getWarianty().size(); i < 8; i++) {
      // Example: with 3 stored variants the loop runs for i = 3 to 7 and adds variants with lp 4
      // to 8. Each is inactive, has licznik and mianownik of 1 and empty feature maps, so the form
      // can bind to any of them. With eight or more stored variants nothing is added.
      WariantAlgorytmuSkladnikaZaliczki w = new WariantAlgorytmuSkladnikaZaliczki();
      w.setAlgorytmSkladnikaZaliczki(algorytmSkladnikaZaliczki);
      w.setLp(i + 1);
      w.setNieaktywny(true);
      w.setLicznik(BigDecimal.ONE);
      w.setMianownik(BigDecimal.ONE);

      Map<Cecha, Boolean> wartosciCech = new HashMap<>();
      Map<Integer, Boolean> wartosciCechWgId = new HashMap<>();
      w.setWartosciCech(wartosciCech);
      w.setWartosciCechWgId(wartosciCechWgId);

      algorytmSkladnikaZaliczki.getWarianty().add(w);
    }

    // Because of @SessionAttributes this object is stored in the session, and the POST handlers
    // receive this same instance.
    model.addAttribute("algorytmSkladnikaZaliczki", algorytmSkladnikaZaliczki);

    // Tells the view whether advances for this definition already exist from the chosen month on,
    // since zapiszAlgorytm deletes them on save.
    Boolean zapisSpowodujeUsuniecieZaliczek = !skladnikZaliczkiDAO.znajdzNaliczoneOd(definicjaSkladnikaZaliczki, miesiac).isEmpty();

    model.addAttribute("zapisSpowodujeUsuniecieZaliczek", zapisSpowodujeUsuniecieZaliczek);
    return "jsp/oplaty/algorytmSkladnikaZaliczki";
  }

  // Handles the zapiszAlgorytm button. Errors from @Valid, from the definition validator and from
  // the algorithm validator all go into one BindingResult. Any error re-renders the form from the
  // session object.
  @RequestMapping(method = RequestMethod.POST, params = "zapiszAlgorytm")
  public String zapiszAlgorytm(@ModelAttribute("algorytmSkladnikaZaliczki") @Valid AlgorytmSkladnikaZaliczki algorytmSkladnikaZaliczki, BindingResult result) {
    DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki = algorytmSkladnikaZaliczki.getDefinicjaSkladnikaZaliczki();
    // The nested path makes the definition validator's errors land on the
    // definicjaSkladnikaZaliczki.* fields of the form. Popping it first keeps the algorithm
    // validator's errors at the top level.
    result.pushNestedPath("definicjaSkladnikaZaliczki");
    definicjaSkladnikaZaliczkiValidator.validate(definicjaSkladnikaZaliczki, result);
    result.popNestedPath();

    algorytmSkladnikaZaliczkiValidator.validate(algorytmSkladnikaZaliczki, result);

    if (!result.hasErrors()) {
      Miesiac miesiac = algorytmSkladnikaZaliczki.getMiesiac();
      NavigableMap<Miesiac, AlgorytmSkladnikaZaliczki> mapaAlgorytmowSkladnikaZaliczki = definicjaSkladnikaZaliczki.getMapaAlgorytmowSkladnikaZaliczki();

      // Advances charged from the chosen month on are deleted first. Then every algorithm keyed at
      // or after that month (tailMap includes the month itself) is removed from the definition's
      // collection and from the database. Example: with algorithms from March and June, a save for
      // April removes only June's, and March's stays.
      for (SkladnikZaliczki skladnikZaliczki : skladnikZaliczkiDAO.znajdzNaliczoneOd(definicjaSkladnikaZaliczki, miesiac)) {
        skladnikZaliczkiDAO.usun(skladnikZaliczki);
      }

      for (AlgorytmSkladnikaZaliczki algorytm : mapaAlgorytmowSkladnikaZaliczki.tailMap(miesiac).values()) {
        definicjaSkladnikaZaliczki.getAlgorytmySkladnikaZaliczki().remove(algorytm);
        // Deletes the entity as loaded by id, not the instance held in the session.
        algorytmSkladnikaZaliczkiDAO.usun(algorytmSkladnikaZaliczkiDAO.znajdzPoId(algorytm.getId()));
      }
      // a plain copy, so the merge below does not look up the deleted algorithms of the session copy's snapshot
      if (definicjaSkladnikaZaliczki.getAlgorytmySkladnikaZaliczki() != null) {
        definicjaSkladnikaZaliczki.setAlgorytmySkladnikaZaliczki(new HashSet<>(definicjaSkladnikaZaliczki.getAlgorytmySkladnikaZaliczki()));
      }

      algorytmSkladnikaZaliczki.przygotujDoZapisu();

      // Converts the form's feature values back to Cecha keys, using a lookup of all features by
      // id. Entries with a null value are dropped, so a feature left unset in the form is not
      // stored for the variant.
      Map<Integer, Cecha> cechyWgId = cechaDAO.getCechyWgId();

      for (WariantAlgorytmuSkladnikaZaliczki w : algorytmSkladnikaZaliczki.getWarianty()) {
        Map<Cecha, Boolean> wartosciCech = new HashMap<>();
        Map<Integer, Boolean> wartosciCechWgId = w.getWartosciCechWgId();
        for (Integer idCechy : wartosciCechWgId.keySet()) {
          Boolean wartoscCechy = wartosciCechWgId.get(idCechy);
          if (wartoscCechy != null) {
            Cecha cecha = cechyWgId.get(idCechy);
            wartosciCech.put(cecha, wartoscCechy);
          }
        }

        w.setWartosciCech(wartosciCech);
      }

      // Turns the form's norm list back into the two fields: the first element becomes norma1 and
      // the second norma2. A missing list or element leaves the field null, and any elements after
      // the second are ignored.
      for (WariantAlgorytmuSkladnikaZaliczki w : algorytmSkladnikaZaliczki.getWarianty()) {
        w.setNorma1((w.getNormy() != null) && (w.getNormy().size() > 0) ? w.getNormy().get(0) : null);
        w.setNorma2((w.getNormy() != null) && (w.getNormy().size() > 1) ? w.getNormy().get(1) : null);
      }

      // The definition is saved or updated before the algorithm. A new definition therefore has an
      // id by the time the redirect URL is built from it.
      if (definicjaSkladnikaZaliczki.getId() != null) {
        definicjaSkladnikaZaliczkiDAO.uaktualnij(definicjaSkladnikaZaliczki);
      } else {
        definicjaSkladnikaZaliczkiDAO.zapisz(definicjaSkladnikaZaliczki);
      }

      algorytmSkladnikaZaliczkiDAO.zapisz(algorytmSkladnikaZaliczki);
      // After this redirect the GET handler builds a fresh algorithm from stored data and puts it
      // into the model, which replaces the one in the session.
      return "redirect:/spring/algorytmSkladnikaZaliczki?idDefinicjiSkladnikaZaliczki=" + definicjaSkladnikaZaliczki.getId() + "&idMiesiaca=" + miesiac.getId();
    }

    // Validation failed: the same view is shown again with the bound values and errors.
    return "jsp/oplaty/algorytmSkladnikaZaliczki";
  }

  // Handles the zapiszSkladnik button. It validates and saves only the definition, with no @Valid
  // on the algorithm, so the variants are neither checked nor stored. setComplete then clears the
  // session attributes. The redirect carries idMiesiaca only when the request supplied it;
  // otherwise GET falls back to the default month.
  @RequestMapping(method = RequestMethod.POST, params = "zapiszSkladnik")
  public String zapiszSkladnik(@ModelAttribute("algorytmSkladnikaZaliczki") AlgorytmSkladnikaZaliczki algorytmSkladnikaZaliczki, BindingResult result, SessionStatus status,
                               @RequestParam(value = "idMiesiaca", required = false) Integer idMiesiaca) {
    DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki = algorytmSkladnikaZaliczki.getDefinicjaSkladnikaZaliczki();
    result.pushNestedPath("definicjaSkladnikaZaliczki");
    definicjaSkladnikaZaliczkiValidator.validate(definicjaSkladnikaZaliczki, result);
    result.popNestedPath();

    if (!result.hasErrors()) {
      if (definicjaSkladnikaZaliczki.getId() != null) {
        definicjaSkladnikaZaliczkiDAO.uaktualnij(definicjaSkladnikaZaliczki);
      } else {
        definicjaSkladnikaZaliczkiDAO.zapisz(definicjaSkladnikaZaliczki);
      }

      status.setComplete();

      Integer idDefinicjiSkladnikaZaliczki = definicjaSkladnikaZaliczki.getId();
      return "redirect:/spring/algorytmSkladnikaZaliczki?idDefinicjiSkladnikaZaliczki=" + idDefinicjiSkladnikaZaliczki + (idMiesiaca != null ? ("&idMiesiaca=" + idMiesiaca) : "");
    }

    return "jsp/oplaty/algorytmSkladnikaZaliczki";
  }
}

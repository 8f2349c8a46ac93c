/*
 * Spring MVC controller that computes settlements for the Lokal entries in an object's structure
 * over a range of months, and keeps one NaliczenieRozliczen form object in the session across
 * requests. The GET handler builds that object with every Lokal selected. The "nalicz" POST
 * validates it, rebuilds empty Rozliczenie objects for each Strona period, and fills them with one
 * SkladnikRozliczenia per matching definition. Each component is either costed directly or given a
 * proportional share of the cost account's remaining balance. The "zapisz" POST replaces the
 * persisted settlements for the end month with the computed ones and redirects back to the GET
 * form.
 */
package pl.ixranix.wspolnota.web.oplaty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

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
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.dao.ewidencja.RozliczenieDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaRozliczeniaDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieRozliczen;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.SkladnikRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.WariantAlgorytmuSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametruException;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.NaliczenieRozliczenValidator;

/**
 * Keeping naliczenieRozliczen in the session is what lets zapisz persist the Rozliczenie maps that
 * nalicz built on the same Lokal instances; a new request-scoped object would arrive with empty
 * maps.
 */
@Controller
@RequestMapping(value = "/naliczenieRozliczen")
@SessionAttributes({"naliczenieRozliczen", "definicjeRozliczen"})
public class NaliczenieRozliczenController {

  private final Logger logger = LoggerFactory.getLogger(NaliczenieRozliczenController.class);

  @Autowired
  private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
  @Autowired
  private LokalDAO lokalDAO;
  @Autowired
  private RozliczenieDAO rozliczenieDAO;
  @Autowired
  private DefinicjaSkladnikaRozliczeniaDAO definicjaSkladnikaRozliczeniaDAO;
  @Autowired
  private RokDAO rokDAO;
  @Autowired
  private MiesiacDAO miesiacDAO;
  @Autowired
  private NaliczenieRozliczenValidator naliczenieRozliczenValidator;

  @InitBinder
  protected void initBinder(WebDataBinder binder, WebRequest request) {
    // Lets form fields of type Miesiac be bound from submitted values through miesiacDAO.
    binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<>(miesiacDAO));
  }

  // idObiektu is required, while either month bound may be omitted and then falls back to the
  // current year's defaults.
  @RequestMapping(method = RequestMethod.GET)
  public String przygotujFormularz(@RequestParam(value = "idObiektu") Integer idObiektu,
                                   @RequestParam(value = "idMiesiacaOd", required = false) Integer idMiesiacaOd,
                                   @RequestParam(value = "idMiesiacaDo", required = false) Integer idMiesiacaDo, Model model) {
    AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(idObiektu);
    List<Lokal> lokale = new ArrayList<>();
    // Counts only Lokal entries, so for a structure [building, Lokal A, Lokal B] A gets 0 and B
    // gets 1; these indexes must match positions in the lokale list because nalicz reports errors
    // on the path "lokale[i]".
    int indeks = 0;
    for (AbstrakcyjnyObiekt o : obiekt.getStruktura()) {
      if (o instanceof Lokal) {
        Lokal l = (Lokal) o;
        l.setWybrany(true);
        l.setIndeks(indeks);
        lokale.add(l);
        indeks++;
      }
    }
    NaliczenieRozliczen naliczenieRozliczen = new NaliczenieRozliczen();
    naliczenieRozliczen.setObiekt(obiekt);
    naliczenieRozliczen.setLokale(lokale);
    // The year comes from the logged-in user and is reloaded through rokDAO rather than taken from
    // the user object.
    Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
    naliczenieRozliczen.setRok(rok);
    naliczenieRozliczen.setMiesiacOd(idMiesiacaOd != null ? miesiacDAO.znajdzPoId(idMiesiacaOd)
      : rok.getPierwszyMiesiac());
    naliczenieRozliczen.setMiesiacDo(idMiesiacaDo != null ? miesiacDAO.znajdzPoId(idMiesiacaDo)
      : rok.getDomyslnyNiezamknietyMiesiac());
    // Clears each Lokal's map of new settlements so the form starts without computed results.
    usunNoweRozliczenia(naliczenieRozliczen);
    model.addAttribute("naliczenieRozliczen", naliczenieRozliczen);
    return "jsp/oplaty/naliczenieRozliczen";
  }

  @RequestMapping(params = {"nalicz"}, method = RequestMethod.POST)
  public String nalicz(@ModelAttribute("naliczenieRozliczen") @Valid NaliczenieRozliczen naliczenieRozliczen, BindingResult result) {
    // The custom validator runs only when bean validation found no errors, so its messages never
    // pile onto binding errors.
    if (!result.hasErrors()) {
      naliczenieRozliczenValidator.validate(naliczenieRozliczen, result);
    }
    if (!result.hasErrors()) {
      // The year is reloaded so the plan of accounts and its balances are read from the DAO rather
      // than from the session copy.
      Rok rok = rokDAO.znajdzPoId(naliczenieRozliczen.getRok().getId());
      PlanKont planKont = rok.getPlanKont();
      // The end month alone selects the algorithm, the feature match and the parameter values used
      // throughout the computation.
      Miesiac miesiac = naliczenieRozliczen.getMiesiacDo();
      // Clearing before rebuilding makes repeated presses of nalicz start from empty maps, so
      // periods or components from an earlier run do not linger.
      usunNoweRozliczenia(naliczenieRozliczen);
      stworzPusteRozliczenia(naliczenieRozliczen);
      for (DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia : definicjaSkladnikaRozliczeniaDAO.znajdzWszystkie(SecurityContextUtils.getUzytkownik().getWspolnota())) {
        Konto konto = planKont.getKontaWgNumerow().get(definicjaSkladnikaRozliczenia.getNrKontaKosztow());
        // Amount to distribute is credit minus debit of the cost account, e.g. 1000 − 200 = 800;
        // if the account number is absent from the plan it stays null through every later step.
        BigDecimal kwota = konto != null ? konto.getSaldoMa().subtract(konto.getSaldoWn()) : null;
        // A null algorithm means this definition adds no components to any Lokal.
        AlgorytmSkladnikaRozliczenia algorytm = definicjaSkladnikaRozliczenia.getAlgorytmSkladnikaRozliczenia(miesiac);
        DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki = definicjaSkladnikaRozliczenia.getDefinicjaSkladnikaZaliczki();
        // skladniki dzielone proporcjonalnie; mianownik ustawiany po zsumowaniu wszystkich lokali
        List<SkladnikRozliczenia> skladnikiZawieszone = new ArrayList<>();
        // Sum of licznik over all selected Lokal entries; it is shared by every proportional
        // component of this definition.
        BigDecimal mianownik = BigDecimal.ZERO;
        for (Lokal lokal : naliczenieRozliczen.getWybraneLokale()) {
          // Features, values, readings and advances are read from the reloaded entity, while the
          // new settlements are kept on the session instance.
          Lokal _lokal = lokalDAO.znajdzPoId(lokal.getId());
          // Without UwzgledniaZmianyWlasnosci only the first period of a Lokal adds its licznik to
          // the denominator, so a change of Strona does not count the same Lokal twice.
          boolean pierwszeRozliczenieWLokalu = true;
          if (algorytm != null) {
            for (WariantAlgorytmuSkladnikaRozliczenia wariant : algorytm.getAktywneWarianty()) {
              // Variants are tried in order, and the first one whose features match the Lokal in
              // the end month and completes without an exception is used (see the break below).
              if (_lokal.posiadaZgodne(wariant.getWartosciCech(), miesiac)) {
                try {
                  // One component is created for every Strona period of this Lokal.
                  for (Rozliczenie rozliczenie : lokal.getMapaNowychRozliczen().values()) {
                    Date _d1 = rozliczenie.getPoczatek();
                    Date _d2 = rozliczenie.getKoniec();
                    SkladnikRozliczenia skladnik = new SkladnikRozliczenia();
                    skladnik.setRozliczenie(rozliczenie);
                    skladnik.setWariantAlgorytmuSkladnikaRozliczenia(wariant);
                    skladnik.setSumaNaliczen(_lokal.getSumaWartosciNaliczen(definicjaSkladnikaZaliczki, rozliczenie.getStrona(),
                      _d1, _d2));
                    // Direct costing: the 1/1 fraction keeps the full cost, and that cost is taken
                    // off the remaining amount, e.g. 800 − 300 of direct costs leaves 500 to split
                    // among proportional components.
                    if (wariant.getSposobWyliczania().equals(WariantAlgorytmuSkladnikaRozliczenia.SposobWyliczania.NA_PODSTAWIE_ALGORYTMU)) {
                      skladnik.setLicznik(BigDecimal.ONE);
                      skladnik.setMianownik(BigDecimal.ONE);
                      skladnik.setCena(_lokal.getWartosc(wariant.getCena(), miesiac));
                      skladnik.setParametr(_lokal.getWartosc(wariant.getParametr(), miesiac));
                      skladnik.setPowierzchnia(_lokal.getWartosc(wariant.getPowierzchnia(), miesiac));
                      skladnik.setInstalacja1(_lokal.getZuzycie(wariant.getInstalacja1(), _d1, _d2));
                      skladnik.setInstalacja2(_lokal.getZuzycie(wariant.getInstalacja2(), _d1, _d2));
                      skladnik.obliczSumeKosztow();
                      kwota = kwota != null ? kwota.subtract(skladnik.getSumaKosztow()) : null;
                    } else {
                      // The licznik is the Lokal's share basis; for an unlisted method it stays
                      // unset.
                      switch (wariant.getSposobWyliczania()) {
                        case PODZIAL_WG_NALICZEN:
                          skladnik.setLicznik(_lokal.getSumaWartosciNaliczen(definicjaSkladnikaZaliczki, rozliczenie.getStrona(),
                            _d1, _d2));
                          break;
                        case PODZIAL_WG_PARAMETRU:
                          skladnik.setLicznik(_lokal.getWartosc(wariant.getParametr(), miesiac));
                          break;
                        case PODZIAL_WG_POWIERZCHNI:
                          skladnik.setLicznik(_lokal.getWartosc(wariant.getPowierzchnia(), miesiac));
                          break;
                        case PODZIAL_WG_LICZNIKOW:
                          skladnik.setLicznik(_lokal.getZuzycie(wariant.getInstalacja1(), wariant.getInstalacja2(), _d1, _d2));
                          break;
                        default:
                          break;
                      }
                      // Example: two Lokal entries of area 40 and 60 give mianownik 100; if the
                      // first has two periods and the flag is off, both of its components get
                      // licznik 40 but only one 40 is added.
                      if (pierwszeRozliczenieWLokalu || wariant.getUwzgledniaZmianyWlasnosci()) {
                        switch (wariant.getSposobWyliczania()) {
                          case PODZIAL_WG_NALICZEN:
                          case PODZIAL_WG_PARAMETRU:
                          case PODZIAL_WG_POWIERZCHNI:
                          case PODZIAL_WG_LICZNIKOW:
                            mianownik = mianownik.add(skladnik.getLicznik());
                            break;
                          default:
                            break;
                        }
                      }
                      // Proportional components wait here until the denominator and the remaining
                      // amount are known for all Lokal entries.
                      skladnikiZawieszone.add(skladnik);
                    }
                    rozliczenie.getSkladnikiRozliczenia().add(skladnik);
                    pierwszeRozliczenieWLokalu = false;
                  }
                  // Stops at the first variant processed without an exception; after an exception
                  // the next matching variant is tried.
                  break;
                } catch (AbstrakcyjnaWartoscParametruException e) {
                  // The error is attached to the row of the Lokal that failed, using the index
                  // assigned in the GET handler.
                  result.rejectValue(new StringBuilder().append("lokale[").append(lokal.getIndeks()).append("]").toString(), null, e.getMessage());
                }
              }
            }
          }
        }
        // By now the amount has been reduced by the direct costs of every Lokal for this
        // definition, so each proportional share uses the same remainder.
        for (SkladnikRozliczenia skladnikRozliczenia : skladnikiZawieszone) {
          skladnikRozliczenia.setMianownik(mianownik);
          skladnikRozliczenia.setCena(kwota);
        }
        // A zero denominator makes division impossible, so a global error is raised and the values
        // are not recomputed for this definition.
        if (!skladnikiZawieszone.isEmpty() && mianownik.compareTo(BigDecimal.ZERO) == 0) {
          String nazwa = definicjaSkladnikaRozliczenia.getNazwa();
          result.reject("NotEmpty", nazwa + ": podział wg wybranego parametru nie jest możliwy - suma wynosi zero.");
        } else {
          // Every component of every settlement is recomputed, including those of earlier
          // definitions; after the last definition each settlement's value is the sum over all its
          // components.
          for (Lokal lokal : naliczenieRozliczen.getWybraneLokale()) {
            for (Rozliczenie rozliczenie : lokal.getMapaNowychRozliczen().values()) {
              BigDecimal sumaWartosciSkladnikow = BigDecimal.ZERO;
              for (SkladnikRozliczenia skladnikRozliczenia : rozliczenie.getSkladnikiRozliczenia()) {
                // Costs are recomputed because the waiting components only now received their
                // mianownik and price.
                skladnikRozliczenia.obliczSumeKosztow();
                skladnikRozliczenia.obliczWartosc();
                sumaWartosciSkladnikow = sumaWartosciSkladnikow.add(skladnikRozliczenia.getWartosc());
              }
              rozliczenie.setWartosc(sumaWartosciSkladnikow);
            }
          }
        }
      }
    }
    return "jsp/oplaty/naliczenieRozliczen";
  }

  // Saves without validating again and uses whatever nalicz left in the session object.
  @RequestMapping(params = {"zapisz"}, method = RequestMethod.POST)
  public String zapisz(@ModelAttribute("naliczenieRozliczen") NaliczenieRozliczen naliczenieRozliczen) {
    for (Lokal lokal : naliczenieRozliczen.getWybraneLokale()) {
      Miesiac miesiac = naliczenieRozliczen.getMiesiacDo();
      Lokal _lokal = lokalDAO.znajdzPoId(lokal.getId());
      // The persisted settlements for the end month are removed from the entity and deleted by id
      // before the new ones are saved, so the month ends up with only the new set.
      for (Rozliczenie stareRozliczenie : _lokal.getRozliczenia(miesiac).values()) {
        _lokal.getRozliczenia().remove(stareRozliczenie);
        rozliczenieDAO.usunPoId(stareRozliczenie.getId());
      }
      for (Rozliczenie noweRozliczenie : lokal.getMapaNowychRozliczen().values()) {
        rozliczenieDAO.zapisz(noweRozliczenie);
      }
    }
    // Redirects to the GET handler with the same object and months, which builds a fresh form
    // object.
    return String.format("redirect:/spring/naliczenieRozliczen?idObiektu=%d&idMiesiacaOd=%d&idMiesiacaDo=%d", naliczenieRozliczen.getObiekt().getId(),
      naliczenieRozliczen.getMiesiacOd().getId(), naliczenieRozliczen.getMiesiacDo().getId());
  }

  private void usunNoweRozliczenia(NaliczenieRozliczen naliczenieRozliczen) {
    // A form with no lokale is tolerated and left unchanged.
    if (naliczenieRozliczen.getLokale() != null) {
      for (Lokal lokal : naliczenieRozliczen.getLokale()) {
        lokal.getMapaNowychRozliczen().clear();
      }
    }
  }

  // Splits the half-open range from the first day of miesiacOd to the day after miesiacDo into one
  // empty Rozliczenie per Strona period of each selected Lokal, keyed by start date.
  private void stworzPusteRozliczenia(NaliczenieRozliczen naliczenieRozliczen) {
    Miesiac miesiacOd = naliczenieRozliczen.getMiesiacOd();
    Miesiac miesiacDo = naliczenieRozliczen.getMiesiacDo();
    Date dzienOd = miesiacOd.getPierwszyDzien();
    // Using the day after the last day makes the end exclusive and lets it serve directly as the
    // final period's end.
    Date dzienDo = miesiacDo.getOstatniDzienPlus1();
    if (naliczenieRozliczen.getLokale() != null) {
      for (Lokal lokal : naliczenieRozliczen.getLokale()) {
        if (lokal.wybrany()) {
          Lokal _lokal = lokalDAO.znajdzPoId(lokal.getId());
          NavigableMap<Date, Strona> mapaStron = _lokal.getMapaStron(dzienOd, dzienDo);
          for (Map.Entry<Date, Strona> mapaStronEntry : mapaStron.entrySet()) {
            Strona strona = mapaStronEntry.getValue();
            // Entries with a null Strona start a gap, and no settlement is created for them.
            if (strona != null) {
              Date d = mapaStronEntry.getKey();
              // Example: range starts at D0, Strona A holds from before D0, and B from D1 inside
              // the range; A's period is D0 to D1 and B's is D1 to the range end.
              Date poczatek = d.compareTo(dzienOd) < 0 ? dzienOd : d;
              Date koniec = mapaStron.higherKey(poczatek);
              // The last period, or one whose next change falls after the range, is capped at the
              // range end.
              if ((koniec == null) || koniec.compareTo(dzienDo) > 0) {
                koniec = dzienDo;
              }
              Rozliczenie rozliczenie = new Rozliczenie();
              rozliczenie.setPoczatek(poczatek);
              rozliczenie.setKoniec(koniec);
              rozliczenie.setMiesiacOd(miesiacOd);
              rozliczenie.setMiesiacDo(miesiacDo);
              rozliczenie.setLokal(_lokal);
              rozliczenie.setStrona(strona);
              rozliczenie.setWartosc(BigDecimal.ZERO);
              rozliczenie.setSkladnikiRozliczenia(new ArrayList<>());
              lokal.getMapaNowychRozliczen().put(poczatek, rozliczenie);
            }
          }
        }
      }
    }
  }
}

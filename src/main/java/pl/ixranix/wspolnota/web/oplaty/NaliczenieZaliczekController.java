/*
 * Computes, previews and saves the advance charges (Zaliczka) for the premises (Lokal) of one
 * chosen object in one month. The GET handler builds a NaliczenieZaliczek form object that is kept
 * in the session. The "nalicz" POST fills each selected Lokal's map of new charges from that
 * session object. The "zapisz" POST then replaces the month's stored charges for premises whose
 * map is non-empty, so nalicz and zapisz expect an earlier GET in the same session. Charge
 * generation splits the month wherever the premise's Strona changes and sums one component per
 * matching definition of the community.
 */
package pl.ixranix.wspolnota.web.oplaty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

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
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.ZaliczkaDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieZaliczek;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.AlgorytmSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.SkladnikZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.WariantAlgorytmuSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametruException;
import pl.ixranix.wspolnota.model.parametry.WartoscCeny;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

/**
 * The form object stays in the HTTP session under "naliczenieZaliczek", so the previews computed
 * by nalicz are still there when zapisz runs; nothing here ends the session attribute, and the
 * next GET replaces it.
 */
@Controller
@RequestMapping("/naliczenieZaliczek")
@SessionAttributes("naliczenieZaliczek")
public class NaliczenieZaliczekController {

    private final Logger logger = LoggerFactory.getLogger(NaliczenieZaliczekController.class);

    @Autowired
    private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;

    @Autowired
    private LokalDAO lokalDAO;

    @Autowired
    private ZaliczkaDAO zaliczkaDAO;

    @Autowired
    private RokDAO rokDAO;

    @Autowired
    private MiesiacDAO miesiacDAO;

    @Autowired
    private WspolnotaDAO wspolnotaDAO;

    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        // Lets a submitted month id be bound to a Miesiac field through DomainObjectEditor, which
        // is backed by miesiacDAO.
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<Miesiac>(miesiacDAO));
    }

    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(@RequestParam("idObiektu") Integer idObiektu, @RequestParam(value = "idMiesiaca", required = false) Integer idMiesiaca, Model model) {
        AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(idObiektu);
        // Keeps only the Lokal entries of the object's structure, in structure order; nalicz
        // relies on this list order when it builds the error path "lokale[i]".
        List<Lokal> lokale = new ArrayList<>();
        for (AbstrakcyjnyObiekt o : obiekt.getStruktura()) {
            if (o instanceof Lokal) {
                lokale.add((Lokal) o);
            }
        }
        // Every premise starts out selected, because idLokali holds all of their ids.
        List<Integer> idLokali = new ArrayList<>();
        for (Lokal lokal : lokale) {
            idLokali.add(lokal.getId());
        }
        // The year is reloaded by the id of the current user's year.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        // The default month is the year's default unclosed month; idMiesiaca overrides it, as it
        // does after the redirect from zapisz.
        Miesiac miesiac = rok.getDomyslnyNiezamknietyMiesiac();
        if (idMiesiaca != null) {
            miesiac = miesiacDAO.znajdzPoId(idMiesiaca);
        }
        NaliczenieZaliczek naliczenieZaliczek = new NaliczenieZaliczek();
        naliczenieZaliczek.setObiekt(obiekt);
        naliczenieZaliczek.setLokale(lokale);
        naliczenieZaliczek.setRok(rok);
        naliczenieZaliczek.setMiesiac(miesiac);
        naliczenieZaliczek.setIdLokali(idLokali);
        // Starts the form with no preview, so zapisz would skip every premise until nalicz has
        // run.
        for (Lokal lokal : lokale) {
            lokal.getMapaNowychZaliczek().clear();
        }
        model.addAttribute("naliczenieZaliczek", naliczenieZaliczek);
        return "jsp/oplaty/naliczenieZaliczek";
    }

    @RequestMapping(params = "nalicz", method = RequestMethod.POST)
    public String nalicz(@ModelAttribute("naliczenieZaliczek") @Valid NaliczenieZaliczek naliczenieZaliczek, BindingResult result) {
        // On binding or validation errors the view is shown again without recalculating, and the
        // earlier previews stay as they were.
        if (!result.hasErrors()) {
            // Every map is cleared first, so a deselected premise ends with an empty map and
            // zapisz leaves its stored charges untouched.
            for (Lokal lokal : naliczenieZaliczek.getLokale()) {
                lokal.getMapaNowychZaliczek().clear();
            }
            if (naliczenieZaliczek.getIdLokali() != null) {
                // i follows the position in getLokale and grows for unselected premises too, so an
                // error points at the right element; a failure on the third premise is reported at
                // "lokale[2]".
                int i = 0;
                for (Lokal lokal : naliczenieZaliczek.getLokale()) {
                    if (naliczenieZaliczek.getIdLokali().contains(lokal.getId())) {
                        try {
                            NavigableMap<Date, Zaliczka> zaliczki = wygenerujZaliczki(naliczenieZaliczek, lokal);
                            lokal.setMapaNowychZaliczek(zaliczki);
                        } catch (AbstrakcyjnaWartoscParametruException e) {
                            // A failed parameter lookup becomes a field error on that premise,
                            // whose map stays empty, and the loop goes on with the remaining
                            // premises.
                            result.rejectValue("lokale[" + i + "]", null, e.getMessage());
                        }
                    }
                    i++;
                }
                return "jsp/oplaty/naliczenieZaliczek";
            } else {
                return "jsp/oplaty/naliczenieZaliczek";
            }
        } else {
            return "jsp/oplaty/naliczenieZaliczek";
        }
    }

    @RequestMapping(params = "zapisz", method = RequestMethod.POST)
    public String zapisz(@ModelAttribute("naliczenieZaliczek") NaliczenieZaliczek naliczenieZaliczek) {
        // Premises without a preview are skipped, so a premise that was not calculated, or whose
        // calculation failed, keeps its stored charges for the month.
        for (Lokal lokal : naliczenieZaliczek.getLokale()) {
            if (lokal.getMapaNowychZaliczek().isEmpty()) {
                continue;
            }
            Miesiac miesiac = naliczenieZaliczek.getMiesiac();
            // A freshly loaded Lokal is used to remove the month's old charges, both from its
            // collection and by id from the database, before the previewed charges are saved.
            Lokal _lokal = lokalDAO.znajdzPoId(lokal.getId());
            for (Zaliczka staraZaliczka : _lokal.getZaliczki(miesiac).values()) {
                _lokal.getZaliczki().remove(staraZaliczka);
                zaliczkaDAO.usunPoId(staraZaliczka.getId());
            }
            for (Zaliczka nowaZaliczka : lokal.getMapaNowychZaliczek().values()) {
                zaliczkaDAO.zapisz(nowaZaliczka);
            }
        }
        // Redirects back to the GET handler with the same object and month, which builds a new
        // form object that shows the stored state.
        return String.format("redirect:/spring/naliczenieZaliczek?idObiektu=%d&idMiesiaca=%d", naliczenieZaliczek.getObiekt().getId(), naliczenieZaliczek.getMiesiac().getId());
    }

    /**
     * Builds one Zaliczka for each span of the month in which the premise has a non-null Strona,
     * keyed by the start of that span. d2 is the day after the last day, so it works as an
     * exclusive end. The premise and the month are reloaded by id, so the charges refer to
     * DAO-loaded instances and not the session-held ones.
     */
    private NavigableMap<Date, Zaliczka> wygenerujZaliczki(NaliczenieZaliczek naliczenieZaliczek, Lokal lokal)
            throws AbstrakcyjnaWartoscParametruException {
        NavigableMap<Date, Zaliczka> zaliczki = new TreeMap<>();
        Miesiac miesiac = naliczenieZaliczek.getMiesiac();
        Date d1 = miesiac.getPierwszyDzien();
        Date d2 = miesiac.getOstatniDzienPlus1();
        lokal = lokalDAO.znajdzPoId(lokal.getId());
        miesiac = miesiacDAO.znajdzPoId(miesiac.getId());
        NavigableMap<Date, Strona> mapaStron = lokal.getMapaStron(d1, d2);
        for (Map.Entry<Date, Strona> entry : mapaStron.entrySet()) {
            Date data = entry.getKey();
            Strona strona = entry.getValue();
            // A null Strona means no charge for that span, but its key still ends the span before
            // it, through higherKey.
            if (strona != null) {
                Date poczatek = data;
                // A Strona recorded before the month, for example from the 10th of the previous
                // month, starts its span at d1.
                if (poczatek.compareTo(d1) < 0) {
                    poczatek = d1;
                }
                // The span ends at the next change after poczatek and is cut to d2. For March with
                // entries Feb 10 → A and Mar 15 → B, A gives Mar 1–Mar 15 and B gives Mar 15–Apr
                // 1, because B has no higher key.
                Date koniec = mapaStron.higherKey(poczatek);
                if (koniec == null || koniec.compareTo(d2) > 0) {
                    koniec = d2;
                }
                Zaliczka zaliczka = new Zaliczka();
                zaliczka.setPoczatek(poczatek);
                zaliczka.setKoniec(koniec);
                zaliczka.setStrona(strona);
                zaliczka.setLokal(lokal);
                zaliczka.setMiesiac(miesiac);
                List<SkladnikZaliczki> skladnikiZaliczki = new ArrayList<>();
                Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
                // The charge value is the sum of its components' values, and stays ZERO when no
                // definition yields a component.
                BigDecimal sumaWartosciSkladnikow = BigDecimal.ZERO;
                for (DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki : wspolnotaDAO.znajdzPoId(wspolnota.getId()).getDefinicjeSkladnikowZaliczki()) {
                    SkladnikZaliczki skladnikZaliczki = wygenerujSkladnik(zaliczka, definicjaSkladnikaZaliczki);
                    if (skladnikZaliczki != null) {
                        skladnikiZaliczki.add(skladnikZaliczki);
                        sumaWartosciSkladnikow = sumaWartosciSkladnikow.add(skladnikZaliczki.getWartosc());
                    }
                }
                zaliczka.setSkladnikiZaliczki(skladnikiZaliczki);
                zaliczka.setWartosc(sumaWartosciSkladnikow);
                zaliczki.put(poczatek, zaliczka);
            }
        }
        return zaliczki;
    }

    /**
     * Returns null when the definition has no algorithm for the month or no variant matches, so
     * the caller skips it. Otherwise it copies licznik and mianownik from the variant and the
     * premise's parameter values for the month, then lets obliczWartosc compute the value. An
     * AbstrakcyjnaWartoscParametruException from these lookups passes through wygenerujZaliczki to
     * nalicz.
     */
    private SkladnikZaliczki wygenerujSkladnik(Zaliczka zaliczka, DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki)
            throws AbstrakcyjnaWartoscParametruException {
        Miesiac miesiac = zaliczka.getMiesiac();
        Lokal lokal = zaliczka.getLokal();
        AlgorytmSkladnikaZaliczki algorytm = definicjaSkladnikaZaliczki.getAlgorytmSkladnikaZaliczki(miesiac);
        WariantAlgorytmuSkladnikaZaliczki wariantAlgorytmu = wybierzWariant(algorytm, lokal, miesiac);
        if (wariantAlgorytmu != null) {
            SkladnikZaliczki skladnikZaliczki = new SkladnikZaliczki();
            skladnikZaliczki.setZaliczka(zaliczka);
            skladnikZaliczki.setWariantAlgorytmuSkladnikaZaliczki(wariantAlgorytmu);
            skladnikZaliczki.setLicznik(wariantAlgorytmu.getLicznik());
            skladnikZaliczki.setMianownik(wariantAlgorytmu.getMianownik());
            skladnikZaliczki.setParametr(lokal.getWartosc(wariantAlgorytmu.getParametr(), miesiac));
            skladnikZaliczki.setPowierzchnia(lokal.getWartosc(wariantAlgorytmu.getPowierzchnia(), miesiac));
            skladnikZaliczki.setNorma1(lokal.getWartosc(wariantAlgorytmu.getNorma1(), miesiac));
            skladnikZaliczki.setNorma2(lokal.getWartosc(wariantAlgorytmu.getNorma2(), miesiac));
            skladnikZaliczki.setCena(lokal.getWartosc(wariantAlgorytmu.getCena(), miesiac));
            // The VAT rate comes from the price parameter's value found recursively, which is cast
            // to WartoscCeny.
            WartoscCeny wartoscCeny = (WartoscCeny) lokal.getWymaganaAbstrakcyjnaWartoscParametruRekurencyjnie(wariantAlgorytmu.getCena(), miesiac);
            skladnikZaliczki.setStawkaVAT(wartoscCeny.getStawkaVAT());
            skladnikZaliczki.obliczWartosc();
            return skladnikZaliczki;
        } else {
            return null;
        }
    }

    /**
     * Picks the first variant, in getWarianty order, whose feature values (getWartosciCech) the
     * premise has in the month, so list order decides when several variants match; a null
     * algorithm or no match gives null.
     */
    private WariantAlgorytmuSkladnikaZaliczki wybierzWariant(AlgorytmSkladnikaZaliczki algorytm, Lokal lokal, Miesiac miesiac) {
        if (algorytm != null) {
            for (WariantAlgorytmuSkladnikaZaliczki wariantAlgorytmu : algorytm.getWarianty()) {
                if (lokal.posiadaZgodne(wariantAlgorytmu.getWartosciCech(), miesiac)) {
                    return wariantAlgorytmu;
                }
            }
            return null;
        } else {
            return null;
        }
    }

}

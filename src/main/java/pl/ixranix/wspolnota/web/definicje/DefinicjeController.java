/*
 * Builds and saves one combined editing page for nine lookup tables: units, features, parameters,
 * areas, norms, installations, prices, VAT rates and account groups. get reads every table through
 * its DAO, pads each list with blank rows and puts one Definicje object into the model as
 * "definicje". The session attribute then keeps that same object until the following POST. post
 * walks the nine lists in a fixed order and, row by row, deletes, updates or inserts through the
 * matching DAO. It then redirects so get rebuilds the page from what is now stored.
 */
package pl.ixranix.wspolnota.web.definicje;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;

import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Definicje;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.fk.Zespol;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;

@Controller
@RequestMapping("/definicje")
@SessionAttributes("definicje")
public class DefinicjeController {

    /**
     * Used only in post, to record rows that could not be deleted or saved; post always redirects,
     * so such failures reach the log but not the page.
     */
    private final Logger logger = LoggerFactory.getLogger(DefinicjeController.class);
    @Autowired
    private JednostkaDAO jednostkaDAO;
    @Autowired
    private CechaDAO cechaDAO;
    @Autowired
    private ParametrDAO parametrDAO;
    @Autowired
    private PowierzchniaDAO powierzchniaDAO;
    @Autowired
    private NormaDAO normaDAO;
    @Autowired
    private InstalacjaDAO instalacjaDAO;
    @Autowired
    private CenaDAO cenaDAO;
    @Autowired
    private StawkaVATDAO stawkaVATDAO;
    @Autowired
    private GrupaKontDAO grupaKontDAO;

    /** New parameter and norm rows pick their unit by id. */
    @InitBinder
    protected void initBinder(WebDataBinder binder) {
        // Every form value bound to a Jednostka-typed property passes through this editor, which
        // is given jednostkaDAO; the binder is set up for each request this controller handles,
        // not only the POST.
        binder.registerCustomEditor(Jednostka.class, new DomainObjectEditor<Jednostka>(jednostkaDAO));
    }

    /**
     * Each of the nine sections repeats one pattern: read all rows, compute a count, pad the list
     * to at least 16 rows, then set both on definicje. The lists returned by the DAOs must be
     * modifiable, because the padding adds straight into them.
     */
    @RequestMapping(method = RequestMethod.GET)
    public String get(Model model) {
        Definicje definicje = new Definicje();

        List<Jednostka> jednostki = jednostkaDAO.znajdzWszystkie();
        // The count is taken before padding, so it is one more than the stored rows: 5 stored
        // units give liczbaJednostek 6, while the list then holds 16 rows.
        Integer liczbaJednostek = jednostki.size() + 1;
        // Blank rows give the form slots for new entries; a table with 16 or more stored rows gets
        // none, e.g. 20 stored rows stay 20 with no empty slot.
        while (jednostki.size() < 16) {
            jednostki.add(new Jednostka());
        }
        definicje.setJednostki(jednostki);
        definicje.setLiczbaJednostek(liczbaJednostek);

        List<Cecha> cechy = cechaDAO.znajdzWszystkie();
        Integer liczbaCech = cechy.size() + 1;
        while (cechy.size() < 16) {
            cechy.add(new Cecha());
        }
        definicje.setCechy(cechy);
        definicje.setLiczbaCech(liczbaCech);

        List<Parametr> parametry = parametrDAO.znajdzWszystkie();
        Integer liczbaParametrow = parametry.size() + 1;
        while (parametry.size() < 16) {
            Parametr p = new Parametr();
            // New parameter rows start with precision 2; new areas, norms, installations and
            // prices get the same default, while new units, features, VAT rates and account groups
            // get no preset value.
            p.setPrecyzja(2);
            parametry.add(p);
        }
        definicje.setParametry(parametry);
        definicje.setLiczbaParametrow(liczbaParametrow);

        List<Powierzchnia> powierzchnie = powierzchniaDAO.znajdzWszystkie();
        Integer liczbaPowierzchni = powierzchnie.size() + 1;
        while (powierzchnie.size() < 16) {
            Powierzchnia p = new Powierzchnia();
            p.setPrecyzja(2);
            powierzchnie.add(p);
        }
        definicje.setPowierzchnie(powierzchnie);
        definicje.setLiczbaPowierzchni(liczbaPowierzchni);

        List<Norma> normy = normaDAO.znajdzWszystkie();
        Integer liczbaNorm = normy.size() + 1;
        while (normy.size() < 16) {
            Norma n = new Norma();
            n.setPrecyzja(2);
            normy.add(n);
        }
        definicje.setNormy(normy);
        definicje.setLiczbaNorm(liczbaNorm);

        List<Instalacja> instalacje = instalacjaDAO.znajdzWszystkie();
        Integer liczbaInstalacji = instalacje.size() + 1;
        while (instalacje.size() < 16) {
            Instalacja i = new Instalacja();
            i.setPrecyzja(2);
            instalacje.add(i);
        }
        definicje.setInstalacje(instalacje);
        definicje.setLiczbaInstalacji(liczbaInstalacji);
        
        List<Cena> ceny = cenaDAO.znajdzWszystkie();
        Integer liczbaCen = ceny.size() + 1;
        while (ceny.size() < 16) {
            Cena c = new Cena();
            c.setPrecyzja(2);
            ceny.add(c);
        }
        definicje.setCeny(ceny);
        definicje.setLiczbaCen(liczbaCen);

        // VAT rates and account groups follow the same padding, with plain new objects.
        List<StawkaVAT> stawkiVAT = stawkaVATDAO.znajdzWszystkie();
        Integer liczbaStawekVAT = stawkiVAT.size() + 1;
        while (stawkiVAT.size() < 16) {
            StawkaVAT s = new StawkaVAT();
            stawkiVAT.add(s);
        }
        definicje.setStawkiVAT(stawkiVAT);
        definicje.setLiczbaStawekVAT(liczbaStawekVAT);

        List<Zespol> grupyKont = grupaKontDAO.znajdzWszystkie();
        Integer liczbaGrupKont = grupyKont.size() + 1;
        while (grupyKont.size() < 16) {
            grupyKont.add(new Zespol());
        }        
        definicje.setGrupyKont(grupyKont);
        definicje.setLiczbaGrupKont(liczbaGrupKont);

        // The attribute name matches @SessionAttributes, which is what places this object in the
        // session for post to bind onto.
        model.addAttribute("definicje", definicje);

        return "jsp/definicje/definicje";
    }

    /**
     * Rows are handled one at a time. A row whose key fields are empty is a delete request if it
     * has an id, and is skipped if it has none, so untouched padding rows do nothing. Any other
     * row is updated when it carries an id and inserted when it does not.
     */
    @RequestMapping(method = RequestMethod.POST)
    public String post(@ModelAttribute("definicje") Definicje definicje) {
        for (Jednostka jednostka : definicje.getJednostki()) {
            try {
                // Units count as blank only when both name and symbol are empty; a unit with just
                // a symbol filled in is still saved.
                if (StringUtils.isEmpty(jednostka.getNazwa()) && StringUtils.isEmpty(jednostka.getSymbol())) {
                    if (jednostka.getId() != null) {
                        // A built-in unit is never deleted, only logged: its submitted row may be
                        // blank, but no DAO call is made, so it reappears after the redirect.
                        if (!jednostka.wbudowana()) {
                            jednostkaDAO.usunPoId(jednostka.getId());
                        } else {
                            logger.warn(new StringBuilder("Jednostka [id=").append(jednostka.getId()).append("]: jednostka jest wbudowana, nie można jej usunąć!").toString());
                        }
                    }
                    // Skips the update or insert below, so a cleared row is never saved back with
                    // empty fields.
                    continue;
                }
                if (jednostka.getId() != null) {
                    jednostkaDAO.uaktualnij(jednostka);
                } else {
                    jednostkaDAO.zapisz(jednostka);
                }
            } catch (Exception e) {
                // The try covers a single row, so one failing delete, update or insert is logged
                // and the loop goes on with the next row and later sections.
                logger.warn(e.getMessage());
            }
        }
        for (Cecha cecha : definicje.getCechy()) {
            try {
                // Features, parameters, areas, norms, installations, prices and VAT rates are
                // judged blank on the name alone.
                if (StringUtils.isEmpty(cecha.getNazwa())) {
                    if (cecha.getId() != null) {
                        if (!cecha.wbudowana()) {
                            cechaDAO.usunPoId(cecha.getId());
                        } else {
                            logger.warn(new StringBuilder("Cecha [id=").append(cecha.getId()).append("]: cecha jest wbudowana, nie można jej usunąć!!").toString());
                        }
                    }
                    continue;
                }
                if (cecha.getId() != null) {
                    cechaDAO.uaktualnij(cecha);
                } else {
                    cechaDAO.zapisz(cecha);
                }
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }
        for (Parametr parametr : definicje.getParametry()) {
            try {
                if (StringUtils.isEmpty(parametr.getNazwa())) {
                    if (parametr.getId() != null) {
                        // Parameters, areas, norms and prices use wbudowany() rather than
                        // wbudowana(), but the rule is the same: built-in rows are logged, not
                        // deleted.
                        if (!parametr.wbudowany()) {
                            parametrDAO.usunPoId(parametr.getId());
                        } else {
                            logger.warn(new StringBuilder("Parametr [id=").append(parametr.getId()).append("]: parametr jest wbudowany, nie można go usunąć!!").toString());
                        }
                    }
                    continue;
                }
                if (parametr.getId() != null) {
                    parametrDAO.uaktualnij(parametr);
                } else {
                    parametrDAO.zapisz(parametr);
                }
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }
        for (Powierzchnia powierzchnia : definicje.getPowierzchnie()) {
            try {
                if (StringUtils.isEmpty(powierzchnia.getNazwa())) {
                    if (powierzchnia.getId() != null) {
                        if (!powierzchnia.wbudowany()) {
                            powierzchniaDAO.usunPoId(powierzchnia.getId());
                        } else {
                            logger.warn(new StringBuilder("Powierzchnia [id=").append(powierzchnia.getId()).append("]: powierzchnia jest wbudowana, nie można jej usunąć!").toString());
                        }
                    }
                    continue;
                }
                if (powierzchnia.getId() != null) {
                    powierzchniaDAO.uaktualnij(powierzchnia);
                } else {
                    powierzchniaDAO.zapisz(powierzchnia);
                }
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }
        for (Norma norma : definicje.getNormy()) {
            try {
                if (StringUtils.isEmpty(norma.getNazwa())) {
                    if (norma.getId() != null) {
                        if (!norma.wbudowany()) {
                            normaDAO.usunPoId(norma.getId());
                        } else {
                            logger.warn(new StringBuilder("Norma [id=").append(norma.getId()).append("]: norma jest wbudowana, nie można jej usunąć!").toString());
                        }
                    }
                    continue;
                }
                if (norma.getId() != null) {
                    normaDAO.uaktualnij(norma);
                } else {
                    normaDAO.zapisz(norma);
                }
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }
        for (Instalacja instalacja : definicje.getInstalacje()) {
            try {
                if (StringUtils.isEmpty(instalacja.getNazwa())) {
                    if (instalacja.getId() != null) {
                        // Installations have no built-in check: a blank installation row with an
                        // id goes straight to usunPoId.
                        instalacjaDAO.usunPoId(instalacja.getId());
                    }
                    continue;
                }
                if (instalacja.getId() != null) {
                    instalacjaDAO.uaktualnij(instalacja);
                } else {
                    instalacjaDAO.zapisz(instalacja);
                }
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }
        for (Cena cena : definicje.getCeny()) {
            try {
                if (StringUtils.isEmpty(cena.getNazwa())) {
                    if (cena.getId() != null) {
                        if (!cena.wbudowany()) {
                            cenaDAO.usunPoId(cena.getId());
                        } else {
                            logger.warn(new StringBuilder("Cena [id=").append(cena.getId()).append("]: cena jest wbudowana, nie można jej usunąć!").toString());
                        }
                    }
                    continue;
                }
                if (cena.getId() != null) {
                    cenaDAO.uaktualnij(cena);
                } else {
                    cenaDAO.zapisz(cena);
                }
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }
        for (StawkaVAT stawkaVAT : definicje.getStawkiVAT()) {
            try {
                if (StringUtils.isEmpty(stawkaVAT.getNazwa())) {
                    if (stawkaVAT.getId() != null) {
                        // VAT rates, like installations, are deleted without a built-in check.
                        stawkaVATDAO.usunPoId(stawkaVAT.getId());
                    }
                    continue;
                }
                if (stawkaVAT.getId() != null) {
                    stawkaVATDAO.uaktualnij(stawkaVAT);
                } else {
                    stawkaVATDAO.zapisz(stawkaVAT);
                }
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }
        for (Zespol zespol : definicje.getGrupyKont()) {
            try {
                // Account groups are blank only when both number and name are empty, and are
                // deleted without a built-in check.
                if (StringUtils.isEmpty(zespol.getNumer()) && StringUtils.isEmpty(zespol.getNazwa())) {
                    if (zespol.getId() != null) {
                        grupaKontDAO.usunPoId(zespol.getId());
                    }
                    continue;
                }
                if (zespol.getId() != null) {
                    grupaKontDAO.uaktualnij(zespol);
                } else {
                    grupaKontDAO.zapisz(zespol);
                }
            } catch (Exception e) {
                logger.warn(e.getMessage());
            }
        }
        // Redirecting means a reload repeats the GET, not this POST. get then builds a new
        // Definicje that replaces the one held in the session under the same name.
        return "redirect:/spring/definicje";
    }
}

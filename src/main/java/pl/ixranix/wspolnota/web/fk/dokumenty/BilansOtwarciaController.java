/*
 * Creates, edits and shows the opening balance document, using only its first transaction. The GET
 * handlers pad that transaction with one zero entry for each plan account missing from it, sort
 * the entries by account number and put the document in the model. @SessionAttributes keeps
 * "dokument" in the session, so the matching POST binds the form onto that same object. The POST
 * handlers net each entry to one side, number the Ma and Wn entries separately, drop zero entries,
 * store the document and redirect to the pokazBilans view.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;

import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentBO;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.StringComparator2;

@Controller
@SessionAttributes({"dokument", "wspolnota"})
@RequestMapping("/dokumentBO") 
public class BilansOtwarciaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private DokumentDAO dokumentDAO;

    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;

    @Autowired 
    private PlanKontDAO planKontDAO;

    @Autowired
    private RokDAO rokDAO;

    // Added to the model for every request handled by this controller.
    @ModelAttribute("typyDokumentow")
    public List<KlasaDokumentu> przygotujTypyDokumentow() {
        return klasaDokumentuDAO.znajdzWszystkie();
    }
    
    // Read-only view of the balance. It uses the same padding and sorting as edytuj, but the view
    // gets no rok attribute.
    @RequestMapping(value="/{idDokumentu}/pokazBilans", method = RequestMethod.GET)
    public String pokazBilans(@PathVariable("idDokumentu") Integer idDokumentu, Model model) {
        Dokument dokument = dokumentDAO.znajdzPoId(idDokumentu);
        SecurityContextUtils.sprawdzWspolnote(dokument);
        Rok rok = SecurityContextUtils.getUzytkownik().getRok();
        PlanKont planKont = planKontDAO.znajdzDlaRoku(rok);
        Set<Konto> konta = new HashSet<Konto>();
        konta.addAll(planKont.getKonta());
        // The document must have at least one transaction, since get(0) throws on an empty list.
        // Accounts already present are removed from the set by Konto equality, so only the missing
        // ones get a zero entry.
        for (Wpis wpis : dokument.getTransakcje().get(0).getWpisy()) {
            konta.remove(wpis.getKonto());
        }
        for (Konto konto : konta) {
            Wpis wpis = new Wpis(dokument.getTransakcje().get(0), null, konto, BigDecimal.ZERO, BigDecimal.ZERO);
            dokument.getTransakcje().get(0).getWpisy().add(wpis);
        }
        // Entries are ordered by account number as compared by StringComparator2; a new comparator
        // is built for each comparison.
        Collections.sort(dokument.getTransakcje().get(0).getWpisy(), new Comparator<Wpis>() {
            @Override
            public int compare(Wpis w1, Wpis w2) {
                StringComparator2 cmp = new StringComparator2();
                return cmp.compare(w1.getKonto().getNumer(), w2.getKonto().getNumer());
            } 
        });
        model.addAttribute("dokument", dokument);
        return "jsp/fk/dokumentyBilans";
    }
    
    // Edit form for an existing document. The padding lets the user fill a balance for any plan
    // account, and the zero entries are dropped again on save.
    @RequestMapping(value="/{idDokumentu}", method = RequestMethod.GET)
    public String edytuj(@PathVariable("idDokumentu") Integer idDokumentu, Model model) {
        Dokument dokument = dokumentDAO.znajdzPoId(idDokumentu);
        SecurityContextUtils.sprawdzWspolnote(dokument);
        Rok rok = SecurityContextUtils.getUzytkownik().getRok();
        PlanKont planKont = planKontDAO.znajdzDlaRoku(rok);
        Set<Konto> konta = new HashSet<Konto>();
        konta.addAll(planKont.getKonta());
        for (Wpis wpis : dokument.getTransakcje().get(0).getWpisy()) {
            konta.remove(wpis.getKonto());
        }
        for (Konto konto : konta) {
            Wpis wpis = new Wpis(dokument.getTransakcje().get(0), null, konto, BigDecimal.ZERO, BigDecimal.ZERO);
            dokument.getTransakcje().get(0).getWpisy().add(wpis);
        }
        Collections.sort(dokument.getTransakcje().get(0).getWpisy(), new Comparator<Wpis>() {
            @Override
            public int compare(Wpis w1, Wpis w2) {
                StringComparator2 cmp = new StringComparator2();
                return cmp.compare(w1.getKonto().getNumer(), w2.getKonto().getNumer());
            } 
        });
        model.addAttribute("rok", rok);
        model.addAttribute("dokument", dokument);
        return "jsp/fk/dokumenty/dokumentBO";
    }
    
    // Saves the edited form. The bound document is the session copy with the padded entries
    // included, so the empty rows must be filtered out here.
    @Transactional
    @RequestMapping(value="/{idDokumentu}", method = RequestMethod.POST)
    public String edytujZapisz(@PathVariable("idDokumentu") Integer idDokumentu, @ModelAttribute("dokument") Dokument dokument, Model model) {
        Set<Wpis> pusteWpisy = new HashSet<Wpis>();
        int lpMa = 0;
        int lpWn = 0;
        // Null amounts from blank fields become zero, so the comparisons below never see null.
        for (Wpis wpis : dokument.getTransakcje().get(0).getWpisy()) {
            if (wpis.getKwotaMa() == null) {
                wpis.setKwotaMa(BigDecimal.ZERO);
            }
            if (wpis.getKwotaWn() == null) {
                wpis.setKwotaWn(BigDecimal.ZERO);
            }
            // Entries with both sides zero are only collected here; removing them inside the
            // for-each loop would throw ConcurrentModificationException.
            if (wpis.getKwotaMa().compareTo(BigDecimal.ZERO) == 0 && wpis.getKwotaWn().compareTo(BigDecimal.ZERO) == 0) {
                pusteWpisy.add(wpis);
            } else {
                // saldo wpisu trafia na stronę Ma albo Wn
                BigDecimal suma = wpis.getKwotaMa().subtract(wpis.getKwotaWn());
                // Example: Ma 100 and Wn 30 give suma 70, stored as Ma 70 and Wn 0 with the next
                // Ma number. Ma 20 and Wn 50 give suma -30, stored as Wn 30 and Ma 0 with the next
                // Wn number. Equal nonzero sides, such as 40 and 40, give zero. That entry takes
                // the Wn branch and stays in the list as a zero entry with a Wn number.
                if (suma.compareTo(BigDecimal.ZERO) > 0) {
                    wpis.setKwotaMa(suma);
                    wpis.setKwotaWn(BigDecimal.ZERO);
                    wpis.setLp(++lpMa);
                } else {
                    wpis.setKwotaWn(suma.abs());
                    wpis.setKwotaMa(BigDecimal.ZERO);
                    wpis.setLp(++lpWn);
                }
            }
        }
        // lp runs from 1 to lpMa on the Ma side and from 1 to lpWn on the Wn side, in the sorted
        // list order. The two totals are stored on the transaction.
        dokument.getTransakcje().get(0).setLiczbaWpisowMa(lpMa);
        dokument.getTransakcje().get(0).setLiczbaWpisowWn(lpWn);
        dokument.getTransakcje().get(0).getWpisy().removeAll(pusteWpisy);
        // An existing document is passed to uaktualnij; the new-document path uses zapisz instead.
        dokumentDAO.uaktualnij(dokument);
        return new StringBuilder("redirect:/spring/dokumentBO/").append(idDokumentu).append("/pokazBilans").toString();
    }    
    
    // Builds a new, unsaved DokumentBO in memory. It gets one transaction with lp 1, all dates set
    // to the year's first day, the number "BO " plus the year's numer, a matching title, and one
    // zero entry for each plan account, sorted by account number. Nothing is stored until the POST
    // to /dodawanie.
    @RequestMapping(value="/dodawanie", method = RequestMethod.GET)
    public String edytuj(Model model) {
        // The year is reloaded by id through rokDAO instead of using the user's Rok object
        // directly.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        DokumentBO dokument = new DokumentBO();
        dokument.setMiesiac(rok.getBOMiesiac());
        dokument.setDataDokumentu(rok.getPierwszyDzien());
        dokument.setDataWprowadzenia(rok.getPierwszyDzien());
        dokument.setNumer(new StringBuilder("BO ").append(rok.getNumer()).toString());
        dokument.setTytul(new StringBuilder("Bilans otwarcia w roku ").append(rok.getNumer()).toString());
        List<Transakcja> transakcje = new ArrayList<Transakcja>();
        Transakcja transakcja = new Transakcja();
        transakcja.setDokument(dokument);
        transakcja.setTytul(dokument.getTytul());
        transakcja.setLp(1);
        transakcja.setDataOperacji(rok.getPierwszyDzien());
        transakcja.setDataZaksiegowania(rok.getPierwszyDzien());
        List<Wpis> wpisy = new ArrayList<Wpis>();
        PlanKont planKont = planKontDAO.znajdzDlaRoku(rok);
        for (Konto konto : planKont.getKonta()) {
            wpisy.add(new Wpis(transakcja, null, konto, BigDecimal.ZERO, BigDecimal.ZERO));
        }
        Collections.sort(wpisy, new Comparator<Wpis>() {
            @Override
            public int compare(Wpis w1, Wpis w2) {
                StringComparator2 cmp = new StringComparator2();
                return cmp.compare(w1.getKonto().getNumer(), w2.getKonto().getNumer());
            } 
        });
        transakcja.setWpisy(wpisy);
        transakcje.add(transakcja);
        dokument.setTransakcje(transakcje);
        model.addAttribute("rok", rok);
        model.addAttribute("dokument", dokument);
        return "jsp/fk/dokumenty/dokumentBO";
    }
    
    // Applies the same netting, numbering and filtering as the edit save, then passes the document
    // to zapisz.
    @Transactional
    @RequestMapping(value="/dodawanie", method = RequestMethod.POST)
    public String edytujZapisz(@ModelAttribute("dokument") Dokument dokument, Model model) {
        Set<Wpis> pusteWpisy = new HashSet<Wpis>();
        int lpMa = 0;
        int lpWn = 0;
        for (Wpis wpis : dokument.getTransakcje().get(0).getWpisy()) {
            if (wpis.getKwotaMa() == null) {
                wpis.setKwotaMa(BigDecimal.ZERO);
            }
            if (wpis.getKwotaWn() == null) {
                wpis.setKwotaWn(BigDecimal.ZERO);
            }
            if (wpis.getKwotaMa().compareTo(BigDecimal.ZERO) == 0 && wpis.getKwotaWn().compareTo(BigDecimal.ZERO) == 0) {
                pusteWpisy.add(wpis);
            } else {
                // saldo wpisu trafia na stronę Ma albo Wn
                BigDecimal suma = wpis.getKwotaMa().subtract(wpis.getKwotaWn());
                if (suma.compareTo(BigDecimal.ZERO) > 0) {
                    wpis.setKwotaMa(suma);
                    wpis.setKwotaWn(BigDecimal.ZERO);
                    wpis.setLp(lpMa+1);
                    lpMa += 1;
                } else {
                    wpis.setKwotaWn(suma.abs());
                    wpis.setKwotaMa(BigDecimal.ZERO);
                    wpis.setLp(lpWn+1);
                    lpWn += 1;
                }
            }
        }
        dokument.getTransakcje().get(0).setLiczbaWpisowMa(lpMa);
        dokument.getTransakcje().get(0).setLiczbaWpisowWn(lpWn);
        dokument.getTransakcje().get(0).getWpisy().removeAll(pusteWpisy);
        dokumentDAO.zapisz(dokument);
        // The redirect uses the id read from the document after zapisz.
        return new StringBuilder("redirect:/spring/dokumentBO/").append(dokument.getId()).append("/pokazBilans").toString();
    }    
    
}

/*
 * Builds a DokumentNLR accounting document from the month's settlements (Rozliczenie) of each unit
 * in the logged-in user's community. The GET handler prepares a blank document and the user's
 * current year, and @SessionAttributes keeps both in the session until the POST. The POST handler
 * checks the header first. It then turns each settlement into one transaction, merges that
 * transaction's debit and credit entries per account, checks each component definition's accounts
 * once, and validates again with the transactions attached. On success it advances the used
 * numbering counters, copies the document dates into the transactions and saves; any error returns
 * the form with the session data kept.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.AutonumerDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLR;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.SkladnikRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.WariantAlgorytmuSkladnikaRozliczenia;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentNLRValidator;

/**
 * Kontroler generuje dokument naliczenia na podst. rozliczen
 */

@Controller
@SessionAttributes({"dokument", "rok", "definicjeRozliczen"})
@RequestMapping("/dokumentNLR/dodawanie")
public class NowyDokumentNLRController {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private DokumentNLRValidator dokumentNLRValidator;
    @Autowired
    private DokumentDAO dokumentDAO;
    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;
    @Autowired
    private RokDAO rokDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private AutonumerDAO autonumerDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;

    // Binds a submitted month to a Miesiac object through a DomainObjectEditor backed by
    // miesiacDAO, so dokument.getMiesiac() in the POST handler is a domain object whose year and
    // plan of accounts can be reached.
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<Miesiac>(miesiacDAO));
    }

    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(Model model) {
        // Reloads the current user's working year by id. As the session attribute "rok" it stays
        // available when the POST handler re-renders the form after errors.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        model.addAttribute("rok", rok);

        DokumentNLR dokument = new DokumentNLR();
        // The month defaults to the year's default open month and all dates default to today, with
        // the payment term a week later: a document opened on the 10th gets a term on the 17th.
        dokument.setMiesiac(rok.getDomyslnyNiezamknietyMiesiac());
        // The document class is looked up using the simple class name, "DokumentNLR", as its id.
        dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));
        dokument.setDataDokumentu(DateUtils.dzis());
        dokument.setDataWprowadzenia(DateUtils.dzis());
        dokument.setTerminPlatnosci(DateUtils.addDays(DateUtils.dzis(), 7));
        KlasaDokumentu klasaDokumentu = klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName());
        // The auto-number and auto-title flags are on only when the class defines a non-empty
        // pattern; a null or empty pattern turns the flag off.
        dokument.setAutonumer(StringUtils.isNotEmpty(klasaDokumentu.getAutonumer()));
        dokument.setAutotytul(StringUtils.isNotEmpty(klasaDokumentu.getAutotytul()));

        model.addAttribute("dokument", dokument);
        return "jsp/fk/dokumenty/nowyDokumentNLR";
    }

    // Runs in one Spring transaction, so the counter updates and the document save commit
    // together. Errors from @Valid binding, the custom validator and the generation loop all
    // collect in result, and any one of them sends the user back to the form.
    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String nalicz(@ModelAttribute("dokument") @Valid DokumentNLR dokument,
                         BindingResult result, SessionStatus status) throws Exception {

        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        KlasaDokumentu klasaDokumentu = klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName());
        dokument.setKlasaDokumentu(klasaDokumentu);
        // The document lives in the session, so transactions generated by an earlier rejected
        // submit would still be attached. Clearing them lets the first validation see only the
        // header and lets the loop below build the list from scratch.
        dokument.setTransakcje(null);
        // Auto-fields are filled from the community before the first validation, so the validator
        // sees the number and title values.
        dokument.uzupelnijAutopola(wspolnota);
        // Validates the header first; settlements are read only when it passes.
        dokumentNLRValidator.validate(dokument, result);

        if (!result.hasErrors()) {
            Miesiac miesiac = dokument.getMiesiac();
            Rok rok = miesiac.getRok();
            PlanKont planKont = rok.getPlanKont();

            // lp numbers transactions across the whole document, starting at 1 and continuing from
            // one unit to the next. zwalidowaneDefinicje makes a faulty definition report its
            // errors once instead of once per settlement that uses it.
            List<Transakcja> transakcje = new ArrayList<>();
            Set<DefinicjaSkladnikaRozliczenia> zwalidowaneDefinicje = new HashSet<>();
            int lp = 1;

            // Each settlement of each unit for the chosen month becomes exactly one transaction,
            // so a unit with two settlements yields two transactions with consecutive lp values.
            for (Lokal lokal : wspolnota.getLokaleWeWspolnocie()) {
                for (Rozliczenie rozliczenie : lokal.getRozliczenia(miesiac).values()) {
                    Strona strona = rozliczenie.getStrona();
                    Podmiot podmiot = strona.getPodmiot();

                    Transakcja transakcja = new Transakcja();
                    transakcja.setDokument(dokument);
                    transakcja.setLp(lp);
                    // The title joins the party name and the unit number, e.g. "Nazwa / lok. 5";
                    // String.valueOf writes "null" when the name is missing.
                    transakcja.setTytul(new StringBuilder(String.valueOf(podmiot.getNazwa()))
                            .append(" / lok. ").append(lokal.getAdres().getNumerLokalu()).toString());

                    List<Wpis> wpisy = new ArrayList<>();
                    for (SkladnikRozliczenia skladnikRozliczenia : rozliczenie.getSkladnikiRozliczenia()) {
                        WariantAlgorytmuSkladnikaRozliczenia wariantAlgorytmu = skladnikRozliczenia.getWariantAlgorytmuSkladnikaRozliczenia();
                        AlgorytmSkladnikaRozliczenia algorytm = wariantAlgorytmu.getAlgorytmSkladnikaRozliczenia();
                        DefinicjaSkladnikaRozliczenia definicjaSkladnikaRozliczenia = algorytm.getDefinicjaSkladnikaRozliczenia();

                        if (!zwalidowaneDefinicje.contains(definicjaSkladnikaRozliczenia)) {
                            // definicje konta Wn i Ma walidujemy tylko raz
                            walidujWn(definicjaSkladnikaRozliczenia, planKont, result);
                            walidujMa(definicjaSkladnikaRozliczenia, planKont, result);
                            zwalidowaneDefinicje.add(definicjaSkladnikaRozliczenia);
                        }

                        // When the definition asks for it, the party's number is appended to the
                        // base account: base "201" and party number 15 give "201-15". The
                        // resulting number is then looked up in the year's plan.
                        String nrKontaWn = definicjaSkladnikaRozliczenia.getNrKontaWn();
                        if (definicjaSkladnikaRozliczenia.uzupelniajNrKontaWn()) {
                            nrKontaWn = nrKontaWn + "-" + podmiot.getNumer();
                        }
                        Konto kontoWn = planKont.getKontaWgNumerow().get(nrKontaWn);
                        // This blocked-account check covers only the suffixed account, because
                        // walidujWn already checked an account used as-is. It applies when the
                        // account exists and has a strona set, and it fires for every component
                        // that hits such an account, so the same message can appear more than
                        // once.
                        if (definicjaSkladnikaRozliczenia.uzupelniajNrKontaWn() && kontoWn != null &&
                                kontoWn.getStrona() != null && kontoWn.zablokowane()) {
                            result.reject("Invalid", String.format("Konto '%s. %s' jest zablokowane - nie można dokonać wpisu.",
                                    kontoWn.getNumer(), kontoWn.getNazwa()));
                        }

                        // The credit side mirrors the debit side: an optional party-number suffix,
                        // a lookup in the plan, and a blocked check on the suffixed account.
                        String nrKontaMa = definicjaSkladnikaRozliczenia.getNrKontaMa();
                        if (definicjaSkladnikaRozliczenia.uzupelniajNrKontaMa()) {
                            nrKontaMa = nrKontaMa + "-" +  podmiot.getNumer();
                        }
                        Konto kontoMa = planKont.getKontaWgNumerow().get(nrKontaMa);
                        if (definicjaSkladnikaRozliczenia.uzupelniajNrKontaMa() && kontoMa != null &&
                                kontoMa.getStrona() != null && kontoMa.zablokowane()) {
                            result.reject("Invalid", String.format("Konto '%s. %s' jest zablokowane - nie można dokonać wpisu.",
                                    kontoMa.getNumer(), kontoMa.getNazwa()));
                        }
                        // The amount still due: costs less the advances charged (wartosc is the reverse).
                        wpisy.add(new Wpis(transakcja, null, kontoWn, skladnikRozliczenia.getWartosc().negate(), null));
                        // Both entries get the same amount, once in the debit position for kontoWn
                        // and once in the credit position for kontoMa, so each component balances
                        // on its own. For example, a wartosc of -120 gives 120 on each side.
                        wpisy.add(new Wpis(transakcja, null, kontoMa, null, skladnikRozliczenia.getWartosc().negate()));
                    }
                    // Entries on the same account are merged into one per account. Positions are
                    // numbered after merging, and each entry is pointed back at this transaction
                    // whatever object dodaj returned.
                    wpisy = zwinWpisy(wpisy);
                    int lpWpisu = 1;
                    for (Wpis wpis : wpisy) {
                        wpis.setLp(lpWpisu++);
                        wpis.setTransakcja(transakcja);
                    }

                    transakcja.setWpisy(wpisy);
                    transakcje.add(transakcja);
                    lp++;
                }
            }

            // A community with no settlements for the month yields no transactions, which is
            // reported as an error instead of saving an empty document.
            if (transakcje.isEmpty()) {
                result.reject("NotEmpty", "Nie istnieją rozliczenia, na podstawie których można wygenerować pozycje dokumentu!");
            }

            // The list is attached even when errors were found, so the second validation checks
            // the complete document. On failure the list stays on the session document until the
            // next submit clears it.
            dokument.setTransakcje(transakcje);
            dokumentNLRValidator.validate(dokument, result);
        }

        if (!result.hasErrors()) {
            // Auto-fields are filled again on the document, which now carries its transactions.
            dokument.uzupelnijAutopola(wspolnota);
            // Counters flagged as used are advanced by one and saved, so a counter at 41 becomes
            // 42.
            for (Autonumer autonumer : wspolnota.getAutonumery()) {
                if (autonumer.isUzyty()) {
                    autonumer.setWartosc(autonumer.getWartosc() + 1);
                    autonumerDAO.zapisz(autonumer);
                }
            }
            // daty transakcji przejmowane z dokumentu
            for (Transakcja transakcja : dokument.getTransakcje()) {
                transakcja.setDataOperacji(dokument.getDataDokumentu());
                transakcja.setDataZaksiegowania(dokument.getDataWprowadzenia());
            }
            dokumentDAO.zapisz(dokument);
            // setComplete drops the session attributes only after a successful save; the error
            // branch keeps them so the form can be submitted again.
            status.setComplete();
            return "jsp/fk/dokumenty/nowyDokumentNLRPodsumowanie";
        } else {
            return "jsp/fk/dokumenty/nowyDokumentNLR";
        }
    }

    // Merges entries by account: the first entry for an account becomes the running sum, and later
    // ones are added to it with Wpis.dodaj. Grouping relies on Konto's equals and hashCode, and a
    // null account forms its own group. Because the result comes from a HashMap, its order does
    // not follow the input. For example, entries on account X from two components plus one entry
    // on Y give two entries: X combined through dodaj and Y unchanged.
    private List<Wpis> zwinWpisy(List<Wpis> wpisy) {
        Map<Konto, Wpis> sumy = new HashMap<>();
        for (Wpis w : wpisy) {
            Konto k = w.getKonto();
            Wpis suma = sumy.containsKey(k) ? sumy.get(k).dodaj(w) : w;
            suma.setKonto(k);
            sumy.put(k, suma);
        }
        return new ArrayList<>(sumy.values());
    }

    // Checks a definition's debit account and records global errors without stopping. The number
    // must be given and must exist in the plan of accounts. A number used as-is must be an
    // unblocked account with no sub-accounts. A number that later gets the party suffix is checked
    // only at its base, which must belong to Grupa.LOKATORZY.
    private void walidujWn(DefinicjaSkladnikaRozliczenia dsr, PlanKont pk, Errors errors) {
        if (StringUtils.isEmpty(dsr.getNrKontaWn())) {
            errors.reject("NotEmpty", String.format("Definicja składnika '%s': nie wprowadzono numeru konta WN.", dsr.getNazwa()));
        } else {
            Konto k = pk.getKontaWgNumerow().get(dsr.getNrKontaWn());
            if (k == null) {
                errors.reject("NotEmpty", String.format("Definicja składnika '%s': konto WN o podanym numerze nie istnieje.", dsr.getNazwa()));
            } else {
                if (!dsr.uzupelniajNrKontaWn()) {
                    if (k.zablokowane()) {
                        errors.reject("Invalid", String.format("Definicja składnika '%s': wskazane konto WN jest zablokowane.", dsr.getNazwa()));
                    }
                    if (!k.getPodrzedne().isEmpty()) {
                        errors.reject("Invalid", String.format("Definicja składnika '%s': wskazane konto WN jest kontem nadrzędnym.", dsr.getNazwa()));
                    }
                } else {
                    if (!Grupa.LOKATORZY.equals(k.getGrupa())) {
                        errors.reject("Invalid", String.format("Definicja składnika '%s': konto WN nie jest połączone z grupą lokatorów.", dsr.getNazwa()));
                    }
                }
            }
        }
    }

    // Applies the same rules as walidujWn to the credit account number.
    private void walidujMa(DefinicjaSkladnikaRozliczenia dsr, PlanKont pk, Errors errors) {
        if (StringUtils.isEmpty(dsr.getNrKontaMa())) {
            errors.reject("NotEmpty", String.format("Definicja składnika '%s': nie wprowadzono numeru konta MA.", dsr.getNazwa()));
        } else {
            Konto k = pk.getKontaWgNumerow().get(dsr.getNrKontaMa());
            if (k == null) {
                errors.reject("NotEmpty", String.format("Definicja składnika '%s': konto MA o podanym numerze nie istnieje.", dsr.getNazwa()));
            } else {
                if (!dsr.uzupelniajNrKontaMa()) {
                    if (k.zablokowane()) {
                        errors.reject("Invalid", String.format("Definicja składnika '%s': wskazane konto MA jest zablokowane.", dsr.getNazwa()));
                    }
                    if (!k.getPodrzedne().isEmpty()) {
                        errors.reject("Invalid", String.format("Definicja składnika '%s': wskazane konto MA jest kontem nadrzędnym.", dsr.getNazwa()));
                    }
                } else {
                    if (!Grupa.LOKATORZY.equals(k.getGrupa())) {
                        errors.reject("Invalid", String.format("Definicja składnika '%s': konto MA nie jest połączone z grupą lokatorów.", dsr.getNazwa()));
                    }
                }
            }
        }
    }
}

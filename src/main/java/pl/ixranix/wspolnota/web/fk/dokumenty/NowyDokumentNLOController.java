/*
 * Spring MVC controller that creates an NLO document, which computes interest owed by tenant
 * parties over a date range and books it. The GET prefills the document for the user's community
 * and default open month, and starts its period where the previous NLO document ended. The POST
 * with the nalicz parameter rebuilds every position from scratch. For each tenant party it splits
 * the period at the dates where the receivable balance or the interest rate changes, computes
 * interest per slice, keeps the parties that meet both minimums, and builds one balanced two-entry
 * transaction per kept party. The document is validated before and after this computation. Only if
 * both passes succeed are the document and the used autonumbers saved and the session attributes
 * cleared.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TreeSet;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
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
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.AutonumerDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.dao.fk.WpisDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.SposobPlatnosci;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLO;
import pl.ixranix.wspolnota.model.fk.dokumenty.PodpozycjaDokumentuNLO;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuNLO;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentNLOValidator;

@Controller
@SessionAttributes({"dokument", "wspolnota", "rok"})
@RequestMapping("/dokumentNLO/dodawanie")
public class NowyDokumentNLOController {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private DokumentDAO dokumentDAO;
    
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    
    @Autowired
    private RokDAO rokDAO;
    
    @Autowired
    private WpisDAO wpisDAO;
    
    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;
    
    @Autowired
    private AutonumerDAO autonumerDAO;
    
    @Autowired
    private DokumentNLOValidator dokumentNLOValidator;

    @Autowired
    private MiesiacDAO miesiacDAO;
    
    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        // Only Miesiac gets a DAO-backed editor here, so the month is the one field resolved from
        // its submitted value through miesiacDAO.
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<>(miesiacDAO));
    }
    
    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(Model model) throws Exception {
        Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(uzytkownik.getWspolnota().getId());
        DokumentNLO dokument = new DokumentNLO();
        Date dzis = DateUtils.dzis();
        dokument.setDataDokumentu(dzis);
        dokument.setDataWprowadzenia(dzis);
        KlasaDokumentu klasaDokumentu = klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName());
        dokument.setAutonumer(StringUtils.isNotEmpty(klasaDokumentu.getAutonumer()));
        dokument.setAutotytul(StringUtils.isNotEmpty(klasaDokumentu.getAutotytul()));
        Rok rok = rokDAO.znajdzPoId(uzytkownik.getRok().getId());
        Miesiac miesiac = rok.getDomyslnyNiezamknietyMiesiac();
        // Month-dependent defaults are set only when the year has a default open month; otherwise
        // month, dataDo and due date stay empty. dataDo is the day after the month's last day,
        // which makes it an exclusive end. The due date is the last day plus the community's
        // dzienNaliczen days, so 31 January plus 10 gives 10 February.
        if (miesiac != null) {
            dokument.setMiesiac(miesiac);
            dokument.setDataDo(miesiac.getOstatniDzienPlus1());
            dokument.setTerminPlatnosci(DateUtils.addDays(miesiac.getOstatniDzien(), wspolnota.getDzienNaliczen()));
        }
        dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));
        // Zero minimums let every party with at least one slice pass the filter in nalicz, unless
        // the user changes them.
        dokument.setMinimalnaKwotaNaleznosci(BigDecimal.ZERO);
        dokument.setMinimalnaKwotaOdsetek(BigDecimal.ZERO);
        DokumentNLO ostatniDokumentNLO = dokumentDAO.ostatniDokumentNLO(wspolnota);
        // A new period starts on the previous NLO document's dataDo, which is exclusive, so
        // consecutive periods neither overlap nor leave a gap. If there is no previous document,
        // dataOd is left for the user.
        if (ostatniDokumentNLO!=null) {
            dokument.setDataOd(ostatniDokumentNLO.getDataDo());
        }
        KlasaDokumentu klasaDokumentuNLO = klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName());
        dokument.setKlasaDokumentu(klasaDokumentuNLO);
        model.addAttribute("rok", rok);
        model.addAttribute("dokument", dokument);
        return "jsp/fk/dokumenty/nowyDokumentNLO";
    }
    
    // Handles the POST that carries the nalicz parameter. Transactions and positions are cleared
    // first, so each run recomputes from nothing and the first validation sees the document
    // without them.
    @RequestMapping(params = "nalicz", method = RequestMethod.POST)
    public String nalicz(@ModelAttribute("dokument") @Valid DokumentNLO dokument, BindingResult result, SessionStatus status) throws Exception {
        Uzytkownik uzytkownik = SecurityContextUtils.getUzytkownik();
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(uzytkownik.getWspolnota().getId());
        Rok rok = rokDAO.znajdzPoId(uzytkownik.getRok().getId());
        dokument.setTransakcje(null);
        dokument.setPozycje(null);
        dokumentNLOValidator.validate(dokument, result);
        if (!result.hasErrors()) {
            List<PozycjaDokumentuNLO> pozycje = new ArrayList<PozycjaDokumentuNLO>();
            for (Strona strona : wspolnota.getStrony()) {
                Podmiot podmiot = strona.getPodmiot();
                // Only parties whose subject belongs to the tenant group get a position.
                if (podmiot.getGrupa().equals(Grupa.LOKATORZY)) {
                    PozycjaDokumentuNLO pozycja = new PozycjaDokumentuNLO();
                    pozycja.setDokumentNLO(dokument);
                    pozycja.setStrona(strona);
                    pozycja.setSumaOdsetek(BigDecimal.ZERO);
                    List<PodpozycjaDokumentuNLO> podpozycje = new ArrayList<PodpozycjaDokumentuNLO>();
                    // The history is read with floorKey below, so each key's amount applies from
                    // that date until the next key.
                    NavigableMap<Date, BigDecimal> historiaNaleznosci = wpisDAO.historiaNaleznosci(strona.getId());
                    // Boundaries are every balance change and every rate change inside [dataOd,
                    // dataDo), plus both period ends, sorted without duplicates by the TreeSet.
                    // For a period of 1–31 March (dataDo 1 April), a balance change on 10 March
                    // and a rate change on 20 March give boundaries 1, 10 and 20 March and 1
                    // April, which makes three slices.
                    NavigableSet<Date> datyGraniczne = new TreeSet<Date>();
                    datyGraniczne.addAll(historiaNaleznosci.navigableKeySet().subSet(dokument.getDataOd(), dokument.getDataDo()));
                    datyGraniczne.addAll(wspolnota.getMapaStawekOdsetek().navigableKeySet().subSet(dokument.getDataOd(), dokument.getDataDo()));
                    datyGraniczne.add(dokument.getDataOd());
                    datyGraniczne.add(dokument.getDataDo());
                    // Each slice starts at a boundary before dataDo and ends at the next boundary.
                    // dataDo itself is excluded as a start, so higher() always finds a later
                    // boundary here.
                    for (Date $dataOd : datyGraniczne.subSet(dokument.getDataOd(), dokument.getDataDo())) {
                        Date $dataDo = datyGraniczne.higher($dataOd);
                        // The balance for a slice is the latest history entry on or before its
                        // start. A slice before the first entry, or with a zero or negative
                        // balance, gets no subposition.
                        Date $d = historiaNaleznosci.floorKey($dataOd);
                        if ($d!=null) {
                            BigDecimal kwotaNaleznosci = historiaNaleznosci.get($d);
                            if (kwotaNaleznosci.compareTo(BigDecimal.ZERO)>0) {
                                PodpozycjaDokumentuNLO podpozycja = new PodpozycjaDokumentuNLO();
                                podpozycja.setPozycja(pozycja);
                                podpozycja.setDataOd($dataOd);
                                podpozycja.setDataDo($dataDo);
                                podpozycja.setKwotaNaleznosci(kwotaNaleznosci);
                                podpozycja.setStawkaOdsetek(wspolnota.getWartoscStawkiOdsetek($dataOd));
                                // The rate is the community's rate in force at the slice start.
                                // Interest is rounded to 2 places, half-up, with a fixed 365-day
                                // year; for example, 1000.00 at rate 10 for 10 days gives 100000 /
                                // 36500 = 2.7397, rounded to 2.74.
                                podpozycja.setLiczbaDni(DateUtils.dniPomiedzy($dataOd, $dataDo));
                                // odsetki = kwota * roczna stawka w procentach * liczba dni / (365 * 100)
                                podpozycja.setKwotaOdsetek(podpozycja.getKwotaNaleznosci().multiply(podpozycja.getStawkaOdsetek()).multiply(new BigDecimal(podpozycja.getLiczbaDni())).divide(new BigDecimal(365*100), 2, RoundingMode.HALF_UP));
                                // The position total is a sum of the already rounded slice
                                // amounts.
                                pozycja.setSumaOdsetek(pozycja.getSumaOdsetek().add(podpozycja.getKwotaOdsetek()));
                                podpozycje.add(podpozycja);
                            }
                        }
                    }
                    // A party is kept only if it has at least one slice, its balance in the last
                    // slice reaches minimalnaKwotaNaleznosci, and its total interest reaches
                    // minimalnaKwotaOdsetek. A null minimum disables that check. Kept positions
                    // are numbered 1, 2, 3 and so on without gaps, because skipped parties take no
                    // number.
                    if (!podpozycje.isEmpty()) {
                        BigDecimal kwotaNaleznosci = podpozycje.get(podpozycje.size() - 1).getKwotaNaleznosci();
                        BigDecimal minimalnaKwotaNaleznosci = dokument.getMinimalnaKwotaNaleznosci();
                        BigDecimal kwotaOdsetek = pozycja.getSumaOdsetek();
                        BigDecimal minimalnaKwotaOdsetek = dokument.getMinimalnaKwotaOdsetek();
                        boolean naleznosciOk = minimalnaKwotaNaleznosci==null || kwotaNaleznosci.compareTo(minimalnaKwotaNaleznosci)>=0;
                        boolean odsetkiOk = minimalnaKwotaOdsetek==null || kwotaOdsetek.compareTo(minimalnaKwotaOdsetek)>=0;
                        if (naleznosciOk && odsetkiOk) {
                            pozycja.setPodpozycje(podpozycje);
                            pozycja.setLp(pozycje.size() + 1);
                            pozycje.add(pozycja);
                        }
                    }
                }
            }
            dokument.setSposobPlatnosci(SposobPlatnosci.PRZELEW);
            dokument.setPozycje(pozycje);
            dokument.uzupelnijAutopola(wspolnota);

            // One transaction per kept position, numbered in order. It is booked on the document
            // date, its operation date is the exclusive period end dataDo, and its title is the
            // party's name.
            List<Transakcja> transakcje = new ArrayList<Transakcja>();
            for (PozycjaDokumentuNLO pozycja : dokument.getPozycje()) {
                Strona strona = pozycja.getStrona();
                Podmiot podmiot = strona.getPodmiot();
                Transakcja transakcja = new Transakcja();
                transakcja.setDokument(dokument);
                transakcja.setLp(transakcje.size() + 1);
                transakcja.setDataZaksiegowania(dokument.getDataDokumentu());
                transakcja.setDataOperacji(dokument.getDataDo());
                transakcja.setTytul(podmiot.getNazwa());
                List<Wpis> wpisy = new ArrayList<Wpis>();
                // The account numbers come from the community's interest account settings. When
                // the matching flag is set, "-" and the subject's number are appended, so base 201
                // with subject number 5 gives 201-5. The account is then looked up by that exact
                // number in the year's chart of accounts.
                String nrKontaWn = wspolnota.getNrKontaWnOdsetek();
                if (wspolnota.uzupelniajNrKontaWnOdsetek()) {
                    nrKontaWn += "-" + podmiot.getNumer();
                }
                Konto kontoWn = rok.getPlanKont().getKontaWgNumerow().get(nrKontaWn);
                String nrKontaMa = wspolnota.getNrKontaMaOdsetek();
                if (wspolnota.uzupelniajNrKontaMaOdsetek()) {
                    nrKontaMa += "-" + podmiot.getNumer();
                }
                Konto kontoMa = rok.getPlanKont().getKontaWgNumerow().get(nrKontaMa);
                // The debit entry (number 1) and the credit entry (number 2) both carry the
                // position's total interest, so each transaction balances.
                Wpis wpisWn = new Wpis(transakcja, 1, kontoWn, pozycja.getSumaOdsetek(), null);
                Wpis wpisMa = new Wpis(transakcja, 2, kontoMa, null, pozycja.getSumaOdsetek());
                wpisy.add(wpisWn);
                wpisy.add(wpisMa);
                transakcja.setWpisy(wpisy);
                transakcje.add(transakcja);
                
            }
            dokument.setTransakcje(transakcje);
            // Validated a second time, now that positions and transactions exist.
            dokumentNLOValidator.validate(dokument, result);
        }
        if (!result.hasErrors()) {
            // The document is saved first. After that, each autonumber flagged as used is
            // incremented by one and saved, so a document that fails validation consumes no
            // number.
            dokumentDAO.zapisz(dokument);
            for (Autonumer autonumer : wspolnota.getAutonumery()) {
                if (autonumer.isUzyty()) {
                    autonumer.setWartosc(autonumer.getWartosc() + 1);
                    autonumerDAO.zapisz(autonumer);
                }
            }
            // Completing the session status clears the session-held document and year before the
            // redirect to the saved document's page.
            status.setComplete();
            return new StringBuilder("redirect:/spring/dokumentNLO/").append(dokument.getId()).toString();
        }
        // On errors the form is shown again. The document and rok are still session attributes, so
        // they need not be re-added to the model.
        return "jsp/fk/dokumenty/nowyDokumentNLO";
    }
}

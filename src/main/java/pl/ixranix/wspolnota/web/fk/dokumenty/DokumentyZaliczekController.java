/*
 * Generates and saves accounting documents for one month's advance charges across the units of the
 * signed-in user's community. The GET handler builds a form object prefilled from the year's
 * default unclosed month and keeps it, with the year, in the session. The POST handler checks the
 * component definitions' accounts and builds one ledger transaction per advance. Each transaction
 * goes into a shared NLZ document, a RACH document for its side, or an FVAT document for its side
 * with a VAT register entry, depending on the side's charge document class. The accounts actually
 * used and the VAT register are then checked. If nothing failed, all documents are numbered and
 * saved in one transaction and the session is cleared.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.SposobPlatnosci;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLZ;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentRACH;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentyZaliczek;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuRACH;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaWpisuRejestruVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.WpisRejestruVAT;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.AlgorytmSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.SkladnikZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.WariantAlgorytmuSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.NullSafeComparator;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

/**
 * Session attributes keep the form object and the year between the GET that builds the form and
 * the POST that binds to it. setComplete in generuj drops them after a successful save.
 */
@Controller
@SessionAttributes({"dokumentyZaliczek", "rok", "definicjeZaliczek"})
@RequestMapping("/dokumentyZaliczek")
public class DokumentyZaliczekController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private DokumentDAO dokumentDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private AutonumerDAO autonumerDAO;
    @Autowired
    private KlasaDokumentuDAO klasaDokumentuDAO;
    @Autowired
    private UzytkownikDAO uzytkownikDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;

    @InitBinder
    protected void initBinder(WebDataBinder binder, WebRequest request) {
        // Registers DomainObjectEditor for Miesiac properties, backed by miesiacDAO, so the posted
        // month value is turned into a Miesiac while the form object is bound.
        binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<Miesiac>(miesiacDAO));
    }

    @RequestMapping(method = RequestMethod.GET)
    public String przygotujFormularz(Model model) {
        // The user is reloaded by id through the DAO rather than taken from the security context
        // as is, so the community and year are read from the persistence layer.
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        Wspolnota wspolnota = uzytkownik.getWspolnota();
        Rok rok = uzytkownik.getRok();
        model.addAttribute("rok", rok);
        DokumentyZaliczek dokumentyZaliczek = new DokumentyZaliczek();
        // When the year has no default unclosed month, the month and all three dates stay empty
        // for the user to fill in.
        Miesiac miesiac = rok.getDomyslnyNiezamknietyMiesiac();
        if (miesiac != null) {
            dokumentyZaliczek.setMiesiac(miesiac);
            dokumentyZaliczek.setDataDokumentu(miesiac.getPierwszyDzien());
            dokumentyZaliczek.setDataWprowadzenia(miesiac.getPierwszyDzien());
            // The due date adds dzienNaliczen − 1 days to the first day of the month. For example,
            // dzienNaliczen 10 gives the 10th, and 1 gives the first day itself.
            dokumentyZaliczek.setTerminPlatnosci(DateUtils.addDays(miesiac.getPierwszyDzien(), wspolnota.getDzienNaliczen().intValue() - 1));
        }
        model.addAttribute("dokumentyZaliczek", dokumentyZaliczek);
        return "jsp/fk/dokumenty/dokumentyZaliczek";
    }

    // The document saves, autonumber updates and the temporary title-pattern change on the
    // document classes all run inside this one transaction.
    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public String generuj(
            @ModelAttribute("dokumentyZaliczek") @Valid DokumentyZaliczek dokumentyZaliczek,
            BindingResult result, SessionStatus sessionStatus) throws Exception {
        // The community is reloaded by id, so its units, advances, VAT register and autonumbers
        // are read inside this transaction.
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        // resetuj runs on every post, including posts with binding errors, before the error check.
        // The generated documents are collected on this same session object.
        dokumentyZaliczek.resetuj();
        // Binding or @Valid errors skip generation entirely, and the user is sent back to the form
        // with those errors.
        if (!result.hasErrors()) {
            Miesiac miesiac = dokumentyZaliczek.getMiesiac();
            // The plan of accounts comes from the year of the chosen month, not from the user's
            // current year.
            Rok rok = miesiac.getRok();
            PlanKont planKont = rok.getPlanKont();

            //walidacja definicji skladnikow zaliczki - konta
            Set<DefinicjaSkladnikaZaliczki> zwalidowaneDefinicje = new HashSet<>();
            for (Lokal lokal : wspolnota.getLokaleWeWspolnocie()) {
                // Only the advances for the chosen month are taken. A unit with none adds no
                // transaction and no document.
                for (Zaliczka zaliczka : lokal.getZaliczki(miesiac).values()) {
                    for (SkladnikZaliczki sz : zaliczka.getSkladnikiZaliczki()) {
                        DefinicjaSkladnikaZaliczki dsz = sz.getDefinicjaSkladnikaZaliczki();
                        // A definition shared by many advances is validated once, so each problem
                        // is reported only once. Validation errors do not stop generation; they
                        // only block saving below.
                        if (!zwalidowaneDefinicje.contains(dsz)) {
                            walidujWn(dsz, planKont, result);
                            walidujMa(dsz, planKont, result);
                            zwalidowaneDefinicje.add(dsz);
                        }
                    }

                    //wygeneruj transakcje i wpisy dla lokalu
                    Transakcja transakcja = generujTransakcje(zaliczka, planKont);
                    Strona strona = zaliczka.getStrona();
                    // The side's charge document class selects which of the three document kinds
                    // receives this advance.
                    KlasaDokumentu klasaDokumentuNaliczen = strona.getKlasaDokumentuNaliczen();
                    // Document class ids are matched against the simple class names, as in the
                    // class lookups before saving. Renaming DokumentNLZ or DokumentRACH changes which
                    // branch a side takes.
                    if (klasaDokumentuNaliczen.getId().equals(DokumentNLZ.class.getSimpleName())) {
                        //dokument zbiorczy NLZ
                        dokumentyZaliczek.getDokumenty().get(0).dodajTransakcje(transakcja);
                        // All NLZ sides share the first document of the list, which must already
                        // exist here. Each side adds its transaction to it and sets the same class
                        // on it again.
                        dokumentyZaliczek.getDokumenty().get(0).setKlasaDokumentu(klasaDokumentuNaliczen);
                    } else if (klasaDokumentuNaliczen.getId().equals(DokumentRACH.class.getSimpleName())) {
                        //dokument RS
                        DokumentRACH dokumentRACH = new DokumentRACH();
                        // Each RACH side gets its own sale document, paid by transfer, holding one
                        // transaction and one position per advance component.
                        dokumentRACH.setTyp(TypOperacji.SPRZEDAZ);
                        dokumentRACH.setStrona(strona);
                        dokumentRACH.setSposobPlatnosci(SposobPlatnosci.PRZELEW);
                        dokumentRACH.dodajTransakcje(transakcja);
                        dokumentRACH.dodajPozycje(generujPozycjeDokumentuRACH(zaliczka));
                        dokumentRACH.setKlasaDokumentu(klasaDokumentuNaliczen);
                        dokumentyZaliczek.getDokumenty().add(dokumentRACH);
                    } else {
                        //dokument FVAT
                        DokumentFVAT dokumentFVAT = new DokumentFVAT();
                        // Each remaining side gets its own VAT invoice. It is flagged brutto
                        // because its positions take the component value as the gross amount.
                        dokumentFVAT.setStrona(strona);
                        dokumentFVAT.setSposobPlatnosci(SposobPlatnosci.PRZELEW);
                        dokumentFVAT.setBrutto(true);
                        dokumentFVAT.dodajTransakcje(transakcja);
                        dokumentFVAT.dodajPozycje(generujPozycjeDokumentuFVAT(zaliczka));
                        RejestrVAT rejestrVAT = wspolnota.getRejestrVATSprzedazy();
                        // With no sales VAT register, no register entry is attached. This is not
                        // an error yet, but the check after generation rejects every such invoice.
                        if (rejestrVAT != null) {
                            //generuj wpis do rejestru VAT
                            dokumentFVAT.setWpisRejestruVAT(generujWpisRejestruFVAT(zaliczka, dokumentFVAT, rejestrVAT));
                        }
                        dokumentFVAT.setKlasaDokumentu(klasaDokumentuNaliczen);
                        dokumentyZaliczek.getDokumenty().add(dokumentFVAT);
                    }
                }
            }
            // usunPusteDokumenty runs before the emptiness check, so the list left after that
            // pruning decides whether the "no advances" error is raised.
            dokumentyZaliczek.usunPusteDokumenty();
            if (dokumentyZaliczek.getDokumenty().isEmpty()) {
                result.reject("NotEmpty", "Nie istniej\u0105 zaliczki, na podstawie kt\u00f3rych mo\u017cna wygenerowa\u0107 dokumenty zaliczek!");
            } else {
                //walidacja transakcji
                Set<Konto> kontaDoZwalidowania = new HashSet<>();
                // Gathers every distinct account used by any entry of any generated document. A
                // number missing from the plan shows up as the null key.
                for (Dokument dokument : dokumentyZaliczek.getDokumenty()) {
                    for (Transakcja transakcja : dokument.getTransakcje()) {
                        for (Wpis wpis : transakcja.getWpisy()) {
                            kontaDoZwalidowania.add(wpis.getKonto());
                        }
                    }
                }
                // Only accounts tied to a side are checked here. These are the per-party accounts
                // built with the "-number" suffix, which walidujWn/walidujMa cannot see. Accounts
                // that were not found (null) are rejected.
                for (Konto k : kontaDoZwalidowania) {
                    // Because the accounts are in a set, each problem account is reported once,
                    // even when many documents post to it.
                    if (k == null) {
                        result.reject("NotEmpty", "Konto dla co najmniej jednego wpisu nie istnieje w planie kont - nie mo\u017cna dokona\u0107 wpisu.");
                    } else if (k.getStrona() != null && k.zablokowane()) {
                        result.reject("Invalid", String.format("Konto '%s. %s' jest zablokowane - nie mo\u017cna dokona\u0107 wpisu.", k.getNumer(), k.getNazwa()));
                    }
                }
                //dla kazdego dokumentu sprzedazy - sprawdz czy jest wybrany rejestr sprzedazy
                for (Dokument dokument : dokumentyZaliczek.getDokumenty()) {
                    if (dokument instanceof DokumentFVAT) {
                        DokumentFVAT dokumentFVAT = (DokumentFVAT) dokument;
                        // One error is added for each invoice without a register entry, so several
                        // invoices repeat the same message.
                        if (dokumentFVAT.getWpisRejestruVAT() == null) {
                            result.reject("Invalid", "Nie wybrano rejestru VAT w ustawieniach wsp\u00f3lnoty.");
                        }
                    }
                }
            }
        }

        // Saving starts only when validation and generation left no errors at all. Otherwise the
        // same session object is shown again with its errors.
        if (!result.hasErrors()) {
            // Class ids are looked up by simple class name, the same ids compared during
            // generation.
            KlasaDokumentu klasaDokumentuNLZ = klasaDokumentuDAO.znajdzPoId(DokumentNLZ.class.getSimpleName());
            KlasaDokumentu klasaDokumentuRS = klasaDokumentuDAO.znajdzPoId(DokumentRACH.class.getSimpleName());
            KlasaDokumentu klasaDokumentuFVAT = klasaDokumentuDAO.znajdzPoId(DokumentFVAT.class.getSimpleName());
            //dokumenty RS i FVAT tymczasowo otrzymuja autotytul NLZ
            String autotytulRS = klasaDokumentuRS.getAutotytul();
            // The RS and FVAT patterns are kept here so they can be restored once every document
            // is numbered.
            String autotytulFVAT = klasaDokumentuFVAT.getAutotytul();
            // The RS and FVAT classes borrow the NLZ title pattern only while these documents are
            // numbered. The two setters after the loop put the old patterns back, so any new document
            // class handled in the loop must stay inside this window.
            klasaDokumentuRS.setAutotytul(klasaDokumentuNLZ.getAutotytul());
            klasaDokumentuFVAT.setAutotytul(klasaDokumentuNLZ.getAutotytul());
            //uzupelnij daty i miesiac wszystkich dokumentow - przed generowaniem autonumerow
            //zapisz dokumenty
            for (Dokument dokument : dokumentyZaliczek.getDokumenty()) {
                // Each document gets the shared dates and month, has auto number and auto title
                // turned on, and then has its auto fields filled.
                uzupelnijDatyOrazMiesiac(dokument, dokumentyZaliczek);
                dokument.setAutonumer(true);
                dokument.setAutotytul(true);
                dokument.uzupelnijAutopola(wspolnota);
                // Every community autonumber that the fill marked as used is advanced by one,
                // unmarked and saved right away. This happens before the next document's fill, so
                // a value of 41 used here becomes 42 for the next one.
                for (Autonumer autonumer : wspolnota.getAutonumery()) {
                    if (autonumer.isUzyty()) {
                        autonumer.setWartosc(autonumer.getWartosc() + 1);
                        autonumer.setUzyty(null);
                        autonumerDAO.zapisz(autonumer);
                    }
                }
                // Transaction dates follow the document: the operation date is the document date
                // and the posting date is the entry date.
                for (Transakcja transakcja : dokument.getTransakcje()) {
                    transakcja.setDataOperacji(dokument.getDataDokumentu());
                    transakcja.setDataZaksiegowania(dokument.getDataWprowadzenia());
                }
                dokumentDAO.zapisz(dokument);
            }
            // Restores the saved title patterns on the RS and FVAT classes after the loop.
            klasaDokumentuRS.setAutotytul(autotytulRS);
            klasaDokumentuFVAT.setAutotytul(autotytulFVAT);
            // Clears the session attributes, so the next GET starts a fresh form.
            sessionStatus.setComplete();
            return "jsp/fk/dokumenty/dokumentyZaliczekPodsumowanie";
        } else {
            return "jsp/fk/dokumenty/dokumentyZaliczek";
        }
    }

    // Builds one numbered position per advance component for a RACH document. The quantity is
    // licznik times each present factor, divided by mianownik. The value is the component value
    // unchanged, with no VAT split.
    private List<PozycjaDokumentuRACH> generujPozycjeDokumentuRACH(Zaliczka zaliczka) {
        List<PozycjaDokumentuRACH> pozycjeDokumentuRACH = new ArrayList<>();
        int lp = 1;
        for (SkladnikZaliczki skladnikZaliczki : zaliczka.getSkladnikiZaliczki()) {
            PozycjaDokumentuRACH pozycjaDokumentuRS = new PozycjaDokumentuRACH();
            pozycjaDokumentuRS.setLp(lp++);
            // Quantity starts at licznik and is multiplied by parametr, powierzchnia and the norm
            // sum, in that order. Each present factor overwrites the unit, so norma1's unit wins
            // over powierzchnia's, and powierzchnia's over parametr's.
            BigDecimal ilosc = skladnikZaliczki.getLicznik();
            WariantAlgorytmuSkladnikaZaliczki w = skladnikZaliczki.getWariantAlgorytmuSkladnikaZaliczki();
            if (w != null) {
                if (skladnikZaliczki.getParametr() != null) {
                    ilosc = ilosc.multiply(skladnikZaliczki.getParametr());
                    pozycjaDokumentuRS.setJednostka(w.getParametr().getJednostka());
                }
                if (skladnikZaliczki.getPowierzchnia() != null) {
                    ilosc = ilosc.multiply(skladnikZaliczki.getPowierzchnia());
                    pozycjaDokumentuRS.setJednostka(w.getPowierzchnia().getJednostka());
                }
                if (skladnikZaliczki.getNorma1() != null) {
                    // Presence is tested on norma1, but the factor multiplied in is getSumaNorm.
                    ilosc = ilosc.multiply(skladnikZaliczki.getSumaNorm());
                    pozycjaDokumentuRS.setJednostka(w.getNorma1().getJednostka());
                }
            }
            // Rounding mode 4 is ROUND_HALF_UP, and the result keeps the product's scale. For
            // example, licznik 1, parametr 3 and powierzchnia 50.25 give 150.75, and mianownik 2
            // then gives 75.38.
            ilosc = ilosc.divide(skladnikZaliczki.getMianownik(), 4);
            AlgorytmSkladnikaZaliczki a = w.getAlgorytmSkladnikaZaliczki();
            // The position name comes from the component definition, reached through the variant
            // and its algorithm.
            DefinicjaSkladnikaZaliczki d = a.getDefinicjaSkladnikaZaliczki();
            pozycjaDokumentuRS.setNazwa(d.getNazwa());
            pozycjaDokumentuRS.setIlosc(ilosc);
            pozycjaDokumentuRS.setCena(skladnikZaliczki.getCena());
            pozycjaDokumentuRS.setWartosc(skladnikZaliczki.getWartosc());
            pozycjeDokumentuRACH.add(pozycjaDokumentuRS);
        }
        return pozycjeDokumentuRACH;
    }

    // Uses the same quantity and unit rules as the RACH positions. Here the component value is the
    // gross amount, and the VAT amount and net value are both derived from it by the component's
    // VAT rate.
    private List<PozycjaDokumentuFVAT> generujPozycjeDokumentuFVAT(Zaliczka zaliczka) {
        List<PozycjaDokumentuFVAT> pozycjeDokumentuFVAT = new ArrayList<>();
        int lp = 1;
        for (SkladnikZaliczki skladnikZaliczki : zaliczka.getSkladnikiZaliczki()) {
            PozycjaDokumentuFVAT pozycjaDokumentuFVAT = new PozycjaDokumentuFVAT();
            pozycjaDokumentuFVAT.setLp(lp++);
            BigDecimal ilosc = skladnikZaliczki.getLicznik();
            WariantAlgorytmuSkladnikaZaliczki w = skladnikZaliczki.getWariantAlgorytmuSkladnikaZaliczki();
            if (w != null) {
                if (skladnikZaliczki.getParametr() != null) {
                    ilosc = ilosc.multiply(skladnikZaliczki.getParametr());
                    pozycjaDokumentuFVAT.setJednostka(w.getParametr().getJednostka());
                }
                if (skladnikZaliczki.getPowierzchnia() != null) {
                    ilosc = ilosc.multiply(skladnikZaliczki.getPowierzchnia());
                    pozycjaDokumentuFVAT.setJednostka(w.getPowierzchnia().getJednostka());
                }
                if (skladnikZaliczki.getNorma1() != null) {
                    ilosc = ilosc.multiply(skladnikZaliczki.getSumaNorm());
                    pozycjaDokumentuFVAT.setJednostka(w.getNorma1().getJednostka());
                }
            }
            ilosc = ilosc.divide(skladnikZaliczki.getMianownik(), 4);
            AlgorytmSkladnikaZaliczki a = w.getAlgorytmSkladnikaZaliczki();
            DefinicjaSkladnikaZaliczki d = a.getDefinicjaSkladnikaZaliczki();
            pozycjaDokumentuFVAT.setNazwa(d.getNazwa());
            pozycjaDokumentuFVAT.setIlosc(ilosc);
            pozycjaDokumentuFVAT.setCena(skladnikZaliczki.getCena());
            pozycjaDokumentuFVAT.setWartoscBrutto(skladnikZaliczki.getWartosc());
            pozycjaDokumentuFVAT.setStawkaVAT(skladnikZaliczki.getStawkaVAT());
            pozycjaDokumentuFVAT.setKwotaVAT(skladnikZaliczki.getStawkaVAT().brutto2vat(skladnikZaliczki.getWartosc()));
            pozycjaDokumentuFVAT.setWartoscNetto(skladnikZaliczki.getStawkaVAT().brutto2netto(skladnikZaliczki.getWartosc()));
            pozycjeDokumentuFVAT.add(pozycjaDokumentuFVAT);
        }
        return pozycjeDokumentuFVAT;
    }

    // Builds the register entry for one invoice: one line per component, with gross, VAT and net
    // from its rate. Lines with the same rate are then merged. The totals are summed from each
    // line right after it is created, before merging, so merging cannot change them.
    private WpisRejestruVAT generujWpisRejestruFVAT(Zaliczka zaliczka, DokumentFVAT dokumentFVAT, RejestrVAT rejestrVAT) {
        WpisRejestruVAT wpisRejestruVAT = new WpisRejestruVAT(dokumentFVAT);
        List<PozycjaWpisuRejestruVAT> pozycje = new ArrayList<>();
        BigDecimal sumaBrutto = BigDecimal.ZERO;
        BigDecimal sumaVAT = BigDecimal.ZERO;
        BigDecimal sumaNetto = BigDecimal.ZERO;
        for (SkladnikZaliczki skladnikZaliczki : zaliczka.getSkladnikiZaliczki()) {
            StawkaVAT stawkaVAT = skladnikZaliczki.getStawkaVAT();
            BigDecimal wartosc = skladnikZaliczki.getWartosc();
            PozycjaWpisuRejestruVAT pozycja = new PozycjaWpisuRejestruVAT(wpisRejestruVAT);
            pozycja.setWartoscBrutto(wartosc);
            pozycja.setStawkaVAT(stawkaVAT);
            pozycja.setKwotaVAT(stawkaVAT.brutto2vat(wartosc));
            pozycja.setWartoscNetto(stawkaVAT.brutto2netto(wartosc));
            sumaBrutto = sumaBrutto.add(pozycja.getWartoscBrutto());
            sumaVAT = sumaVAT.add(pozycja.getKwotaVAT());
            sumaNetto = sumaNetto.add(pozycja.getWartoscNetto());
            pozycje.add(pozycja);
        }
        wpisRejestruVAT.setRejestrVAT(rejestrVAT);
        // zwinPozycjeWpisu leaves one line per distinct VAT rate.
        wpisRejestruVAT.setPozycje(zwinPozycjeWpisu(pozycje));
        wpisRejestruVAT.setWartoscBrutto(sumaBrutto);
        wpisRejestruVAT.setKwotaVAT(sumaVAT);
        wpisRejestruVAT.setWartoscNetto(sumaNetto);
        return wpisRejestruVAT;
    }

    // Builds the ledger transaction for one advance. Each component adds a debit of its gross
    // value, a credit of its net value and, when positive, a credit of its VAT. Entries on the
    // same account are then merged, sorted by account and numbered.
    private Transakcja generujTransakcje(Zaliczka zaliczka, PlanKont planKont) {
        Transakcja transakcja = new Transakcja();
        Strona strona = zaliczka.getStrona();
        Podmiot podmiot = strona.getPodmiot();
        // The title is the party's name, " / lok. " and the unit number, e.g. "ABC / lok. 12". A
        // null name prints as "null".
        transakcja.setTytul(new StringBuilder(String.valueOf(podmiot.getNazwa())).append(" / lok. ").append(zaliczka.getLokal().getAdres().getNumerLokalu()).toString());
        List<Wpis> wpisy = new ArrayList<>();
        for (SkladnikZaliczki skladnikZaliczki : zaliczka.getSkladnikiZaliczki()) {
            WariantAlgorytmuSkladnikaZaliczki wariantAlgorytmu = skladnikZaliczki.getWariantAlgorytmuSkladnikaZaliczki();
            AlgorytmSkladnikaZaliczki algorytm = wariantAlgorytmu.getAlgorytmSkladnikaZaliczki();
            DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki = algorytm.getDefinicjaSkladnikaZaliczki();
            StawkaVAT stawkaVAT = skladnikZaliczki.getStawkaVAT();
            BigDecimal wartoscBrutto = skladnikZaliczki.getWartosc();
            BigDecimal wartoscNetto = stawkaVAT.brutto2netto(wartoscBrutto);
            BigDecimal kwotaVAT = stawkaVAT.brutto2vat(wartoscBrutto);
            String nrKontaWnBrutto = definicjaSkladnikaZaliczki.getNrKontaWn();
            // With suffixing on, a dash and the party number are appended to the definition's
            // number, e.g. "201" and party 15 give "201-15". walidujWn only checked the base
            // number, so this account is checked after generation.
            if (definicjaSkladnikaZaliczki.uzupelniajNrKontaWn()) {
                nrKontaWnBrutto = new StringBuilder(String.valueOf(nrKontaWnBrutto)).append("-").append(podmiot.getNumer()).toString();
            }
            // A number absent from the plan gives a null account. The entry is still created, and
            // the null is rejected when the generated entries are checked.
            Konto kontoWnBrutto = planKont.getKontaWgNumerow().get(nrKontaWnBrutto);
            String nrKontaMaNetto = definicjaSkladnikaZaliczki.getNrKontaMa();
            if (definicjaSkladnikaZaliczki.uzupelniajNrKontaMa()) {
                nrKontaMaNetto = new StringBuilder(String.valueOf(nrKontaMaNetto)).append("-").append(podmiot.getNumer()).toString();
            }
            Konto kontoMaNetto = planKont.getKontaWgNumerow().get(nrKontaMaNetto);
            // The VAT credit account comes from the rate itself, not from the component
            // definition.
            String nrKontaMaVAT = stawkaVAT.getNrKontaMa();
            Konto kontoMaVAT = planKont.getKontaWgNumerow().get(nrKontaMaVAT);
            wpisy.add(new Wpis(transakcja, null, kontoWnBrutto, wartoscBrutto, null));
            wpisy.add(new Wpis(transakcja, null, kontoMaNetto, null, wartoscNetto));
            // A zero or negative VAT amount adds no entry, so such a component yields only the
            // debit and the net credit.
            if (kwotaVAT.compareTo(BigDecimal.ZERO) > 0) {
                wpisy.add(new Wpis(transakcja, null, kontoMaVAT, null, kwotaVAT));
            }
        }
        // After merging, two components posting to the same accounts share one line per account.
        // For example, gross 100.00 and 50.00 both on "201-15" end as a single debit entry
        // combined by Wpis.dodaj.
        wpisy = zwinWpisy(wpisy);

        // The map in zwinWpisy gives no stable order, so entries are sorted by account before
        // numbering. This makes lp follow account order rather than hash order.
        Collections.sort(wpisy, new Comparator<Wpis>() {

            private Comparator<Konto> cmp = new NullSafeComparator<>(false);

            @Override
            public int compare(Wpis w1, Wpis w2) {
                return cmp.compare(w1.getKonto(), w2.getKonto());
            }
        });

        // Lines are numbered from 1, and the back-reference to this transaction is set again on
        // every entry kept after merging.
        int lp = 1;
        for (Wpis wpis : wpisy) {
            wpis.setLp(lp++);
            wpis.setTransakcja(transakcja);
        }
        transakcja.setWpisy(wpisy);
        return transakcja;
    }

    // Merges entries per account. The first entry seen for an account becomes the running total,
    // and later ones are combined into it with dodaj, so the kept objects are originals, not new
    // ones. A null account is an ordinary HashMap key, so all entries with missing accounts merge
    // into one.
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

    // Merges register lines per VAT rate the same way, keyed by StawkaVAT. The rate and the
    // back-reference to the register entry are set on each total.
    private List<PozycjaWpisuRejestruVAT> zwinPozycjeWpisu(List<PozycjaWpisuRejestruVAT> pozycje) {
        Map<StawkaVAT, PozycjaWpisuRejestruVAT> sumy = new HashMap<>();
        for (PozycjaWpisuRejestruVAT p : pozycje) {
            StawkaVAT stawkaVAT = p.getStawkaVAT();
            PozycjaWpisuRejestruVAT suma = sumy.containsKey(stawkaVAT) ? sumy.get(stawkaVAT).dodaj(p) : p;
            suma.setStawkaVAT(stawkaVAT);
            suma.setWpisRejestruVAT(p.getWpisRejestruVAT());
            sumy.put(stawkaVAT, suma);
        }
        return new ArrayList<>(sumy.values());
    }

    // Copies the form's document date, entry date, due date and month onto one document. It is
    // called for each document just before its auto fields are filled.
    private void uzupelnijDatyOrazMiesiac(Dokument dokument, DokumentyZaliczek dokumentyZaliczek) {
        dokument.setDataDokumentu(dokumentyZaliczek.getDataDokumentu());
        dokument.setDataWprowadzenia(dokumentyZaliczek.getDataWprowadzenia());
        dokument.setTerminPlatnosci(dokumentyZaliczek.getTerminPlatnosci());
        dokument.setMiesiac(dokumentyZaliczek.getMiesiac());
    }

    // With a suffixed account number, only the base account is checked, and it must belong to the
    // tenants group. The blocked check for the real per-party account happens after generation.
    // Without suffixing, the account must be neither blocked nor a parent.
    private void walidujWn(DefinicjaSkladnikaZaliczki dsz, PlanKont pk, Errors errors) {
        // StringUtils.isEmpty is true for both null and "", and in that case nothing more is
        // checked for this number.
        if (StringUtils.isEmpty(dsz.getNrKontaWn())) {
            errors.reject("NotEmpty", String.format("Definicja sk\u0142adnika '%s': nie wprowadzono numeru konta WN.", dsz.getNazwa()));
        } else {
            Konto k = pk.getKontaWgNumerow().get(dsz.getNrKontaWn());
            if (k == null) {
                errors.reject("NotEmpty", String.format("Definicja sk\u0142adnika '%s': konto WN o podanym numerze nie istnieje.", dsz.getNazwa()));
            } else if (!dsz.uzupelniajNrKontaWn()) {
                if (k.zablokowane()) {
                    errors.reject("Invalid", String.format("Definicja sk\u0142adnika '%s': wskazane konto WN jest zablokowane.", dsz.getNazwa()));
                }
                if (!k.getPodrzedne().isEmpty()) {
                    errors.reject("Invalid", String.format("Definicja sk\u0142adnika '%s': wskazane konto WN jest nadrz\u0119dne.", dsz.getNazwa()));
                }
            } else {
                // Grupa.LOKATORZY.equals accepts a null group and treats it as a mismatch.
                if (!Grupa.LOKATORZY.equals(k.getGrupa())) {
                    errors.reject("Invalid", String.format("Definicja sk\u0142adnika '%s': konto WN nie jest po\u0142\u0105czone z grup\u0105 lokator\u00f3w.", dsz.getNazwa()));
                }
            }
        }
    }

    // Mirrors walidujWn for the credit number, with the same split between suffixed and plain
    // accounts. Neither method checks the VAT account taken from the rate; a missing one is caught
    // only when the generated entries are checked.
    private void walidujMa(DefinicjaSkladnikaZaliczki dsz, PlanKont pk, Errors errors) {
        if (StringUtils.isEmpty(dsz.getNrKontaMa())) {
            errors.reject("NotEmpty", String.format("Definicja sk\u0142adnika '%s': nie wprowadzono numeru konta MA.", dsz.getNazwa()));
        } else {
            Konto k = pk.getKontaWgNumerow().get(dsz.getNrKontaMa());
            if (k == null) {
                errors.reject("NotEmpty", String.format("Definicja sk\u0142adnika '%s': konto MA o podanym numerze nie istnieje.", dsz.getNazwa()));
            } else if (!dsz.uzupelniajNrKontaMa()) {
                if (k.zablokowane()) {
                    errors.reject("Invalid", String.format("Definicja sk\u0142adnika '%s': wskazane konto MA jest zablokowane.", dsz.getNazwa()));
                }
                if (!k.getPodrzedne().isEmpty()) {
                    errors.reject("Invalid", String.format("Definicja sk\u0142adnika '%s': wskazane konto MA jest nadrz\u0119dne.", dsz.getNazwa()));
                }
            } else {
                if (!Grupa.LOKATORZY.equals(k.getGrupa())) {
                    errors.reject("Invalid", String.format("Definicja sk\u0142adnika '%s': konto MA nie jest po\u0142\u0105czone z grup\u0105 lokator\u00f3w.", dsz.getNazwa()));
                }
            }
        }
    }
}

/*
 * Drives the bookkeeping screens through MockMvc and checks what they store: fiscal years and
 * their opening balances, the chart of accounts and single accounts, account suggestions, title
 * rules, document classes, VAT rates and interest rates. Every request goes through
 * get/post/wykonaj, which attach the shared session field, so later requests see what earlier ones
 * left in that session. Most tests first call wspolnota, which sets both the session and rok; id
 * and ksieguj read rok, so they only work after it. Results are checked through the DAOs, often
 * inside wTransakcji so that lazy collections can be read. Tests that change data not tied to one
 * community (the default plan, a document class, title rules, VAT rates) undo the change in a
 * finally block.
 */
package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.util.NestedServletException;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.dao.fk.AutotytulDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaOdsetekDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Autotytul;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.StawkaOdsetek;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentPK;

/** J44–J55: bookkeeping setup. */
public class KsiegowoscTest extends WebTestBase {

	/**
	 * Used only by wTransakcji, to wrap reads and assertions in one transaction.
	 */
	@Autowired
	private PlatformTransactionManager transactionManager;
	@Autowired
	private PlanKontDAO planKontDAO;
	@Autowired
	private KontoDAO kontoDAO;
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	@Autowired
	private DokumentDAO dokumentDAO;
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private AutotytulDAO autotytulDAO;
	@Autowired
	private KlasaDokumentuDAO klasaDokumentuDAO;
	@Autowired
	private StawkaVATDAO stawkaVATDAO;
	@Autowired
	private StawkaOdsetekDAO stawkaOdsetekDAO;
	@Autowired
	private PodmiotDAO podmiotDAO;

	/**
	 * Session attached to every request sent by wykonaj; wspolnota and the tests that log in again
	 * replace it, and requests after that run in the new session.
	 */
	private MockHttpSession sesja;
	/**
	 * The year chosen in the community made by wspolnota; it stays null in tests that only log in,
	 * so id and ksieguj must not be used there.
	 */
	private Rok rok;

	/** In one transaction: lazy collections can be read, also of what requests load. */
	private <T> T wTransakcji(Callable<T> krok) {
		// TransactionTemplate commits if the callback returns and rolls back if it throws; its
		// callback cannot throw checked exceptions, so those from the Callable are wrapped, while
		// AssertionError, being an Error, passes through unwrapped and still fails the test.
		return new TransactionTemplate(transactionManager).execute(s -> {
			try {
				return krok.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private ResultActions get(String sciezka, String... parametry) throws Exception {
		return wykonaj(pobierz(sciezka), parametry);
	}

	private ResultActions post(String sciezka, String... parametry) throws Exception {
		return wykonaj(wyslij(sciezka), parametry);
	}

	/** Parameters as name, value, name, value… */
	private ResultActions wykonaj(MockHttpServletRequestBuilder zadanie, String... parametry) throws Exception {
		// Reads the arguments in pairs, so ("numer", "2", "nazwa", "Rozrachunki") sets two
		// parameters; an odd count throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < parametry.length; i += 2) {
			zadanie.param(parametry[i], parametry[i + 1]);
		}
		return mvc.perform(zadanie.session(sesja));
	}

	private static ResultMatcher widok(String nazwa) {
		// For example widok("planKont") expects a forward to /WEB-INF/jsp/fk/planKont.jsp.
		return forwardedUrl("/WEB-INF/jsp/fk/" + nazwa + ".jsp");
	}

	/** The messages of all errors of a model attribute. */
	private static String bledy(MvcResult wynik, String atrybut) {
		List<String> komunikaty = new ArrayList<>();
		// Spring stores a form's binding result under MODEL_KEY_PREFIX plus the attribute name; if
		// the model lacks it the cast yields null and getAllErrors throws NullPointerException, so
		// call this only on a result that re-rendered its form.
		for (ObjectError blad : ((BindingResult) wynik.getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + atrybut)).getAllErrors()) {
			komunikaty.add(blad.getDefaultMessage());
		}
		// List.toString gives "[a, b]", which is why the expected values look like "[Rok
		// istnieje!]"; the order follows getAllErrors.
		return komunikaty.toString();
	}

	/** A new community, year 2024 chosen; konta: J47 accounts 230, 230-1 under it, 201 (LOKATORZY) in J39 group "2". */
	private void wspolnota(String nazwa, boolean konta) throws Exception {
		// The year is reloaded by id from the user record of "admin.test", which holds the chosen
		// year.
		sesja = sesjaZNowaWspolnota(nazwa, 2024);
		rok = rokDAO.znajdzPoId(uzytkownikDAO.znajdzPoLoginie("admin.test").getRok().getId());
		if (konta) {
			// The group lookup takes only a number, with no year or community, so group "2" is
			// added only when none exists and is reused afterwards.
			if (grupaKontDAO.znajdzPoNumerze("2") == null) {
				post("/grupyKont/dodawanie", "numer", "2", "nazwa", "Rozrachunki");
			}
			String idZespolu = grupaKontDAO.znajdzPoNumerze("2").getId().toString();
			// Each row is number, name, group; the empty group leaves 230 without one, while 201
			// is bound to LOKATORZY.
			for (String[] konto : new String[][] { { "230", "Rachunek bankowy", "" }, { "201", "Rozrachunki z lokatorami", "LOKATORZY" } }) {
				get("/noweKonto", "idZespolu", idZespolu);
				// The GET starts the new account in the session and the POST completes it;
				// redirectedUrl's argument is evaluated after post returns, so id(konto[0]) finds
				// the account just saved.
				post("/noweKonto", "numer", konto[0], "nazwa", konto[1], "typKonta", "BILANSOWE", "grupa", konto[2])
						.andExpect(redirectedUrl("/spring/konto/" + id(konto[0])));
			}
			get("/noweKonto", "idNadrzednego", id("230").toString());
			// No typKonta is sent; the sub-account takes it from parent 230, as the plan test
			// checks.
			post("/noweKonto", "numer", "230-1", "nazwa", "Rachunek bieżący", "grupa", "").andExpect(redirectedUrl("/spring/konto/" + id("230-1")));
		}
	}

	private Integer id(String numer) {
		// Throws NullPointerException when the year has no account with that number.
		return kontoDAO.znajdzPoNumerze(rok.getId(), numer).getId();
	}

	/** A PK voucher in January: Wn nrWn / Ma nrMa (through the DAO: J57's POST does not save yet in this branch). */
	private void ksieguj(String nrWn, String nrMa, String kwota) {
		// Runs in a transaction so the fresh Rok's first day and month, and the accounts found by
		// id, can be used together.
		wTransakcji(() -> {
			Rok r = rokDAO.znajdzPoId(rok.getId());
			Date dzien = r.getPierwszyDzien();
			DokumentPK dokument = new DokumentPK();
			dokument.setMiesiac(r.getPierwszyMiesiac());
			// The nanoTime suffix gives each voucher its own number.
			dokument.setNumer("PK " + System.nanoTime());
			dokument.setDataDokumentu(dzien);
			dokument.setDataWprowadzenia(dzien);
			Transakcja transakcja = new Transakcja(dokument);
			transakcja.setLp(1);
			transakcja.setDataOperacji(dzien);
			transakcja.setDataZaksiegowania(dzien);
			BigDecimal k = new BigDecimal(kwota);
			// One balanced operation: the Wn account gets the amount on the debit side and the Ma
			// account the same amount on the credit side; ksieguj("230-1", "201", "500.00") gives
			// 230-1 Wn 500.00 and 201 Ma 500.00.
			transakcja.setWpisy(Arrays.asList(new Wpis(transakcja, 0, kontoDAO.znajdzPoId(id(nrWn)), k, BigDecimal.ZERO),
					new Wpis(transakcja, 0, kontoDAO.znajdzPoId(id(nrMa)), BigDecimal.ZERO, k)));
			dokument.setTransakcje(Arrays.asList(transakcja));
			dokumentDAO.zapisz(dokument);
			return null;
		});
	}

	@Test
	public void j44NowyRokKopiujeDomyslnyPlanKontITworzyMiesiace() throws Exception {
		wspolnota("Lata", false);
		get("/lata/lista").andExpect(widok("lataLista")).andExpect(model().attributeExists("lata"));
		// the seed's default plan has no accounts: one is lent to it for this test
		Konto wzor = new Konto();
		// The account is added to the default plan itself, and the finally block removes it even
		// when a request fails, so the default plan is left as it was.
		wzor.setPlanKont(planKontDAO.znajdzDomyslny());
		wzor.setNumer("T" + System.nanoTime());
		wzor.setNazwa("Konto wzorcowe");
		kontoDAO.zapisz(wzor);
		try {
			get("/lata/dodawanie").andExpect(widok("lataFormularz"));
			// An empty poprzedniRok makes the new year start from the default plan.
			post("/lata/dodawanie", "numer", "2030", "poprzedniRok", "").andExpect(redirectedUrl("/spring/lata/lista"));
		} finally {
			kontoDAO.usunPoId(wzor.getId());
		}
		wTransakcji(() -> {
			Rok nowy = rokDAO.znajdz(rok.getWspolnota(), 2030);
			// Thirteen months numbered 0 to 12; only month 0 is created closed, months 1 to 12 are
			// open.
			assertEquals(13, nowy.getMiesiace().size());
			for (int i = 0; i <= 12; i++) {
				assertEquals(Integer.valueOf(i), nowy.getMiesiace().get(i).getNumer());
				assertEquals(i == 0, nowy.getMiesiace().get(i).getZamkniety());
			}
			// The plan holds exactly one account, the copy of the template, with its number and
			// name.
			assertEquals(1, nowy.getPlanKont().getKonta().size());
			Konto kopia = nowy.getPlanKont().getKonta().get(0);
			assertEquals(wzor.getNumer() + " Konto wzorcowe", kopia.getNumer() + " " + kopia.getNazwa());
			return null;
		});
		get("/lata/dodawanie");
		// Posting the same year number again re-renders the form with a single error.
		MvcResult wynik = post("/lata/dodawanie", "numer", "2030").andExpect(widok("lataFormularz")).andReturn();
		assertEquals("[Rok istnieje!]", bledy(wynik, "rok"));
		// edit: close January
		String idRoku = rokDAO.znajdz(rok.getWspolnota(), 2030).getId().toString();
		get("/lata/edycja", "idRoku", idRoku).andExpect(widok("lataFormularz"));
		// The index in miesiace[1] is the month number, so this closes January; the response
		// redirects back to the edit form.
		post("/lata/edycja", "numer", "2030", "miesiace[1].zamkniety", "true").andExpect(redirectedUrl("/spring/lata/edycja?idRoku=" + idRoku));
		assertTrue(rokDAO.znajdzPoId(Integer.valueOf(idRoku)).getMiesiace().get(1).getZamkniety());
	}

	@Test
	public void j44j45KolejnyRokZBilansemOtwarciaWyborIUsuwanieOstatniego() throws Exception {
		wspolnota("Bilans", true);
		// Together the two vouchers leave 230-1 at Wn 500, Ma 200 and 201 at Wn 200, Ma 500.
		ksieguj("230-1", "201", "500.00");
		ksieguj("201", "230-1", "200.00");
		get("/lata/dodawanie");
		// Naming 2024 as the previous year links the two years both ways, as the next two
		// assertions check.
		post("/lata/dodawanie", "numer", "2025", "poprzedniRok", rok.getId().toString()).andExpect(redirectedUrl("/spring/lata/lista"));
		Integer idRoku2025 = rokDAO.znajdz(rok.getWspolnota(), 2025).getId();
		wTransakcji(() -> {
			Rok nowy = rokDAO.znajdzPoId(idRoku2025);
			assertEquals(rok.getId(), nowy.getPoprzedniRok().getId());
			assertEquals(idRoku2025, rokDAO.znajdzPoId(rok.getId()).getNastepnyRok().getId());
			Dokument bo = dokumentDAO.znajdzBilansOtwarcia(nowy);
			// The opening balance is numbered "BO 2025" and sits in month 0.
			assertEquals("BO 2025 0", bo.getNumer() + " " + bo.getMiesiac().getNumer());
			// 230-1: Wn 500, Ma 200 -> Wn 300; 201: Wn 200, Ma 500 -> Ma 300; 230: nothing; on the new year's accounts
			List<String> wpisy = new ArrayList<>();
			for (Wpis wpis : bo.getTransakcje().get(0).getWpisy()) {
				assertEquals(nowy.getPlanKont().getId(), wpis.getKonto().getPlanKont().getId());
				// stripTrailingZeros with toPlainString turns 300.00 into "300" and zero into "0",
				// so the scale of stored amounts does not matter.
				wpisy.add(wpis.getKonto().getNumer() + " " + wpis.getKwotaWn().stripTrailingZeros().toPlainString() + "/"
						+ wpis.getKwotaMa().stripTrailingZeros().toPlainString());
			}
			// A null comparator sorts by natural order, so the order the entries are stored in
			// does not matter.
			wpisy.sort(null);
			assertEquals("[201 0/300, 230 0/0, 230-1 300/0]", wpisy.toString());
			return null;
		});
		// The failure is not turned into an HTTP response: MockMvc rethrows it wrapped in
		// NestedServletException, and the cause carries the message.
		try {
			get("/lata/usuwanie", "idRoku", rok.getId().toString());
			fail("only the last year may be deleted");
		} catch (NestedServletException e) {
			assertEquals("Usuwany rok musi być ostatnim rokiem we wspólnocie.", e.getCause().getMessage());
		}
		// J45
		get("/lata/wybor", "idRoku", idRoku2025.toString()).andExpect(redirectedUrl("/spring/lata/lista"));
		// Choosing a year is saved on the user record, not only in the session.
		assertEquals(idRoku2025, uzytkownikDAO.znajdzPoLoginie("admin.test").getRok().getId());
		// the principal has it at the next login (MyFilter, left out here, copies it at once)
		MvcResult wynik = mvc.perform(pobierz("/planKont").session(zalogujAdministratora())).andReturn();
		assertEquals(idRoku2025, ((PlanKont) wynik.getModelAndView().getModel().get("planKont")).getRok().getId());
		get("/lata/wybor", "idRoku", "abc").andExpect(status().isBadRequest());
		// the chosen last year goes, and with it the user's choice
		get("/lata/usuwanie", "idRoku", idRoku2025.toString()).andExpect(redirectedUrl("/spring/lata/lista"));
		// Deleting the last year also clears the previous year's link to it and the user's stored
		// choice.
		assertNull(rokDAO.znajdz(rok.getWspolnota(), 2025));
		assertNull(rokDAO.znajdzPoId(rok.getId()).getNastepnyRok());
		assertNull(uzytkownikDAO.znajdzPoLoginie("admin.test").getRok());
	}

	/** J44 from a year with a party account: the copy keeps its party, and a tenant added in the new year gets just its own. */
	@Test
	public void j44KopiaKontaStronyZachowujeStrone() throws Exception {
		wspolnota("Konta stron", true);
		// The two values serve as the tenants' numbers and as parts of their names.
		String a = String.valueOf(System.nanoTime()), b = String.valueOf(System.nanoTime());
		// Adding a LOKATORZY party under 2024 creates its account "201-" plus its number under
		// 201.
		nowaStrona(sesja, "LOKATORZY", "Lokator " + a, a, UzytkownicyTest.login("lok")).andExpect(redirectedUrl("/spring/strony/LOKATORZY"));
		// Read in a transaction because the account's party has to be loaded.
		Integer idStrony = wTransakcji(() -> kontoDAO.znajdzPoNumerze(rok.getId(), "201-" + a).getStrona().getId());
		get("/lata/dodawanie");
		post("/lata/dodawanie", "numer", "2025", "poprzedniRok", rok.getId().toString()).andExpect(redirectedUrl("/spring/lata/lista"));
		Integer idRoku2025 = rokDAO.znajdz(rok.getWspolnota(), 2025).getId();
		get("/lata/wybor", "idRoku", idRoku2025.toString());
		// A new login carries the year 2025 just chosen, so the second tenant is added in 2025.
		sesja = zalogujAdministratora();
		nowaStrona(sesja, "LOKATORZY", "Lokator " + b, b, UzytkownicyTest.login("lok")).andExpect(redirectedUrl("/spring/strony/LOKATORZY"));
		// one 201-a in 2025, the copy, with its party
		assertEquals(kontoDAO.znajdzPoNumerze(idRoku2025, "201-" + a).getId(), kontoDAO.podpowiedz(idRoku2025, idStrony).get(0).getId());
		assertNotNull(kontoDAO.znajdzPoNumerze(idRoku2025, "201-" + b));
	}

	@Test
	public void j46j47PlanKontINoweKonto() throws Exception {
		wspolnota("Plan", true);
		Konto konto201 = kontoDAO.znajdzPoId(id("201")), podrzedne = kontoDAO.znajdzPoId(id("230-1"));
		// An account bound to a group counts as synthetic.
		assertEquals("SYNTETYCZNE LOKATORZY", konto201.getRodzajKonta() + " " + konto201.getGrupa());
		// a sub-account takes its parent's group and type and is analytic
		assertEquals(id("230"), podrzedne.getNadrzedne().getId());
		assertEquals("ANALITYCZNE BILANSOWE", podrzedne.getRodzajKonta() + " " + podrzedne.getTypKonta());
		// 201 and 230-1 share the account set of group "2", where wspolnota created them.
		assertEquals(konto201.getZespol().getId(), podrzedne.getZespol().getId());
		get("/noweKonto", "idNadrzednego", id("201").toString()).andExpect(redirectedUrl("/spring/konto/" + id("201")))
				.andExpect(flash().attribute("alert", "Nie można dodać konta do konta przypisanego do grupy!"));
		get("/noweKonto", "idZespolu", konto201.getZespol().getId().toString()).andExpect(widok("noweKonto"));
		// Each row is number, name, expected errors: "2" is too short, "201" already exists, and
		// an empty name or empty number is refused; each POST re-renders the form started by the
		// GET above.
		String[][] proby = { { "2", "Krótkie", "[Numer konta jest za krótki!]" }, { "201", "Drugie", "[Konto o tym numerze istnieje!]" },
				{ "202", "", "[Wprowadź nazwę!]" }, { "", "Bez numeru", "[Wprowadź numer!]" } };
		for (String[] proba : proby) {
			MvcResult wynik = post("/noweKonto", "numer", proba[0], "nazwa", proba[1]).andExpect(widok("noweKonto")).andReturn();
			assertEquals(proba[2], bledy(wynik, "konto"));
		}
		// J46
		MvcResult wynik = get("/planKont").andExpect(widok("planKont")).andExpect(model().attributeExists("grupyKont")).andReturn();
		// Opening the plan removes the new account still held in the session.
		assertNull("the unfinished new account is dropped", wynik.getRequest().getSession().getAttribute("konto"));
		// Only the three accounts from wspolnota exist, so none of the refused tries was saved.
		assertEquals(Integer.valueOf(3), wTransakcji(() -> planKontDAO.znajdzDlaRoku(rok).getKonta().size()));
	}

	@Test
	public void j48j49EdycjaOdlaczanieUsuwanieIHistoriaKonta() throws Exception {
		wspolnota("Konto", true);
		String k201 = "/konto/" + id("201"), k230 = "/konto/" + id("230");
		// a tenant of the community (J13's screen is not in this branch)
		Podmiot podmiot = new Podmiot();
		// The party's number "15" gives the name of its sub-account under a group account.
		podmiot.setNazwa("Jan Kowalski");
		podmiot.setNumer("15");
		podmiot.setGrupa(Grupa.LOKATORZY);
		Strona strona = new Strona(rok.getWspolnota());
		strona.setPodmiot(podmiot);
		podmiot.setStrony(Arrays.asList(strona));
		podmiotDAO.zapisz(podmiot);
		get(k201).andExpect(widok("kontoFormularz"));
		// Saving 201 with group LOKATORZY and zablokowane set locks the account and creates
		// sub-accounts for that group's parties.
		post(k201, "numer", "201", "nazwa", "Rozrachunki – lokatorzy", "typKonta", "BILANSOWE", "zablokowane", "true", "grupa", "LOKATORZY")
				.andExpect(redirectedUrl("/spring" + k201));
		Konto konto = kontoDAO.znajdzPoId(id("201"));
		assertEquals("Rozrachunki – lokatorzy", konto.getNazwa());
		assertTrue(konto.zablokowane());
		// saved with a group, the account gets a sub-account per party of that group
		assertEquals("201-15", kontoDAO.podpowiedz(rok.getId(), strona.getId()).get(0).getNumer());
		get(k201);
		// Renaming 201 to 230 is refused as a duplicate number.
		MvcResult wynik = post(k201, "numer", "230", "nazwa", "Rozrachunki").andExpect(widok("kontoFormularz")).andReturn();
		assertEquals("[Konto o tym numerze istnieje!]", bledy(wynik, "konto"));

		get(k201 + "/usun").andExpect(flash().attribute("alert", "Błąd usuwania! Konto jest przypisane do grupy."));
		get("/konto/" + id("201-15") + "/usun").andExpect(flash().attribute("alert", "Błąd usuwania! Konto jest przypisane do strony."));
		get(k201 + "/odlaczOdGrupy").andExpect(redirectedUrl("/spring" + k201));
		// Detaching from the group clears 201's group and deletes 201-15.
		assertNull(kontoDAO.znajdzPoId(id("201")).getGrupa());
		assertNull(kontoDAO.znajdzPoNumerze(rok.getId(), "201-15"));
		get(k230 + "/usun").andExpect(flash().attribute("alert", "Błąd usuwania! Istnieją konta podrzędne."));
		// Both vouchers post to 230-1 and 201; 230 gets no entries of its own.
		ksieguj("230-1", "201", "500.00");
		ksieguj("201", "230-1", "200.00");
		wTransakcji(() -> {
			// The request runs inside the transaction so the returned account's entries can still
			// be loaded.
			Konto k = (Konto) get(k230 + "/historia").andExpect(widok("kontoHistoria")).andReturn().getModelAndView().getModel().get("konto");
			// J49: the parent shows its sub-account's entries: Wn 500, Ma 200; it has none of its own
			assertEquals(2, k.getWpisyRekurencyjnieOdNajstarszych().size());
			// Recursively 230 shows 230-1's Wn 500.00 and Ma 200.00, while its own debit balance
			// is 0 because it has no entries.
			assertEquals("500.00 200.00 0", k.getSaldoWnRekurencyjnie() + " " + k.getSaldoMaRekurencyjnie() + " " + k.getSaldoWn());
			return null;
		});
		get("/konto/" + id("230-1") + "/usun").andExpect(flash().attribute("alert", "Błąd usuwania! Na koncie istnieją zaksięgowane wpisy."));
		get(k230 + "/odlaczOdGrupy").andExpect(flash().attribute("alert", "Błąd odłączania! Na koncie istnieją zaksięgowane wpisy."));
		get("/noweKonto", "idZespolu", konto.getZespol().getId().toString());
		// Adds 202 in the same account set as 201, taken from the account loaded earlier.
		post("/noweKonto", "numer", "202", "nazwa", "Inne");
		get("/konto/" + id("202") + "/usun").andExpect(redirectedUrl("/spring/planKont"));
		// An account with no entries, sub-accounts, group or party can be deleted.
		assertNull(kontoDAO.znajdzPoNumerze(rok.getId(), "202"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j50PodpowiadanieKontJakoJSON() throws Exception {
		wspolnota("Podpowiadanie", true);
		ObjectMapper json = new ObjectMapper();
		// Only 201 begins with "20"; 230 and 230-1 do not, so the list has one account.
		String odpowiedz = get("/podpowiadanieKont", "term", "20")
				.andExpect(content().contentType("application/json;charset=UTF-8")).andReturn().getResponse().getContentAsString();
		List<Map<String, Object>> konta = json.readValue(odpowiedz, List.class);
		assertEquals(1, konta.size());
		// The keys come in the order the controller serializes them.
		assertEquals("[id, numer, nazwa, nadrzedne, typKonta, rodzajKonta, zablokowane, grupa]", konta.get(0).keySet().toString());
		assertEquals("LOKATORZY", konta.get(0).get("grupa"));
		// numbers match from the start, names anywhere, case aside, with spaces as wildcards
		odpowiedz = get("/podpowiadanieKont", "term", "RACH bież").andReturn().getResponse().getContentAsString();
		konta = json.readValue(odpowiedz, List.class);
		assertEquals(1, konta.size());
		// The parent is sent as a nested object, which the mapper reads as a map.
		assertEquals("230", ((Map<String, Object>) konta.get(0).get("nadrzedne")).get("numer"));
		get("/podpowiadanieKont", "idStrony", "abc").andExpect(status().isBadRequest());
	}

	/** J51: a rule through the add form; returns its id. */
	private Integer nowyAutotytul(String wzorzecWn, String wzorzecMa, String szablon) throws Exception {
		get("/autotytuly/dodawanie").andExpect(widok("autotytulyFormularz"));
		// The redirect does not carry the new rule's id, so it is looked up afterwards by its
		// template.
		post("/autotytuly/dodawanie", "wzorzecKontaWn", wzorzecWn, "wzorzecKontaMa", wzorzecMa, "szablon", szablon)
				.andExpect(redirectedUrl("/spring/autotytuly/lista"));
		// Rules are read across all communities, so the highest id among equal templates picks the
		// newest; 0 is returned when none matches.
		Integer id = 0;
		for (Autotytul autotytul : autotytulDAO.znajdzWszystkie()) {
			if (szablon.equals(autotytul.getSzablon())) {
				id = Math.max(id, autotytul.getId());
			}
		}
		return id;
	}

	@Test
	public void j51RegulyAutotytulow() throws Exception {
		sesja = zalogujAdministratora();
		// The nanoTime part makes the template unique among all rules, so nowyAutotytul finds this
		// one.
		String szablon = "Wpłata " + System.nanoTime() + ": $kontoMa.nazwa";
		Integer id = nowyAutotytul("130.*", "201-.*", szablon);
		get("/autotytuly/lista").andExpect(widok("autotytulyLista")).andExpect(model().attributeExists("autotytuly"));
		MvcResult wynik = post("/autotytuly/dodawanie", "wzorzecKontaWn", "", "wzorzecKontaMa", "", "szablon", "")
				.andExpect(widok("autotytulyFormularz")).andReturn();
		// contains is used because the order of the three errors is not fixed.
		for (String komunikat : new String[] { "Nie wprowadzono wzorca konta wn.", "Nie wprowadzono wzorca konta ma.", "Wprowadź szablon tytułu." }) {
			assertTrue(bledy(wynik, "autotytul").contains(komunikat));
		}
		get("/autotytuly/edycja", "idAutotytulu", id.toString()).andExpect(widok("autotytulyFormularz"));
		// Changes only the Wn pattern, from "130.*" to "13.*".
		post("/autotytuly/edycja", "id", id.toString(), "wzorzecKontaWn", "13.*", "wzorzecKontaMa", "201-.*", "szablon", szablon)
				.andExpect(redirectedUrl("/spring/autotytuly/edycja?idAutotytulu=" + id));
		assertEquals("13.*", autotytulDAO.znajdzPoId(id).getWzorzecKontaWn());
		get("/autotytuly/usuwanie", "idAutotytulu", id.toString()).andExpect(redirectedUrl("/spring/autotytuly/lista"));
		assertNull(autotytulDAO.znajdzPoId(id));
	}

	@Test
	public void j52PodpowiedzTytuluZOstatniejPasujacejReguly() throws Exception {
		wspolnota("Autotytul", true);
		// rules are ordered by their patterns: "23.*" before "230-.*"
		List<Integer> reguly = Arrays.asList(nowyAutotytul("23.*", "20.*", "Wpłata: $kontoMa.nazwa"),
				nowyAutotytul("230-.*", "20.*", "Bieżący: $kontoWn.nazwa / $kontoMa.numer"), nowyAutotytul("99.*", "99.*", "#if("));
		try {
			// Each row is Wn, Ma and the expected title: for 230/201 only "23.*" matches, since
			// "230-.*" needs a dash, giving 201's name; for 230-1/201 both match and the later
			// "230-.*" wins; 201/230 matches nothing and gives ""; 990/990 gives "???".
			String[][] proby = { { "230", "201", "Wpłata: Rozrachunki z lokatorami" }, { "230-1", "201", "Bieżący: Rachunek bieżący / 201" },
					{ "201", "230", "" }, { "990", "990", "???" } };
			for (String[] proba : proby) {
				get("/autotytul", "nrKontaWn", proba[0], "nrKontaMa", proba[1])
						.andExpect(content().contentType("text/plain;charset=UTF-8")).andExpect(content().string(proba[2]));
			}
			get("/autotytul", "nrKontaWn", "230").andExpect(status().isBadRequest());
		} finally {
			// The rules are not bound to a community and would match in later runs, so they are
			// always removed.
			for (Integer id : reguly) {
				autotytulDAO.usunPoId(id);
			}
		}
	}

	@Test
	public void j53KlasyDokumentowSzablonyNumeruITytulu() throws Exception {
		wspolnota("Klasy", false);
		MvcResult wynik = get("/klasyDokumentow/lista").andExpect(widok("klasyDokumentowLista")).andReturn();
		// The list holds eight document classes.
		assertEquals(8, ((List<?>) wynik.getModelAndView().getModel().get("klasyDokumentow")).size());
		// Document classes are shared, so the old values are kept and written back in the finally
		// block.
		KlasaDokumentu dawna = klasaDokumentuDAO.znajdzPoId("DokumentPK");
		get("/klasyDokumentow/edycja", "idKlasyDokumentu", "DokumentPK").andExpect(widok("klasyDokumentowFormularz"));
		try {
			// In the numbering template $auto.numer('PK', $rok.numer, 3) pads the counter to three
			// digits, giving "PK/001/2024" for the first January voucher.
			post("/klasyDokumentow/edycja", "id", "DokumentPK", "nazwa", dawna.getNazwa(), "autonumer", "PK/$auto.numer('PK',$rok.numer,3)/$rok.numer",
					"autotytul", "Polecenie księgowania - $miesiac.nazwa")
					.andExpect(redirectedUrl("/spring/klasyDokumentow/edycja?idKlasyDokumentu=DokumentPK"));
			KlasaDokumentu klasa = klasaDokumentuDAO.znajdzPoId("DokumentPK");
			// the templates as a new PK voucher of January evaluates them (the new J43 counter 'PK'/2024 starts at 1)
			wTransakcji(() -> {
				DokumentPK dokument = new DokumentPK();
				dokument.setKlasaDokumentu(klasa);
				dokument.setMiesiac(rokDAO.znajdzPoId(rok.getId()).getPierwszyMiesiac());
				dokument.setAutonumer(true);
				dokument.setAutotytul(true);
				// Fills both the number and the title because both auto flags were set just
				// before.
				dokument.uzupelnijAutopola(dokument.getMiesiac().getRok().getWspolnota());
				assertEquals("PK/001/2024 Polecenie księgowania - styczeń", dokument.getNumer() + " " + dokument.getTytul());
				return null;
			});
		} finally {
			klasaDokumentuDAO.uaktualnij(dawna);
		}
	}

	@Test
	public void j54StawkiVATUnikalneNazwyIWartosci() throws Exception {
		sesja = zalogujAdministratora();
		long n = System.nanoTime();
		// Rates are not bound to a community, so name and value come from nanoTime; the value is
		// (n mod 9000) / 100 + 10, always 10.00 to 99.99, e.g. n mod 9000 = 1234 gives "22.34".
		String nazwa = "VAT " + n, wartosc = new BigDecimal(n % 9000).movePointLeft(2).add(BigDecimal.TEN).toPlainString();
		get("/stawkiVAT/dodawanie").andExpect(widok("stawkiVATFormularz"));
		post("/stawkiVAT/dodawanie", "nazwa", nazwa, "wartosc", wartosc, "nrKontaMa", "222")
				.andExpect(redirectedUrl("/spring/stawkiVAT/lista"));
		Integer id = stawkaVATDAO.znajdzPoNazwie(nazwa).getId();
		try {
			get("/stawkiVAT/lista").andExpect(widok("stawkiVATLista")).andExpect(model().attributeExists("stawkiVAT"));
			// Each row is name, value, expected errors: a used value under a new name, a used name
			// with no value, and an empty form; the last two report only the name, so an empty
			// value alone is not an error.
			String[][] proby = { { nazwa + " bis", wartosc, "[Wartość w użyciu!]" }, { nazwa, "", "[Nazwa w użyciu!]" },
					{ "", "", "[Wprowadź nazwę!]" } };
			for (String[] proba : proby) {
				MvcResult wynik = post("/stawkiVAT/dodawanie", "nazwa", proba[0], "wartosc", proba[1])
						.andExpect(widok("stawkiVATFormularz")).andReturn();
				assertEquals(proba[2], bledy(wynik, "stawkaVAT"));
			}
			// its own name and value do not clash with itself
			get("/stawkiVAT/edycja", "idStawkiVAT", id.toString()).andExpect(widok("stawkiVATFormularz"));
			// Resaving with its own name and value passes and sets the rate inactive.
			post("/stawkiVAT/edycja", "id", id.toString(), "nazwa", nazwa, "wartosc", wartosc, "nieaktywna", "true", "nrKontaMa", "222")
					.andExpect(redirectedUrl("/spring/stawkiVAT/edycja?idStawkiVAT=" + id));
			assertTrue(stawkaVATDAO.znajdzPoId(id).isNieaktywna());
		} finally {
			get("/stawkiVAT/usuwanie", "idStawkiVAT", id.toString()).andExpect(redirectedUrl("/spring/stawkiVAT/lista"));
		}
		assertNull(stawkaVATDAO.znajdzPoId(id));
	}

	@Test
	public void j55StawkiOdsetekOdDatyZastepujaPozniejsze() throws Exception {
		wspolnota("Odsetki", false);
		get("/stawkiOdsetek").andExpect(widok("stawkiOdsetek")).andExpect(model().attribute("stawkiOdsetek", new ArrayList<>()));
		// Each row is date, rate, and the rates expected afterwards: 2024-09-01 at 10.50 repeats
		// the rate in force since July, so nothing is added; 2024-03-01 with no rate removes July;
		// 2024-01-01 at 9.00 replaces January.
		String[][] proby = { { "2024-01-01", "11.25", "[2024-01-01 11.25]" }, { "2024-07-01", "10.50", "[2024-01-01 11.25, 2024-07-01 10.50]" },
				// the rate in force already: nothing added
				{ "2024-09-01", "10.50", "[2024-01-01 11.25, 2024-07-01 10.50]" },
				// no rate: only those from the date on go
				{ "2024-03-01", "", "[2024-01-01 11.25]" }, { "2024-01-01", "9.00", "[2024-01-01 9.00]" } };
		for (String[] proba : proby) {
			post("/stawkiOdsetek", "data", proba[0], "wartosc", proba[1]).andExpect(redirectedUrl("/spring/stawkiOdsetek"));
			List<String> stawki = new ArrayList<>();
			// Rates are read for the community; their order is the one the DAO returns.
			for (StawkaOdsetek stawka : stawkaOdsetekDAO.znajdz(rok.getWspolnota().getId())) {
				stawki.add(new SimpleDateFormat("yyyy-MM-dd").format(stawka.getData()) + " " + stawka.getWartosc());
			}
			assertEquals(proba[2], stawki.toString());
		}
		// With an empty date the form is re-rendered, and the date field fails NotNull whatever
		// the value.
		MvcResult wynik = post("/stawkiOdsetek", "data", "", "wartosc", "8").andExpect(widok("stawkiOdsetek")).andReturn();
		BindingResult bledy = (BindingResult) wynik.getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + "stawkaOdsetek");
		assertEquals("NotNull", bledy.getFieldError("data").getCode());
	}

}

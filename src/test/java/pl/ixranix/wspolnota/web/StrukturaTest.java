/*
 * Exercises the pages of a community's structure: the community itself, estates, buildings,
 * staircases and units, the owners of a unit and the month-by-month values of parameters and
 * features. One community with its session, its month ids and one area, price and feature is built
 * once and kept in static fields; each test adds its own objects under it. Forms are posted
 * through formularz. Accepted ones are checked through dodaj and the DAOs, rejected ones through
 * odrzuc and the form's BindingResult, and page models through zModelu. The owner and value tests
 * trace dated changes and compare the outcome as compact strings.
 */
package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.validation.BindingResult;
import org.springframework.web.util.NestedServletException;

import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.BudynekDAO;
import pl.ixranix.wspolnota.dao.ewidencja.KlatkaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.dao.ewidencja.OsiedleDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.PrzypisanieWlasnosci;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;
import pl.ixranix.wspolnota.model.parametry.WartoscCechy;

/** J17–J25: the community structure, unit ownership and the values of parameters and features. */
public class StrukturaTest extends WebTestBase {

	/**
	 * Prefix of the JSP paths that the structure pages forward to; the widok names below are
	 * appended to it together with ".jsp".
	 */
	private static final String WIDOKI = "/WEB-INF/jsp/struktura/";

	@Autowired
	private OsiedleDAO osiedleDAO;
	@Autowired
	private BudynekDAO budynekDAO;
	@Autowired
	private KlatkaDAO klatkaDAO;
	@Autowired
	private LokalDAO lokalDAO;
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private JednostkaDAO jednostkaDAO;
	@Autowired
	private PowierzchniaDAO powierzchniaDAO;
	@Autowired
	private CenaDAO cenaDAO;
	@Autowired
	private CechaDAO cechaDAO;
	/**
	 * Used only by wTransakcji.
	 */
	@Autowired
	private PlatformTransactionManager transactionManager;

	/** One community with year 2024 and one area, price and feature for the whole class. */
	private static MockHttpSession sesja;
	/**
	 * Id of the shared community as text. It is used both in paths such as /wspolnota/{w} and as
	 * idObiektuNadrzednego when objects hang directly on the community.
	 */
	private static String w;
	/**
	 * Month ids of the session's year, in the order the year returns them. The expected strings
	 * below show that index m stands for month m: get(1) is January and get(11) is November.
	 */
	private static List<String> miesiace = new ArrayList<>();
	/**
	 * The area and price share one measurement unit and keep two decimal places, which is the
	 * precision j24 rounds to.
	 */
	private static Powierzchnia powierzchnia;
	private static Cena cena;
	private static Cecha cecha;

	@Before
	public void przygotujWspolnote() throws Exception {
		// JUnit runs this before every test on a new instance, but the fields are static, so only
		// the first run builds the fixture and later runs return here. If setup throws after sesja
		// is set, the later fields stay unset for the rest of the class.
		if (sesja != null) {
			return;
		}
		sesja = sesjaZNowaWspolnota("Struktura", 2024);
		// The logged-in user is read from the Spring Security context stored in the session; that
		// user gives the community and year the session works in.
		final Uzytkownik uzytkownik = (Uzytkownik) ((SecurityContext) sesja
				.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY)).getAuthentication().getPrincipal();
		w = uzytkownik.getWspolnota().getId().toString();
		// The year and its months are read inside one transaction.
		wTransakcji(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				for (Miesiac m : rokDAO.znajdzPoId(uzytkownik.getRok().getId()).getMiesiace()) {
					miesiace.add(m.getId().toString());
				}
				return null;
			}
		});
		// The nanoTime suffix keeps the names of the measurement unit, area, price and feature
		// distinct each time the class runs.
		String n = " " + System.nanoTime();
		Jednostka jednostka = new Jednostka();
		jednostka.setSymbol("j" + n);
		jednostka.setNazwa("jednostka" + n);
		jednostkaDAO.zapisz(jednostka);
		powierzchnia = new Powierzchnia();
		powierzchnia.setNazwa("użytkowa" + n);
		powierzchnia.setPrecyzja(2);
		powierzchnia.setJednostka(jednostka);
		powierzchniaDAO.zapisz(powierzchnia);
		cena = new Cena();
		cena.setNazwa("woda" + n);
		cena.setPrecyzja(2);
		cena.setJednostka(jednostka);
		cenaDAO.zapisz(cena);
		cecha = new Cecha();
		cecha.setNazwa("Ciepła woda" + n);
		cechaDAO.zapisz(cecha);
	}

	private <T> T wTransakcji(TransactionCallback<T> akcja) {
		// A new template is made for each call; execute commits when the callback returns and
		// rolls back if the callback throws a runtime exception.
		return new TransactionTemplate(transactionManager).execute(akcja);
	}

	/** A POST of an object form with the address Długa 5, 00-950 Warszawa; pola override it. */
	private MockHttpServletRequestBuilder formularz(String sciezka, String... pola) {
		// The defaults go in first, and putting an existing key again replaces its value in place.
		// That is how pola can override adres.numerDomu "5" with "5A" or " ".
		Map<String, String> wartosci = new LinkedHashMap<>();
		wartosci.put("adres.ulica", "Długa");
		wartosci.put("adres.numerDomu", "5");
		wartosci.put("adres.pocztaKod", "00-950");
		wartosci.put("adres.pocztaMiejscowosc", "Warszawa");
		wartosci.put("adres.miejscowosc", "Warszawa");
		// pola holds name, value pairs; an odd length makes pola[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pola.length; i += 2) {
			wartosci.put(pola[i], pola[i + 1]);
		}
		// Every form is posted with the shared session, so it acts for the shared community's
		// user.
		MockHttpServletRequestBuilder zadanie = wyslij(sciezka).session(sesja);
		for (Map.Entry<String, String> e : wartosci.entrySet()) {
			zadanie.param(e.getKey(), e.getValue());
		}
		return zadanie;
	}

	/** Posts a form that must be accepted and returns the id at the end of the redirect. */
	private String dodaj(String sciezka, String... pola) throws Exception {
		// A 302 is required, so a rejected form fails the test here, before its URL is read.
		String adres = mvc.perform(formularz(sciezka, pola)).andExpect(status().isFound()).andReturn().getResponse().getRedirectedUrl();
		// The id is everything after the last slash: a redirect to /spring/osiedle/42 yields "42".
		// A trailing query would end up in the result.
		return adres.substring(adres.lastIndexOf('/') + 1);
	}

	/** Posts a form that must come back to its view with the given field messages (pole, komunikat, ...). */
	private void odrzuc(MockHttpServletRequestBuilder zadanie, String widok, String obiekt, String... bledy) throws Exception {
		// Getting the form's own view back, rather than a redirect, is what shows that the post
		// was rejected.
		MvcResult wynik = mvc.perform(zadanie).andExpect(forwardedUrl(WIDOKI + widok + ".jsp")).andReturn();
		// Spring stores the binding result under its prefix plus the form object's name, e.g.
		// "org.springframework.validation.BindingResult.osiedle".
		BindingResult wiazanie = (BindingResult) wynik.getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + obiekt);
		for (int i = 0; i < bledy.length; i += 2) {
			// Only the first error of each field is compared, and the field name serves as the
			// assertion message. If a field has no error, getFieldError returns null and the test
			// stops with a NullPointerException.
			assertEquals(bledy[i], bledy[i + 1], wiazanie.getFieldError(bledy[i]).getDefaultMessage());
		}
	}

	private void rzucaClassCastException(MockHttpServletRequestBuilder zadanie) throws Exception {
		try {
			// fail() throws an AssertionError, which the catch does not take, so a request that
			// completes normally fails the test.
			mvc.perform(zadanie);
			fail();
		} catch (NestedServletException e) {
			assertTrue(e.getCause() instanceof ClassCastException);
		}
	}

	private Object zModelu(String sciezka, String widok, String atrybut) throws Exception {
		// The page must forward to the given view; the attribute comes back as null if the model
		// lacks it.
		return mvc.perform(pobierz(sciezka).session(sesja)).andExpect(forwardedUrl(WIDOKI + widok + ".jsp")).andReturn().getModelAndView()
				.getModel().get(atrybut);
	}

	@Test
	public void j17WspolnotaNaStronieStruktury() throws Exception {
		// The current name is posted again below, so the valid saves do not rename the shared
		// community.
		String nazwa = wspolnotaDAO.znajdzPoId(Integer.valueOf(w)).getNazwa();
		mvc.perform(pobierz("/wspolnota/" + w).session(sesja)).andExpect(forwardedUrl(WIDOKI + "wspolnota.jsp"))
				.andExpect(model().attributeExists("wspolnota", "rejestryVAT"));
		// An empty name and day 32 are rejected together, each with its own field message.
		odrzuc(formularz("/wspolnota/" + w, "nazwa", "", "dzienNaliczen", "32"), "wspolnota", "wspolnota", "nazwa", "Wprowadź nazwę!",
				"dzienNaliczen", "Wprowadź poprawną wartość!");
		mvc.perform(formularz("/wspolnota/" + w, "nazwa", nazwa, "dzienNaliczen", "15", "nrKontaFKBanku", "130"))
				.andExpect(redirectedUrl("/spring/wspolnota/" + w));
		assertEquals("130", wspolnotaDAO.znajdzPoId(Integer.valueOf(w)).getNrKontaFKBanku());
		assertEquals(15, (int) wspolnotaDAO.znajdzPoId(Integer.valueOf(w)).getDzienNaliczen());
		// another community opened in between, as in a second tab: the form still saves the community of its address
		String druga = "Struktura " + System.nanoTime();
		mvc.perform(pobierz("/wspolnoty/dodawanie").session(sesja));
		mvc.perform(formularz("/wspolnoty/dodawanie", "nazwa", druga, "dzienNaliczen", "10")).andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		Integer w2 = null;
		// The loop keeps the id of the last community with this name. The nanoTime suffix means
		// one match is expected; if none matches, w2 stays null.
		for (Wspolnota wspolnota : wspolnotaDAO.znajdzWszystkie()) {
			w2 = druga.equals(wspolnota.getNazwa()) ? wspolnota.getId() : w2;
		}
		// Opening w and then w2 leaves w2 as the community opened last in this session.
		mvc.perform(pobierz("/wspolnota/" + w).session(sesja));
		mvc.perform(pobierz("/wspolnota/" + w2).session(sesja));
		// The post addressed to w changes only w: its day becomes 20, while w2 keeps the 10 it was
		// created with.
		mvc.perform(formularz("/wspolnota/" + w, "nazwa", nazwa, "dzienNaliczen", "20")).andExpect(redirectedUrl("/spring/wspolnota/" + w));
		assertEquals(20, (int) wspolnotaDAO.znajdzPoId(Integer.valueOf(w)).getDzienNaliczen());
		assertEquals(10, (int) wspolnotaDAO.znajdzPoId(w2).getDzienNaliczen());
	}

	/** J18: names are unique among the children of one parent, an estate hangs only on a community. */
	@Test
	public void j18Osiedla() throws Exception {
		mvc.perform(pobierz("/noweOsiedle").param("idObiektuNadrzednego", w).session(sesja)).andExpect(forwardedUrl(WIDOKI + "noweOsiedle.jsp"));
		String zielone = dodaj("/noweOsiedle", "idObiektuNadrzednego", w, "nazwa", "Osiedle Zielone");
		String sloneczne = dodaj("/noweOsiedle", "idObiektuNadrzednego", w, "nazwa", "Osiedle Słoneczne");
		odrzuc(formularz("/noweOsiedle", "idObiektuNadrzednego", w, "nazwa", "Osiedle Zielone"), "noweOsiedle", "osiedle", "nazwa",
				"Wartość musi być unikalna!");
		odrzuc(formularz("/noweOsiedle", "idObiektuNadrzednego", w, "nazwa", "", "adres.pocztaKod", "00950"), "noweOsiedle", "osiedle", "nazwa",
				"Wprowadź nazwę osiedla!", "adres.pocztaKod", "Wprowadź poprawny kod pocztowy!");
		// Editing also checks uniqueness against siblings; here Słoneczne is renamed to the taken
		// name Zielone.
		odrzuc(formularz("/osiedle/" + sloneczne, "nazwa", "Osiedle Zielone"), "osiedle", "osiedle", "nazwa", "Wartość musi być unikalna!");
		mvc.perform(formularz("/osiedle/" + sloneczne, "nazwa", "Osiedle Słoneczne II")).andExpect(redirectedUrl("/spring/osiedle/" + sloneczne));
		assertEquals("Osiedle Słoneczne II", osiedleDAO.znajdzPoId(Integer.valueOf(sloneczne)).getNazwa());
		// An estate given as the parent of a new estate makes the handler fail with
		// ClassCastException.
		rzucaClassCastException(formularz("/noweOsiedle", "idObiektuNadrzednego", zielone, "nazwa", "Osiedle w osiedlu"));
		// Deleting redirects to the parent community's page, and the DAO no longer finds the
		// estate.
		mvc.perform(pobierz("/osiedle/" + sloneczne + "/usun").session(sesja)).andExpect(redirectedUrl("/spring/wspolnota/" + w));
		assertNull(osiedleDAO.znajdzPoId(Integer.valueOf(sloneczne)));
	}

	@Test
	public void j19Budynki() throws Exception {
		String osiedle = dodaj("/noweOsiedle", "idObiektuNadrzednego", w, "nazwa", "Osiedle Budynków");
		mvc.perform(pobierz("/nowyBudynek").param("idObiektuNadrzednego", osiedle).session(sesja)).andExpect(forwardedUrl(WIDOKI + "nowyBudynek.jsp"));
		String a = dodaj("/nowyBudynek", "idObiektuNadrzednego", osiedle, "nazwa", "Budynek A", "liczbaPieter", "4", "liczbaKondygnacji", "5");
		// A duplicate name, a negative floor count and an empty storey count each give their own
		// field error in one post.
		odrzuc(formularz("/nowyBudynek", "idObiektuNadrzednego", osiedle, "nazwa", "Budynek A", "liczbaPieter", "-1", "liczbaKondygnacji", ""),
				"nowyBudynek", "budynek", "nazwa", "Wartość musi być unikalna!", "liczbaPieter", "Wprowadź liczbę naturalną!", "liczbaKondygnacji",
				"Wprowadź liczbę kondygnacji");
		mvc.perform(formularz("/budynek/" + a, "nazwa", "Budynek A", "liczbaPieter", "2", "liczbaKondygnacji", "3", "adres.numerDomu", "7"))
				.andExpect(redirectedUrl("/spring/budynek/" + a));
		assertEquals(2, (int) budynekDAO.znajdzPoId(Integer.valueOf(a)).getLiczbaPieter());
		// After the edit the building still hangs on the same estate, so saving the edit form
		// leaves the parent as it was.
		assertEquals(osiedle, budynekDAO.znajdzPoId(Integer.valueOf(a)).getObiektNadrzedny().getId().toString());
	}

	/** J20: deleting a staircase deletes its units and goes back to its building. */
	@Test
	public void j20Klatki() throws Exception {
		// A building may hang directly on the community, without an estate.
		String budynek = dodaj("/nowyBudynek", "idObiektuNadrzednego", w, "nazwa", "Budynek Klatek");
		mvc.perform(pobierz("/nowaKlatka").param("idObiektuNadrzednego", budynek).session(sesja)).andExpect(forwardedUrl(WIDOKI + "nowaKlatka.jsp"));
		String klatka = dodaj("/nowaKlatka", "idObiektuNadrzednego", budynek, "numer", "I");
		dodaj("/nowaKlatka", "idObiektuNadrzednego", budynek, "numer", "II", "adres.numerDomu", "5A");
		// A numerDomu of a single space counts as missing, just like the empty staircase number.
		odrzuc(formularz("/nowaKlatka", "idObiektuNadrzednego", budynek, "numer", "", "adres.numerDomu", " "), "nowaKlatka", "klatka", "numer",
				"Wprowadź numer klatki!", "adres.numerDomu", "Wprowadź numer domu!");
		odrzuc(formularz("/klatka/" + klatka, "numer", "II"), "klatka", "klatka", "nazwa", "Wartość musi być unikalna!");
		// A unit under staircase I, so the test can check that deleting the staircase takes the
		// unit along.
		String lokal = dodaj("/nowyLokal", "idObiektuNadrzednego", klatka, "adres.numerLokalu", "1");
		mvc.perform(pobierz("/klatka/" + klatka + "/usun").session(sesja)).andExpect(redirectedUrl("/spring/budynek/" + budynek));
		assertNull(klatkaDAO.znajdzPoId(Integer.valueOf(klatka)));
		assertNull(lokalDAO.znajdzPoId(Integer.valueOf(lokal)));
	}

	/** J21: the unit number is the unit's name. */
	@Test
	public void j21Lokale() throws Exception {
		String klatka = dodaj("/nowaKlatka", "idObiektuNadrzednego", w, "numer", "Lokale");
		mvc.perform(pobierz("/nowyLokal").param("idObiektuNadrzednego", klatka).session(sesja)).andExpect(forwardedUrl(WIDOKI + "nowyLokal.jsp"));
		String l12 = dodaj("/nowyLokal", "idObiektuNadrzednego", klatka, "adres.numerLokalu", "12");
		String l13 = dodaj("/nowyLokal", "idObiektuNadrzednego", klatka, "adres.numerLokalu", "13");
		odrzuc(formularz("/nowyLokal", "idObiektuNadrzednego", klatka, "adres.numerLokalu", ""), "nowyLokal", "lokal", "adres.numerLokalu",
				"Wprowadź numer lokalu!");
		// A duplicate unit number is reported on nazwa, because the number serves as the unit's
		// name.
		odrzuc(formularz("/nowyLokal", "idObiektuNadrzednego", klatka, "adres.numerLokalu", "12"), "nowyLokal", "lokal", "nazwa",
				"Wartość musi być unikalna!");
		odrzuc(formularz("/lokal/" + l13, "adres.numerLokalu", "12"), "lokal", "lokal", "nazwa", "Wartość musi być unikalna!");
		mvc.perform(formularz("/lokal/" + l13, "adres.numerLokalu", "13a")).andExpect(redirectedUrl("/spring/lokal/" + l13));
		assertEquals("13a", lokalDAO.znajdzPoId(Integer.valueOf(l13)).getNazwa());
		// A unit given as the parent of a new unit makes the handler fail with ClassCastException.
		rzucaClassCastException(formularz("/nowyLokal", "idObiektuNadrzednego", l12, "adres.numerLokalu", "12/1"));
	}

	private String lokator(String nazwa) throws Exception {
		// The base-26 text of nanoTime becomes the tenant's number. Each of its digits is then
		// mapped to a letter, so the login holds letters only: "1b" has digits 1 and 11 and gives
		// "lokator.bl".
		String numer = Long.toString(System.nanoTime(), 26);
		StringBuilder login = new StringBuilder("lokator.");
		for (char c : numer.toCharArray()) {
			login.append((char) ('a' + Character.digit(c, 26)));
		}
		// The add form for the LOKATORZY group is opened before it is posted.
		mvc.perform(pobierz("/nowaStrona").param("grupa", "LOKATORZY").session(sesja));
		mvc.perform(wyslij("/nowaStrona").session(sesja).param("podmiot.nazwa", nazwa + " " + numer).param("podmiot.numer", numer)
				.param("podmiot.adres.ulica", "Długa").param("podmiot.adres.numerDomu", "5").param("podmiot.adres.numerLokalu", "1").param("podmiot.adres.pocztaKod", "00-950")
				.param("podmiot.adres.pocztaMiejscowosc", "Warszawa").param("podmiot.adres.miejscowosc", "Warszawa")
				.param("podmiot.login", login.toString()).param("podmiot.noweHaslo", "abcd").param("klasaDokumentuNaliczen", "DokumentNLZ"))
				.andExpect(redirectedUrl("/spring/strony/LOKATORZY"));
		// The new tenant is found among the community's LOKATORZY by its unique number; if none
		// matches, the AssertionError carries the name.
		for (Strona strona : stronaDAO.znajdz(Grupa.LOKATORZY, wspolnotaDAO.znajdzPoId(Integer.valueOf(w)))) {
			if (strona.getPodmiot().getNumer().equals(numer)) {
				return strona.getId().toString();
			}
		}
		throw new AssertionError(nazwa);
	}

	/** data:poprzedni>nowy for each ownership change of the unit. */
	private String przypisania(final String lokal) {
		// The unit's assignment map is walked inside a transaction, in the map's iteration order.
		// A missing side prints as null, e.g. "2024-02-01:null>7" for a first owner with id 7.
		return wTransakcji(new TransactionCallback<String>() {
			public String doInTransaction(TransactionStatus s) {
				StringBuilder sb = new StringBuilder();
				for (PrzypisanieWlasnosci p : lokalDAO.znajdzPoId(Integer.valueOf(lokal)).getMapaPrzypisanWlasnosci().values()) {
					sb.append(p.getData()).append(':').append(p.getStronaMinus() != null ? p.getStronaMinus().getId() : null).append('>')
							.append(p.getStronaPlus() != null ? p.getStronaPlus().getId() : null).append(' ');
				}
				return sb.toString().trim();
			}
		});
	}

	/** J22: a change drops the changes dated from its day on; the owner already in force adds none. */
	@Test
	public void j22Wlasciciele() throws Exception {
		// Only this test creates tenants, so the owner list of the shared community offers exactly
		// these two.
		String jan = lokator("Jan Kowalski"), anna = lokator("Anna Nowak");
		String lokal = dodaj("/nowyLokal", "idObiektuNadrzednego", w, "adres.numerLokalu", "W1");
		List<?> lokatorzy = (List<?>) zModelu("/lokal/" + lokal + "/wlasciciele", "lokalWlasciciele", "lokatorzy");
		assertEquals(2, lokatorzy.size());
		// Each row is a date and a tenant id; an empty id ends the ownership.
		String[][] zmiany = { { "2024-02-01", jan }, { "2024-06-01", anna }, { "2024-09-01", "" } };
		for (String[] zmiana : zmiany) {
			mvc.perform(wyslij("/lokal/" + lokal + "/wlasciciele").session(sesja).param("nowePrzypisanie.data", zmiana[0])
					.param("nowePrzypisanie.idStrony", zmiana[1])).andExpect(redirectedUrl("/spring/lokal/" + lokal + "/wlasciciele"));
		}
		// Each change records the outgoing owner on the minus side and the incoming one on the
		// plus side.
		assertEquals("2024-02-01:null>" + jan + " 2024-06-01:" + jan + ">" + anna + " 2024-09-01:" + anna + ">null", przypisania(lokal));
		// A change dated 2024-04-01 drops the June and September changes. Jan has already owned
		// the unit since February, so no entry is added and only the first one remains.
		mvc.perform(wyslij("/lokal/" + lokal + "/wlasciciele").session(sesja).param("nowePrzypisanie.data", "2024-04-01")
				.param("nowePrzypisanie.idStrony", jan));
		assertEquals("2024-02-01:null>" + jan, przypisania(lokal));
		odrzuc(wyslij("/lokal/" + lokal + "/wlasciciele").session(sesja).param("nowePrzypisanie.data", "").param("nowePrzypisanie.idStrony", anna),
				"lokalWlasciciele", "lokal", "nowePrzypisanie.data", "Wybierz datę!");
		// The owners address of a community is not a page of its own and redirects to the
		// community.
		mvc.perform(pobierz("/wspolnota/" + w + "/wlasciciele").session(sesja)).andExpect(redirectedUrl("/spring/wspolnota/" + w));
	}

	/** J23: the summary shows the values in force this month, a unit's own or its ancestors'. */
	@Test
	public void j23Podsumowanie() throws Exception {
		String budynek = dodaj("/nowyBudynek", "idObiektuNadrzednego", w, "nazwa", "Budynek Parametrów");
		String lokal = dodaj("/nowyLokal", "idObiektuNadrzednego", budynek, "adres.numerLokalu", "P1");
		// The price is set on the building from January, and the feature and area on the unit from
		// March; the answers to these posts are not checked.
		mvc.perform(wyslij("/budynek/" + budynek + "/parametry/" + cena.getId()).session(sesja).param("miesiac", miesiace.get(1)).param("wartosc", "12.34"));
		mvc.perform(wyslij("/lokal/" + lokal + "/cechy/" + cecha.getId()).session(sesja).param("miesiac", miesiace.get(3)).param("wartosc", "true"));
		mvc.perform(wyslij("/lokal/" + lokal + "/parametry/" + powierzchnia.getId()).session(sesja).param("miesiac", miesiace.get(3)).param("wartosc", "52.5"));
		// The unit's summary is keyed by parameter; the price set on the building shows up for the
		// unit through its ancestor.
		Map<?, ?> wartosci = (Map<?, ?>) zModelu("/lokal/" + lokal + "/parametry", "lokalParametry", "abstrakcyjneWartosciParametrow");
		// stripTrailingZeros is needed because BigDecimal.equals also compares scale, so a stored
		// 52.50 would not equal 52.5.
		assertEquals(new BigDecimal("12.34"), ((AbstrakcyjnaWartoscParametru) wartosci.get(cena)).getWartosc().stripTrailingZeros());
		assertEquals(new BigDecimal("52.5"), ((AbstrakcyjnaWartoscParametru) wartosci.get(powierzchnia)).getWartosc().stripTrailingZeros());
		Map<?, ?> cechy = (Map<?, ?>) zModelu("/lokal/" + lokal + "/parametry", "lokalParametry", "wartosciCech");
		for (Map.Entry<?, ?> e : cechy.entrySet()) {
			// The feature entry is matched by id rather than looked up in the map.
			if (((Cecha) e.getKey()).getId().equals(cecha.getId())) {
				assertTrue(((WartoscCechy) e.getValue()).getWartosc());
			}
		}
		wartosci = (Map<?, ?>) zModelu("/budynek/" + budynek + "/parametry", "nielokalParametry", "abstrakcyjneWartosciParametrow");
		assertEquals(new BigDecimal("12.34"), ((AbstrakcyjnaWartoscParametru) wartosci.get(cena)).getWartosc().stripTrailingZeros());
		// The building's own summary has the price but no area, because the area was set only on
		// the unit below it.
		assertNull(wartosci.get(powierzchnia));
	}

	/** The values per visible month of 2024 (January first), "-" for none. */
	private String wartosciMiesiecy(String sciezka, String widok, String atrybut) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Values are printed in the map's order. A parameter value is stripped and printed
		// plainly: 60 strips to 6E+1, which toPlainString prints as "60". A null prints as "-",
		// and any other value is cast to WartoscCechy.
		for (Object wartosc : ((Map<?, ?>) zModelu(sciezka, widok, atrybut)).values()) {
			if (wartosc instanceof AbstrakcyjnaWartoscParametru) {
				sb.append(((AbstrakcyjnaWartoscParametru) wartosc).getWartosc().stripTrailingZeros().toPlainString());
			} else {
				sb.append(wartosc != null ? ((WartoscCechy) wartosc).getWartosc() : "-");
			}
			sb.append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * J24: a value holds from its month until the next one; saving deletes the object's values from
	 * that month on and an empty value ends it. Values are rounded half-even to the precision.
	 */
	@Test
	public void j24WartoscParametruOdMiesiaca() throws Exception {
		String lokal = dodaj("/nowyLokal", "idObiektuNadrzednego", w, "adres.numerLokalu", "P2");
		String sciezka = "/lokal/" + lokal + "/parametry/" + powierzchnia.getId();
		// Before any value exists, the model lacks historieObiektow.
		mvc.perform(pobierz(sciezka).session(sesja)).andExpect(forwardedUrl(WIDOKI + "obiektParametr.jsp"))
				.andExpect(model().attributeExists("rok", "stawkiVAT", "obiekt", "parametr", "wartoscParametru", "wartosciParametru"))
				.andExpect(model().attributeDoesNotExist("historieObiektow"));
		// Trace: March gets 52.445, rounded half-even to 52.44; then July gets 60 and September
		// 61. May with an empty value deletes everything from May on and ends the value there, so
		// only March and April keep 52.44.
		String[][] zmiany = { { "3", "52.445" }, { "7", "60" }, { "9", "61" }, { "5", "" } };
		for (String[] zmiana : zmiany) {
			mvc.perform(wyslij(sciezka).session(sesja).param("miesiac", miesiace.get(Integer.valueOf(zmiana[0]))).param("wartosc", zmiana[1])
					.param("uwagi", "")).andExpect(redirectedUrl("/spring" + sciezka + "?wyswietlOstrzezenie=false"));
		}
		assertEquals("- - 52.44 52.44 - - - - - - - -", wartosciMiesiecy(sciezka, "obiektParametr", "wartosciParametru"));
		// "abc" is not a number, so the form view comes back with an error on wartosc.
		mvc.perform(wyslij(sciezka).session(sesja).param("miesiac", miesiace.get(1)).param("wartosc", "abc"))
				.andExpect(forwardedUrl(WIDOKI + "obiektParametr.jsp")).andExpect(model().attributeHasFieldErrors("wartoscParametru", "wartosc"));
		String cenaLokalu = "/lokal/" + lokal + "/parametry/" + cena.getId();
		// A price set on the community for November reaches the unit: its page now has
		// historieObiektow and shows 9 for November and December.
		mvc.perform(wyslij("/wspolnota/" + w + "/parametry/" + cena.getId()).session(sesja).param("miesiac", miesiace.get(11)).param("wartosc", "9"));
		mvc.perform(pobierz(cenaLokalu).session(sesja)).andExpect(model().attributeExists("historieObiektow"));
		assertEquals("- - - - - - - - - - 9 9", wartosciMiesiecy(cenaLokalu, "obiektParametr", "wartosciParametru"));
	}

	/** J25: like J24 for a yes/no feature; no value in force reads as none. */
	@Test
	public void j25WartoscCechyOdMiesiaca() throws Exception {
		String lokal = dodaj("/nowyLokal", "idObiektuNadrzednego", w, "adres.numerLokalu", "C1");
		String sciezka = "/lokal/" + lokal + "/cechy/" + cecha.getId();
		// For a feature with no value yet, the form object starts at false.
		WartoscCechy nowa = (WartoscCechy) zModelu(sciezka, "obiektCecha", "wartoscCechy");
		assertEquals(Boolean.FALSE, nowa.getWartosc());
		// Trace: true from January, false from July, then an empty value in October ends it,
		// leaving October to December with none.
		String[][] zmiany = { { "1", "true" }, { "7", "false" }, { "10", "" } };
		for (String[] zmiana : zmiany) {
			mvc.perform(wyslij(sciezka).session(sesja).param("miesiac", miesiace.get(Integer.valueOf(zmiana[0]))).param("wartosc", zmiana[1])
					.param("uwagi", "")).andExpect(redirectedUrl("/spring" + sciezka));
		}
		assertEquals("true true true true true true false false false - - -", wartosciMiesiecy(sciezka, "obiektCecha", "wartosciCechy"));
		// A month id of "x" cannot be bound, so the form view comes back with an error on miesiac.
		mvc.perform(wyslij(sciezka).session(sesja).param("miesiac", "x").param("wartosc", "true"))
				.andExpect(forwardedUrl(WIDOKI + "obiektCecha.jsp")).andExpect(model().attributeHasFieldErrors("wartoscCechy", "miesiac"));
	}

}

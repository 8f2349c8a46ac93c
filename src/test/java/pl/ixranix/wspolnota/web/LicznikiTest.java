/*
 * Drives the meter, reading, bulk-reading and norm-update pages through MockMvc, each test inside
 * a new community, and checks the redirects, views and validator messages it gets back along with
 * what the DAOs or a separate EntityManager read from storage. Each test builds its data through
 * the same requests a user would send: units, installations, meters, readings and parameter
 * values. All requests carry the session set up before each test, and the nanoTime suffix makes
 * every symbol, number and name distinct per run. The helper id takes the new entity's id from the
 * redirect that follows a save, while blad and widok are matchers for validator messages and
 * rendered views.
 */
package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.media.LicznikDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.media.Odczyt;
import pl.ixranix.wspolnota.model.media.OdczytZbiorczy;
import pl.ixranix.wspolnota.model.media.UaktualnienieNorm;

/** J27 meters, J28 readings, J29 bulk readings, J30 norms from consumption. */
public class LicznikiTest extends WebTestBase {

	/**
	 * DAOs that turn names and symbols into the ids later requests need, and that read back what
	 * the requests stored.
	 */
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	@Autowired
	private LicznikDAO licznikDAO;
	@Autowired
	private NormaDAO normaDAO;
	@Autowired
	private ParametrDAO parametrDAO;
	@Autowired
	private MiesiacDAO miesiacDAO;
	/**
	 * Source of the short-lived EntityManagers in licznik, which load a meter with its readings
	 * apart from the controllers.
	 */
	@Autowired
	private EntityManagerFactory emf;

	/**
	 * Logged-in session of the community created before each test; every request carries it, and
	 * idWspolnoty reads the community from it.
	 */
	private MockHttpSession sesja;
	private Integer idWspolnoty;
	/**
	 * nanoTime string appended to installation symbols, meter numbers and names so values of
	 * different tests or runs do not collide, for example in the duplicate-number check of j27.
	 */
	private String sufiks;

	/**
	 * Runs before each test, so every test starts in its own new community whose accounting year
	 * is 2024; the January, March and July months used in j30 belong to it.
	 */
	@Before
	public void wspolnota() throws Exception {
		sesja = sesjaZNowaWspolnota("Liczniki", 2024);
		idWspolnoty = idWspolnoty(sesja);
		sufiks = String.valueOf(System.nanoTime());
	}

	/**
	 * Reads the community from the Uzytkownik principal of the Spring Security context kept in the
	 * session; a session without that context, or with another kind of principal, makes the casts
	 * or calls throw.
	 */
	static Integer idWspolnoty(MockHttpSession sesja) {
		return ((Uzytkownik) ((SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication().getPrincipal())
				.getWspolnota().getId();
	}

	/** The validator's message on the field (null: a global one) of the form. */
	static ResultMatcher blad(final String formularz, final String pole, final String komunikat) {
		// Looks up the BindingResult Spring keeps in the model under MODEL_KEY_PREFIX plus the
		// form name and gathers the default messages of the field's errors, or of the global
		// errors when pole is null. It then checks that komunikat is among them; other messages
		// may be present too. The gathered list is the failure message, so a mismatch shows what
		// was reported. A response that did not redisplay the form has no such BindingResult and
		// fails with an exception instead.
		return new ResultMatcher() {
			@Override
			public void match(MvcResult wynik) {
				BindingResult bledy = (BindingResult) wynik.getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + formularz);
				List<String> komunikaty = new ArrayList<>();
				for (ObjectError blad : pole != null ? bledy.getFieldErrors(pole) : bledy.getGlobalErrors()) {
					komunikaty.add(blad.getDefaultMessage());
				}
				assertTrue(komunikaty.toString(), komunikaty.contains(komunikat));
			}
		};
	}

	/**
	 * Views resolve to JSPs under /WEB-INF/jsp, so the forwarded URL shows which view the
	 * controller rendered: media/nowyLicznik becomes /WEB-INF/jsp/media/nowyLicznik.jsp.
	 */
	static ResultMatcher widok(String nazwa) {
		return forwardedUrl("/WEB-INF/jsp/" + nazwa + ".jsp");
	}

	private static Integer id(ResultActions wynik) {
		// Keeps the digits after the last slash of the redirect and drops any query string:
		// /spring/lokal/5/liczniki/42?wyswietlOstrzezenie=false gives 42. A response without a
		// redirect throws NullPointerException, and a URL not ending in digits is left unchanged
		// by replaceAll and fails in valueOf.
		return Integer.valueOf(wynik.andReturn().getResponse().getRedirectedUrl().replaceAll("^.*/(\\d+)(\\?.*)?$", "$1"));
	}

	/** J21 with the community as parent. */
	private Integer nowyLokal(String numer) throws Exception {
		String adres = "/nowyLokal?idObiektuNadrzednego=" + idWspolnoty;
		// The unit form is opened before it is posted with the address fields, and the new unit's
		// id is read from the redirect that follows a successful post.
		mvc.perform(pobierz(adres).session(sesja));
		return id(mvc.perform(wyslij(adres).session(sesja).param("adres.ulica", "Długa").param("adres.numerDomu", "5")
				.param("adres.numerLokalu", numer).param("adres.pocztaKod", "00-950").param("adres.pocztaMiejscowosc", "Warszawa")
				.param("adres.miejscowosc", "Warszawa")));
	}

	/** J38. */
	private Integer nowaInstalacja(String symbol) throws Exception {
		// The suffix on symbol and name lets the lookup below find this test's installation; the
		// redirect to the list carries no id, hence the lookup by symbol.
		mvc.perform(wyslij("/instalacje/dodawanie").session(sesja).param("symbol", symbol + sufiks).param("nazwa", "Woda " + sufiks)
				.param("precyzja", "2")).andExpect(redirectedUrl("/spring/instalacje/lista"));
		return instalacjaDAO.znajdzPoSymbolu(symbol + sufiks).getId();
	}

	private ResultActions nowyLicznik(Integer idLokalu, Object idInstalacji, String numer, String precyzja, String data, String stan)
			throws Exception {
		// The meter form for the unit must render before the post, which creates the meter with a
		// first reading whose consumption is always 0. idInstalacji is an Object so callers can
		// pass an empty string to leave the installation unselected.
		mvc.perform(pobierz("/nowyLicznik").session(sesja).param("idObiektu", idLokalu.toString())).andExpect(widok("media/nowyLicznik"));
		return mvc.perform(wyslij("/nowyLicznik").session(sesja).param("instalacja", String.valueOf(idInstalacji)).param("numer", numer)
				.param("precyzja", precyzja).param("odczyty[0].data", data).param("odczyty[0].stan", stan)
				.param("odczyty[0].zuzycie", "0"));
	}

	private ResultActions odczyt(String licznik, String data, String stan, String zuzycie) throws Exception {
		// licznik is a meter path without the /spring prefix, such as /lokal/5/liczniki/42, and
		// the reading goes to its dodajOdczyt action.
		return mvc.perform(wyslij(licznik + "/dodajOdczyt").session(sesja).param("data", data).param("stan", stan).param("zuzycie", zuzycie));
	}

	/** A meter with its readings loaded. */
	private Licznik licznik(Integer id) {
		// A separate EntityManager keeps this read apart from the controllers' persistence
		// context, and size() forces the lazy readings to load before close so callers can iterate
		// them afterwards. An unknown id makes find return null, so the next line throws.
		EntityManager em = emf.createEntityManager();
		Licznik licznik = em.find(Licznik.class, id);
		licznik.getOdczyty().size();
		em.close();
		return licznik;
	}

	private List<String> odczyty(Integer idLicznika) {
		List<String> odczyty = new ArrayList<>();
		// Each reading becomes "date state consumption remarks", with trailing zeros stripped so
		// 10.50 prints as 10.5 and 0.00 as 0, and absent remarks as null; the order is that of the
		// meter's collection.
		for (Odczyt o : licznik(idLicznika).getOdczyty()) {
			odczyty.add(String.format("%tF %s %s %s", o.getData(), o.getStan().stripTrailingZeros().toPlainString(),
					o.getZuzycie().stripTrailingZeros().toPlainString(), o.getUwagi()));
		}
		return odczyty;
	}

	@Test
	public void j27LicznikiObiektu() throws Exception {
		Integer idLokalu = nowyLokal("12"), idZW = nowaInstalacja("ZW");
		// An empty installation, number and date with precision 7 must raise all four field errors
		// in one response, since precision is accepted only in 0..5.
		nowyLicznik(idLokalu, "", "", "7", "", "").andExpect(widok("media/nowyLicznik"))
				.andExpect(blad("licznik", "instalacja", "Wybierz typ instalacji!")).andExpect(blad("licznik", "numer", "Wprowadź numer!"))
				.andExpect(blad("licznik", "precyzja", "Wprowadź liczbę z zakresu 0..5!"))
				.andExpect(blad("licznik", "odczyty[0].data", "Nie wprowadzono daty!"));
		// A valid meter from 2024-01-01 with state 10.50, whose id comes from the redirect.
		Integer idLicznika = id(nowyLicznik(idLokalu, idZW, "ZW-" + sufiks, "2", "2024-01-01", "10.50"));
		// The same number again fails twice: once on the number field and once as a global error
		// about the community.
		nowyLicznik(idLokalu, idZW, "ZW-" + sufiks, "2", "2024-01-01", "1").andExpect(blad("licznik", "numer", "Numer w użyciu!"))
				.andExpect(blad("licznik", null, "We wspólnocie istnieje już licznik o podanym numerze!"));
		String lokal = "/lokal/" + idLokalu + "/liczniki", sciezka = lokal + "/" + idLicznika;
		mvc.perform(pobierz(lokal).session(sesja)).andExpect(widok("media/obiektLiczniki"));

		// Edit: a deinstallation before the installation and before the readings.
		mvc.perform(pobierz(sciezka).session(sesja)).andExpect(widok("media/obiektLicznik"));
		mvc.perform(wyslij(sciezka).session(sesja).param("numer", "ZW-" + sufiks).param("precyzja", "2").param("dataInstalacji", "2024-01-01")
				.param("dataDeinstalacji", "2023-12-31")).andExpect(widok("media/obiektLicznik"))
				.andExpect(blad("licznik", "dataDeinstalacji", "Deinstalacja musi nastąpić po instalacji!"))
				.andExpect(blad("licznik", "dataDeinstalacji", "Istnieją odczyty po dacie deinstalacji!"));
		// The rejected edit is not written (the number check reads without flushing the bound meter).
		assertNull(licznikDAO.znajdzPoId(idLicznika).getDataDeinstalacji());
		// Changing the number and clearing the deinstallation date is accepted and redirects back
		// to the meter.
		mvc.perform(wyslij(sciezka).session(sesja).param("numer", "ZW-A-" + sufiks).param("precyzja", "2").param("dataInstalacji", "2024-01-01")
				.param("dataDeinstalacji", "")).andExpect(redirectedUrl("/spring" + sciezka));
		assertEquals("ZW-A-" + sufiks, licznikDAO.znajdzPoId(idLicznika).getNumer());

		// Deleting redirects to the unit's meters with the warning flag set, after which the DAO
		// finds no meter.
		mvc.perform(pobierz(sciezka + "/usuwanie").session(sesja)).andExpect(redirectedUrl("/spring" + lokal + "/?wyswietlOstrzezenie=true"));
		assertNull(licznikDAO.znajdzPoId(idLicznika));
	}

	@Test
	public void j28OdczytyLicznikaWKolejnosciDat() throws Exception {
		Integer idLokalu = nowyLokal("12");
		Integer idLicznika = id(nowyLicznik(idLokalu, nowaInstalacja("ZW"), "ZW-" + sufiks, "2", "2024-01-01", "10.50"));
		String licznik = "/lokal/" + idLokalu + "/liczniki/" + idLicznika, dalej = "/spring" + licznik + "?wyswietlOstrzezenie=false";
		// A later reading is accepted and redirects back to the meter with the warning off.
		odczyt(licznik, "2024-02-01", "12.754", "2.25").andExpect(redirectedUrl(dalej));
		// A new meter just switched the shared OdczytValidator to ignore the order of dates: J28 still keeps it.
		nowyLicznik(idLokalu, "", "", "2", "2024-01-01", "0");
		// Reusing the date of the last reading is rejected, so reading dates must strictly
		// increase.
		odczyt(licznik, "2024-02-01", "15", "2.25").andExpect(widok("media/obiektLicznik"))
				.andExpect(blad("odczyt", "data", "Data musi być późniejsza od daty ostatniego odczytu!"));
		// One post raises three errors: a date before the installation date 2024-01-01, an empty
		// state and an empty consumption.
		odczyt(licznik, "2023-12-31", "", "").andExpect(blad("odczyt", "data", "Data jest wcześniejsza od daty instalacji!"))
				.andExpect(blad("odczyt", "stan", "Nie wprowadzono stanu!")).andExpect(blad("odczyt", "zuzycie", "Nie wprowadzono zużycia!"));
		odczyt(licznik, "2024-03-01", "15.00", "2.25").andExpect(redirectedUrl(dalej));
		// Values are rounded to the meter's precision (2) on binding.
		assertEquals("[2024-01-01 10.5 0 null, 2024-02-01 12.75 2.25 null, 2024-03-01 15 2.25 null]", odczyty(idLicznika).toString());

		// The newest reading, dated 2024-03-01, is deleted, leaving the first two.
		Integer idOdczytu = licznik(idLicznika).getOstatniOdczyt().getId();
		mvc.perform(pobierz(licznik + "/usunOdczyt").session(sesja).param("idOdczytu", idOdczytu.toString())).andExpect(redirectedUrl(dalej));
		assertEquals(2, odczyty(idLicznika).size());
	}

	@Test
	public void j29OdczytZbiorczy() throws Exception {
		// Two installations, ZW and CO, and one meter on each of three units: units 12 and 13 on
		// ZW and unit 14 on CO, all from 2024-01-01.
		Integer idZW = nowaInstalacja("ZW"), idCO = nowaInstalacja("CO"), idLokalu = nowyLokal("12");
		Integer pierwszy = id(nowyLicznik(idLokalu, idZW, "ZW-1-" + sufiks, "2", "2024-01-01", "10"));
		Integer drugi = id(nowyLicznik(nowyLokal("13"), idZW, "ZW-2-" + sufiks, "2", "2024-01-01", "20"));
		Integer ciepla = id(nowyLicznik(nowyLokal("14"), idCO, "CO-" + sufiks, "2", "2024-01-01", "1"));
		// A reading dated after the bulk date used below, which the bulk save is expected to
		// replace.
		odczyt("/lokal/" + idLokalu + "/liczniki/" + pierwszy, "2024-04-30", "16", "1");

		String zw = "ZW" + sufiks, adres = "/odczytZbiorczy?idObiektu=" + idWspolnoty;
		// The form is opened with the ZW symbol, yet rows come back for all three meters, in unit
		// order.
		OdczytZbiorczy odczytZbiorczy = (OdczytZbiorczy) mvc.perform(pobierz(adres).session(sesja).param("symboleInstalacji", zw))
				.andExpect(widok("media/odczytZbiorczy")).andReturn().getModelAndView().getModel().get("odczytZbiorczy");
		// One row a meter, by unit. MockMvc renders no view: the page shows each meter's last reading, so the test loads them too.
		List<Integer> wiersze = new ArrayList<>();
		for (Odczyt odczyt : odczytZbiorczy.getOdczyty()) {
			odczyt.setLicznik(licznik(odczyt.getLicznik().getId()));
			wiersze.add(odczyt.getLicznik().getId());
		}
		assertEquals(Arrays.asList(pierwszy, drugi, ciepla), wiersze);
		// The CO row is not selected, so its empty state is not checked; the selected ZW row without a state is.
		mvc.perform(wyslij("/odczytZbiorczy").session(sesja).param("domyslnaData", "2024-03-31").param("domyslneUwagi", "zbiorczy")
				.param("klasyObiektow", "lokal").param("symboleInstalacji", zw).param("odczyty[0].stan", "15.0").param("odczyty[0].zuzycie", "2.0")
				.param("odczyty[1].stan", "").param("odczyty[1].zuzycie", "4.1")).andExpect(widok("media/odczytZbiorczy"))
				.andExpect(blad("odczytZbiorczy", "odczyty[1].stan", "Nie wprowadzono stanu!")).andExpect(model().attributeErrorCount("odczytZbiorczy", 1));
		// Row 0 takes the default date and remarks, row 1 overrides the date with 2024-03-30 and
		// keeps the default remarks, and row 2, the CO meter, stays empty; the save redirects back
		// with the filters in the query.
		mvc.perform(wyslij("/odczytZbiorczy").session(sesja).param("domyslnaData", "2024-03-31").param("domyslneUwagi", "zbiorczy")
				.param("klasyObiektow", "lokal").param("symboleInstalacji", zw).param("odczyty[1].data", "2024-03-30").param("odczyty[1].stan", "30.2")
				.param("odczyty[1].zuzycie", "4.1").param("odczyty[2].stan", ""))
				.andExpect(redirectedUrl("/spring" + adres + "&klasyObiektow=lokal&symboleInstalacji=" + zw));
		// The reading of 2024-04-30, later than the new one, is replaced.
		assertEquals("[2024-01-01 10 0 null, 2024-03-31 15 2 zbiorczy]", odczyty(pierwszy).toString());
		assertEquals("[2024-01-01 20 0 null, 2024-03-30 30.2 4.1 zbiorczy]", odczyty(drugi).toString());
		// The CO meter keeps only its first reading.
		assertEquals(1, odczyty(ciepla).size());
	}

	/** J30: "oblicz" or "zapisz", from 2024-01-01. */
	private ResultActions normy(String akcja, String norma, String miesiac, Integer instalacja, String parametr, String dataDo) throws Exception {
		// akcja names the submit button and is sent with an empty value, so the controller sees
		// either oblicz or zapisz. Precision 2 and the start 2024-01-01 are fixed, while norma,
		// parametr and dataDo may be empty to trigger validation.
		return mvc.perform(wyslij("/uaktualnienieNorm").session(sesja).param(akcja, "").param("norma", norma).param("miesiac", miesiac)
				.param("instalacja", instalacja.toString()).param("parametr", parametr).param("precyzja", "2").param("dataOd", "2024-01-01")
				.param("dataDo", dataDo));
	}

	/**
	 * Collects, in the order of the units on the page, each unit's new (calculated) or old (saved)
	 * value with trailing zeros stripped. A unit without a value of the chosen kind makes
	 * getWartosc throw, so the last scenario of j30 reads its results directly.
	 */
	private static String wartosci(ResultActions wynik, boolean nowe) {
		List<BigDecimal> wartosci = new ArrayList<>();
		for (Lokal lokal : ((UaktualnienieNorm) wynik.andReturn().getModelAndView().getModel().get("uaktualnienieNorm")).getLokale()) {
			wartosci.add((nowe ? lokal.getNowaWartoscParametru() : lokal.getStaraWartoscParametru()).getWartosc().stripTrailingZeros());
		}
		return wartosci.toString();
	}

	@Test
	public void j30UaktualnienieNormZeZuzycia() throws Exception {
		Integer idZW = nowaInstalacja("ZW");
		// A norm with precision 3 and a parameter with precision 0, both suffixed so the lookups
		// below find them by name.
		mvc.perform(wyslij("/normy/dodawanie").session(sesja).param("nazwa", "ZW na osobę " + sufiks).param("precyzja", "3").param("jednostka", ""))
				.andExpect(redirectedUrl("/spring/normy/lista"));
		mvc.perform(wyslij("/parametry/dodawanie").session(sesja).param("nazwa", "Osoby " + sufiks).param("precyzja", "0").param("jednostka", ""))
				.andExpect(redirectedUrl("/spring/parametry/lista"));
		String norma = normaDAO.znajdzPoNazwie("ZW na osobę " + sufiks).getId().toString();
		String osoby = parametrDAO.znajdzPoNazwie("Osoby " + sufiks).getId().toString();
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
		// Each index range here covers a single month, so get(0) is that month.
		String styczen = miesiacDAO.znajdzWgIndeksow(wspolnota, 202401, 202401).get(0).getId().toString();
		String lipiec = miesiacDAO.znajdzWgIndeksow(wspolnota, 202407, 202407).get(0).getId().toString();

		// Unit 1: 2 persons, 6.00 + 5.00 used in Jan..Jun; unit 2: 3 persons, 3.50 in the period and 3.50 after it.
		String[][] odczyty = { { "2024-03-31", "16", "6", "2024-06-30", "21", "5" }, { "2024-03-31", "8.5", "3.5", "2024-07-15", "12", "3.5" } };
		Integer[] lokale = new Integer[2];
		// Each unit gets a meter at 10 from 2024-01-01, the two readings of its row in odczyty,
		// and from January the Osoby parameter n + 2: 2 persons for unit 1 and 3 for unit 2.
		for (int n = 0; n < 2; n++) {
			Integer lokal = lokale[n] = nowyLokal(String.valueOf(n + 1));
			String licznik = "/lokal/" + lokal + "/liczniki/" + id(nowyLicznik(lokal, idZW, "ZW-" + n + "-" + sufiks, "2", "2024-01-01", "10"));
			odczyt(licznik, odczyty[n][0], odczyty[n][1], odczyty[n][2]);
			odczyt(licznik, odczyty[n][3], odczyty[n][4], odczyty[n][5]);
			String parametr = "/lokal/" + lokal + "/parametry/" + osoby;
			mvc.perform(pobierz(parametr).session(sesja));
			mvc.perform(wyslij(parametr).session(sesja).param("miesiac", styczen).param("wartosc", String.valueOf(n + 2)).param("uwagi", ""))
					.andExpect(redirectedUrl("/spring" + parametr + "?wyswietlOstrzezenie=false"));
		}

		mvc.perform(pobierz("/uaktualnienieNorm").session(sesja)).andExpect(widok("media/uaktualnienieNorm"));
		// No norm and no end date give field errors without any calculation.
		normy("oblicz", "", lipiec, idZW, "", "").andExpect(widok("media/uaktualnienieNorm"))
				.andExpect(blad("uaktualnienieNorm", "norma", "Wybierz normę!")).andExpect(blad("uaktualnienieNorm", "dataDo", "Pole jest wymagane!"));
		// An end date before the fixed start 2024-01-01 leaves no accounting months, which is
		// reported as a global error.
		normy("oblicz", norma, lipiec, idZW, "", "2023-12-31")
				.andExpect(blad("uaktualnienieNorm", null, "Brak miesięcy księgowych we wskazanym okresie!"));

		// No divisor: months Jan..Jun = 6. 11 / 6 = 1.8333 -> 1.84 (up, precision 2); 3.5 / 6 = 0.5833 -> 0.59.
		assertEquals("[1.84, 0.59]", wartosci(normy("oblicz", norma, lipiec, idZW, "", "2024-06-30"), true));
		// Divided by persons over the 6 months: 11 / 12 = 0.9167 -> 0.92; 3.5 / 18 = 0.1944 -> 0.20.
		assertEquals("[0.92, 0.2]", wartosci(normy("oblicz", norma, lipiec, idZW, osoby, "2024-06-30"), true));
		// Saving redirects to the page of the chosen norm and July.
		normy("zapisz", norma, lipiec, idZW, osoby, "2024-06-30")
				.andExpect(redirectedUrl("/spring/uaktualnienieNorm?idNormy=" + norma + "&idMiesiaca=" + lipiec));
		// Reopening that page shows the saved values as the old ones, 0.92 and 0.20.
		assertEquals("[0.92, 0.2]", wartosci(mvc.perform(pobierz("/uaktualnienieNorm").session(sesja).param("idNormy", norma)
				.param("idMiesiaca", lipiec)), false));

		// Unit 1 has residents only from March: January and February have no value, so it gets no norm (not 11 / 8).
		mvc.perform(wyslij("/parametry/dodawanie").session(sesja).param("nazwa", "Mieszkańcy " + sufiks).param("precyzja", "0").param("jednostka", ""));
		String mieszkancy = parametrDAO.znajdzPoNazwie("Mieszkańcy " + sufiks).getId().toString();
		for (int n = 0; n < 2; n++) {
			String parametr = "/lokal/" + lokale[n] + "/parametry/" + mieszkancy;
			mvc.perform(pobierz(parametr).session(sesja));
			// Unit 1 gets the residents' parameter from March (2), and unit 2 from January (3).
			mvc.perform(wyslij(parametr).session(sesja).param("miesiac", n == 0 ? miesiacDAO.znajdzWgIndeksow(wspolnota, 202403, 202403).get(0).getId()
					.toString() : styczen).param("wartosc", String.valueOf(n + 2)).param("uwagi", ""));
		}
		// The missing months are reported on unit 1's row, while the calculation still goes on for
		// unit 2.
		List<Lokal> wynik = ((UaktualnienieNorm) normy("oblicz", norma, lipiec, idZW, mieszkancy, "2024-06-30")
				.andExpect(blad("uaktualnienieNorm", "lokale[0]", "Lokal '1' / parametr \"Mieszkańcy " + sufiks + "\": nie określono wartości parametru!"))
				.andReturn().getModelAndView().getModel().get("uaktualnienieNorm")).getLokale();
		assertEquals(null, wynik.get(0).getNowaWartoscParametru());
		// Unit 2 still gets 3.5 / (3 × 6) = 0.1944, rounded up to 0.20.
		assertEquals("0.2", wynik.get(1).getNowaWartoscParametru().getWartosc().stripTrailingZeros().toPlainString());
	}

}

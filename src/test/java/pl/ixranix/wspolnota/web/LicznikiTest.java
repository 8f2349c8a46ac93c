package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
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
	@Autowired
	private PlatformTransactionManager transactionManager;

	private MockHttpSession sesja;
	private Integer idWspolnoty;
	private String sufiks;

	@Before
	public void wspolnota() throws Exception {
		sesja = sesjaZNowaWspolnota("Liczniki", 2024);
		idWspolnoty = ((Uzytkownik) ((SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication().getPrincipal())
				.getWspolnota().getId();
		sufiks = String.valueOf(System.nanoTime());
	}

	static List<String> komunikaty(BindingResult bledy, String pole) {
		List<String> komunikaty = new ArrayList<>();
		for (ObjectError blad : pole != null ? bledy.getFieldErrors(pole) : bledy.getGlobalErrors()) {
			komunikaty.add(blad.getDefaultMessage());
		}
		return komunikaty;
	}

	/** The validator's message on the field (null: a global one) of the form. */
	static ResultMatcher blad(final String formularz, final String pole, final String komunikat) {
		return new ResultMatcher() {
			@Override
			public void match(MvcResult wynik) {
				List<String> komunikaty = komunikaty((BindingResult) wynik.getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + formularz), pole);
				assertTrue(komunikaty.toString(), komunikaty.contains(komunikat));
			}
		};
	}

	private static Integer id(ResultActions wynik) {
		String adres = wynik.andReturn().getResponse().getRedirectedUrl();
		return Integer.valueOf(adres.replaceAll("^.*/(\\d+)(\\?.*)?$", "$1"));
	}

	/** J21 with the community as parent. */
	private Integer nowyLokal(String numer) throws Exception {
		String adres = "/nowyLokal?idObiektuNadrzednego=" + idWspolnoty;
		mvc.perform(pobierz(adres).session(sesja));
		return id(mvc.perform(wyslij(adres).session(sesja).param("adres.ulica", "Długa").param("adres.numerDomu", "5")
				.param("adres.numerLokalu", numer).param("adres.pocztaKod", "00-950").param("adres.pocztaMiejscowosc", "Warszawa")
				.param("adres.miejscowosc", "Warszawa")));
	}

	/** J38. */
	private Integer nowaInstalacja(String symbol) throws Exception {
		mvc.perform(wyslij("/instalacje/dodawanie").session(sesja).param("symbol", symbol + sufiks).param("nazwa", "Zimna woda " + sufiks)
				.param("precyzja", "2")).andExpect(redirectedUrl("/spring/instalacje/lista"));
		return instalacjaDAO.znajdzPoSymbolu(symbol + sufiks).getId();
	}

	private ResultActions nowyLicznik(Integer idLokalu, Object idInstalacji, String numer, String precyzja, String data, String stan)
			throws Exception {
		mvc.perform(pobierz("/nowyLicznik").session(sesja).param("idObiektu", idLokalu.toString()))
				.andExpect(forwardedUrl("/WEB-INF/jsp/media/nowyLicznik.jsp"));
		return mvc.perform(wyslij("/nowyLicznik").session(sesja).param("instalacja", String.valueOf(idInstalacji)).param("numer", numer)
				.param("precyzja", precyzja).param("dataDeinstalacji", "").param("odczyty[0].data", data).param("odczyty[0].stan", stan)
				.param("odczyty[0].zuzycie", "0"));
	}

	private ResultActions odczyt(String licznik, String data, String stan, String zuzycie) throws Exception {
		return mvc.perform(wyslij(licznik + "/dodajOdczyt").session(sesja).param("data", data).param("stan", stan).param("zuzycie", zuzycie)
				.param("uwagi", ""));
	}

	private List<String> odczyty(final Integer idLicznika) {
		return new TransactionTemplate(transactionManager).execute(new TransactionCallback<List<String>>() {
			@Override
			public List<String> doInTransaction(TransactionStatus status) {
				List<String> odczyty = new ArrayList<>();
				for (Odczyt o : licznikDAO.znajdzPoId(idLicznika).getOdczyty()) {
					odczyty.add(String.format("%tF %s %s %s", o.getData(), o.getStan().stripTrailingZeros().toPlainString(),
							o.getZuzycie().stripTrailingZeros().toPlainString(), o.getUwagi()));
				}
				return odczyty;
			}
		});
	}

	@Test
	public void j27LicznikiObiektu() throws Exception {
		Integer idLokalu = nowyLokal("12"), idZW = nowaInstalacja("ZW");
		nowyLicznik(idLokalu, "", "", "7", "", "").andExpect(forwardedUrl("/WEB-INF/jsp/media/nowyLicznik.jsp"))
				.andExpect(blad("licznik", "instalacja", "Wybierz typ instalacji!"))
				.andExpect(blad("licznik", "numer", "Wprowadź numer!"))
				.andExpect(blad("licznik", "precyzja", "Wprowadź liczbę z zakresu 0..5!"))
				.andExpect(blad("licznik", "odczyty[0].data", "Nie wprowadzono daty!"));
		String lokal = "/spring/lokal/" + idLokalu + "/liczniki/";
		Integer idLicznika = id(nowyLicznik(idLokalu, idZW, "ZW-" + sufiks, "2", "2024-01-01", "10.50"));
		nowyLicznik(idLokalu, idZW, "ZW-" + sufiks, "2", "2024-01-01", "1").andExpect(blad("licznik", "numer", "Numer w użyciu!"))
				.andExpect(blad("licznik", null, "We wspólnocie istnieje już licznik o podanym numerze!"));
		Integer idDrugiego = id(nowyLicznik(idLokalu, idZW, "CW-" + sufiks, "3", "2024-01-01", "3.125"));
		assertEquals("[2024-01-01 10.5 0 null]", odczyty(idLicznika).toString());

		mvc.perform(pobierz("/lokal/" + idLokalu + "/liczniki").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/media/obiektLiczniki.jsp"))
				.andExpect(model().attributeExists("obiekt", "instalacje"));

		// Edit: a deinstallation before the installation and before the readings.
		String sciezka = "/lokal/" + idLokalu + "/liczniki/" + idLicznika;
		mvc.perform(pobierz(sciezka).session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/media/obiektLicznik.jsp"));
		BindingResult bledy = (BindingResult) mvc.perform(wyslij(sciezka).session(sesja).param("instalacja", idZW.toString())
				.param("numer", "ZW-" + sufiks).param("precyzja", "2").param("dataInstalacji", "2024-01-01").param("dataDeinstalacji", "2023-12-31"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/media/obiektLicznik.jsp")).andReturn().getModelAndView().getModel()
				.get(BindingResult.MODEL_KEY_PREFIX + "licznik");
		assertEquals("[Deinstalacja musi nastąpić po instalacji!, Istnieją odczyty po dacie deinstalacji!]", komunikaty(bledy, "dataDeinstalacji").toString());
		mvc.perform(wyslij(sciezka).session(sesja).param("instalacja", idZW.toString()).param("numer", "ZW-" + sufiks + "-A")
				.param("precyzja", "2").param("dataInstalacji", "2024-01-01").param("dataDeinstalacji", "")).andExpect(redirectedUrl(lokal + idLicznika));
		assertEquals("ZW-" + sufiks + "-A", licznikDAO.znajdzPoId(idLicznika).getNumer());

		mvc.perform(pobierz("/lokal/" + idLokalu + "/liczniki/" + idDrugiego + "/usuwanie").session(sesja))
				.andExpect(redirectedUrl(lokal + "?wyswietlOstrzezenie=true"));
		assertNull(licznikDAO.znajdzPoId(idDrugiego));
	}

	@Test
	public void j28OdczytyLicznikaWKolejnosciDat() throws Exception {
		Integer idLokalu = nowyLokal("12");
		Integer idLicznika = id(nowyLicznik(idLokalu, nowaInstalacja("ZW"), "ZW-" + sufiks, "2", "2024-01-01", "10.50"));
		String licznik = "/lokal/" + idLokalu + "/liczniki/" + idLicznika;
		odczyt(licznik, "2024-02-01", "12.754", "2.25").andExpect(redirectedUrl("/spring" + licznik + "?wyswietlOstrzezenie=false"));
		// A new meter just switched the shared OdczytValidator to ignore the order of dates: J28 still keeps it.
		nowyLicznik(idLokalu, "", "", "2", "2024-01-01", "0");
		odczyt(licznik, "2024-02-01", "15", "2.25").andExpect(forwardedUrl("/WEB-INF/jsp/media/obiektLicznik.jsp"))
				.andExpect(blad("odczyt", "data", "Data musi być późniejsza od daty ostatniego odczytu!"));
		odczyt(licznik, "2023-12-31", "", "").andExpect(blad("odczyt", "stan", "Nie wprowadzono stanu!"))
				.andExpect(blad("odczyt", "zuzycie", "Nie wprowadzono zużycia!"))
				.andExpect(model().attributeErrorCount("odczyt", 4));
		odczyt(licznik, "2024-03-01", "15.00", "2.25").andExpect(redirectedUrl("/spring" + licznik + "?wyswietlOstrzezenie=false"));
		// Values are rounded to the meter's precision (2) on binding.
		assertEquals("[2024-01-01 10.5 0 null, 2024-02-01 12.75 2.25 , 2024-03-01 15 2.25 ]", odczyty(idLicznika).toString());

		Licznik zBazy = licznikDAO.znajdzPoId(idLicznika);
		Integer idOdczytu = new TransactionTemplate(transactionManager).execute(new TransactionCallback<Integer>() {
			@Override
			public Integer doInTransaction(TransactionStatus status) {
				return licznikDAO.znajdzPoId(idLicznika).getOstatniOdczyt().getId();
			}
		});
		mvc.perform(pobierz(licznik + "/usunOdczyt").session(sesja).param("idOdczytu", idOdczytu.toString()))
				.andExpect(redirectedUrl("/spring" + licznik + "?wyswietlOstrzezenie=false"));
		assertEquals(2, odczyty(zBazy.getId()).size());
	}

	/** MockMvc renders no view: the page loads each meter's readings (last reading shown), so the test does too. */
	private void wczytajOdczyty(OdczytZbiorczy odczytZbiorczy) {
		for (final Odczyt odczyt : odczytZbiorczy.getOdczyty()) {
			odczyt.setLicznik(new TransactionTemplate(transactionManager).execute(new TransactionCallback<Licznik>() {
				@Override
				public Licznik doInTransaction(TransactionStatus status) {
					Licznik licznik = licznikDAO.znajdzPoId(odczyt.getLicznik().getId());
					licznik.getOdczyty().size();
					return licznik;
				}
			}));
		}
	}

	@Test
	public void j29OdczytZbiorczy() throws Exception {
		Integer idZW = nowaInstalacja("ZW"), idCO = nowaInstalacja("CO");
		Integer pierwszy = id(nowyLicznik(nowyLokal("12"), idZW, "ZW-1-" + sufiks, "2", "2024-01-01", "10"));
		Integer drugi = id(nowyLicznik(nowyLokal("13"), idZW, "ZW-2-" + sufiks, "2", "2024-01-01", "20"));
		Integer ciepla = id(nowyLicznik(nowyLokal("14"), idCO, "CO-" + sufiks, "2", "2024-01-01", "1"));
		odczyt("/lokal/" + licznikDAO.znajdzPoId(pierwszy).getObiekt().getId() + "/liczniki/" + pierwszy, "2024-04-30", "16", "1");

		String symbolZW = "ZW" + sufiks, adres = "/odczytZbiorczy?idObiektu=" + idWspolnoty;
		OdczytZbiorczy odczytZbiorczy = (OdczytZbiorczy) mvc.perform(pobierz(adres).session(sesja).param("symboleInstalacji", symbolZW))
				.andExpect(forwardedUrl("/WEB-INF/jsp/media/odczytZbiorczy.jsp")).andReturn().getModelAndView().getModel().get("odczytZbiorczy");
		wczytajOdczyty(odczytZbiorczy);
		List<Integer> licznikiWierszy = new ArrayList<>();
		for (Odczyt odczyt : odczytZbiorczy.getOdczyty()) {
			licznikiWierszy.add(odczyt.getLicznik().getId());
		}
		int i = licznikiWierszy.indexOf(pierwszy), j = licznikiWierszy.indexOf(drugi), k = licznikiWierszy.indexOf(ciepla);
		assertEquals(3, licznikiWierszy.size());
		// The CO row is not selected, so its empty state is not checked; the selected ZW row without a state is.
		mvc.perform(wyslij("/odczytZbiorczy").session(sesja).param("domyslnaData", "2024-03-31").param("domyslneUwagi", "zbiorczy")
				.param("klasyObiektow", "lokal").param("symboleInstalacji", symbolZW).param("odczyty[" + i + "].stan", "15.0")
				.param("odczyty[" + i + "].zuzycie", "2.0").param("odczyty[" + j + "].stan", "").param("odczyty[" + j + "].zuzycie", "4.1"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/media/odczytZbiorczy.jsp"))
				.andExpect(blad("odczytZbiorczy", "odczyty[" + j + "].stan", "Nie wprowadzono stanu!"))
				.andExpect(model().attributeErrorCount("odczytZbiorczy", 1));
		mvc.perform(wyslij("/odczytZbiorczy").session(sesja).param("domyslnaData", "2024-03-31").param("domyslneUwagi", "zbiorczy")
				.param("klasyObiektow", "lokal").param("symboleInstalacji", symbolZW).param("odczyty[" + j + "].data", "2024-03-30")
				.param("odczyty[" + j + "].stan", "30.2").param("odczyty[" + j + "].zuzycie", "4.1").param("odczyty[" + k + "].stan", ""))
				.andExpect(redirectedUrl("/spring" + adres + "&klasyObiektow=lokal&symboleInstalacji=" + symbolZW));
		// The reading of 2024-04-30, later than the new one, is replaced.
		assertEquals("[2024-01-01 10 0 null, 2024-03-31 15 2 zbiorczy]", odczyty(pierwszy).toString());
		assertEquals("[2024-01-01 20 0 null, 2024-03-30 30.2 4.1 zbiorczy]", odczyty(drugi).toString());
		assertEquals(1, odczyty(ciepla).size());
	}

	private ResultActions oblicz(String idNormy, String idMiesiaca, Integer idInstalacji, String idParametru, String dataOd, String dataDo)
			throws Exception {
		return mvc.perform(wyslij("/uaktualnienieNorm").session(sesja).param("oblicz", "").param("norma", idNormy).param("miesiac", idMiesiaca)
				.param("instalacja", idInstalacji.toString()).param("parametr", idParametru).param("precyzja", "2").param("dataOd", dataOd)
				.param("dataDo", dataDo));
	}

	private List<BigDecimal> wartosci(MvcResult wynik, boolean nowe) {
		List<BigDecimal> wartosci = new ArrayList<>();
		for (Lokal lokal : ((UaktualnienieNorm) wynik.getModelAndView().getModel().get("uaktualnienieNorm")).getLokale()) {
			wartosci.add((nowe ? lokal.getNowaWartoscParametru() : lokal.getStaraWartoscParametru()).getWartosc().stripTrailingZeros());
		}
		return wartosci;
	}

	@Test
	public void j30UaktualnienieNormZeZuzycia() throws Exception {
		Integer idZW = nowaInstalacja("ZW");
		mvc.perform(wyslij("/normy/dodawanie").session(sesja).param("nazwa", "ZW na osobę " + sufiks).param("precyzja", "3").param("jednostka", ""))
				.andExpect(redirectedUrl("/spring/normy/lista"));
		mvc.perform(wyslij("/parametry/dodawanie").session(sesja).param("nazwa", "Liczba osób " + sufiks).param("precyzja", "0").param("jednostka", ""))
				.andExpect(redirectedUrl("/spring/parametry/lista"));
		String idNormy = normaDAO.znajdzPoNazwie("ZW na osobę " + sufiks).getId().toString();
		String idParametru = parametrDAO.znajdzPoNazwie("Liczba osób " + sufiks).getId().toString();
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
		String styczen = miesiacDAO.znajdzWgIndeksow(wspolnota, 202401, 202401).get(0).getId().toString();
		String lipiec = miesiacDAO.znajdzWgIndeksow(wspolnota, 202407, 202407).get(0).getId().toString();

		// Unit 1: 2 persons, 6.00 + 5.00 used in Jan..Jun; unit 2: 3 persons, 3.50 in the period and 3.50 after it.
		Integer[] lokale = { nowyLokal("1"), nowyLokal("2") };
		String[][] odczyty = { { "2024-03-31", "16", "6", "2024-06-30", "21", "5" }, { "2024-03-31", "8.5", "3.5", "2024-07-15", "12", "3.5" } };
		for (int n = 0; n < 2; n++) {
			Integer idLicznika = id(nowyLicznik(lokale[n], idZW, "ZW-" + n + "-" + sufiks, "2", "2024-01-01", "10"));
			String licznik = "/lokal/" + lokale[n] + "/liczniki/" + idLicznika;
			odczyt(licznik, odczyty[n][0], odczyty[n][1], odczyty[n][2]);
			odczyt(licznik, odczyty[n][3], odczyty[n][4], odczyty[n][5]);
			String parametr = "/lokal/" + lokale[n] + "/parametry/" + idParametru;
			mvc.perform(pobierz(parametr).session(sesja));
			mvc.perform(wyslij(parametr).session(sesja).param("miesiac", styczen).param("wartosc", String.valueOf(n + 2)).param("uwagi", ""))
					.andExpect(redirectedUrl("/spring" + parametr + "?wyswietlOstrzezenie=false"));
		}

		mvc.perform(pobierz("/uaktualnienieNorm").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/media/uaktualnienieNorm.jsp"))
				.andExpect(model().attributeExists("rok", "instalacje", "normy", "cechy", "parametry"));
		oblicz("", lipiec, idZW, "", "2024-01-01", "").andExpect(forwardedUrl("/WEB-INF/jsp/media/uaktualnienieNorm.jsp"))
				.andExpect(blad("uaktualnienieNorm", "norma", "Wybierz normę!"))
				.andExpect(blad("uaktualnienieNorm", "dataDo", "Pole jest wymagane!"));
		oblicz(idNormy, lipiec, idZW, "", "2030-01-01", "2030-06-30")
				.andExpect(blad("uaktualnienieNorm", null, "Brak miesięcy księgowych we wskazanym okresie!"));

		// No divisor: months Jan..Jun = 6. 11 / 6 = 1.8333 -> 1.84 (up, precision 2); 3.5 / 6 = 0.5833 -> 0.59.
		assertEquals("[1.84, 0.59]", wartosci(oblicz(idNormy, lipiec, idZW, "", "2024-01-01", "2024-06-30").andReturn(), true).toString());
		// Divided by persons over the 6 months: 11 / 12 = 0.9167 -> 0.92; 3.5 / 18 = 0.1944 -> 0.20 (rounded up to the form's precision 2).
		assertEquals("[0.92, 0.2]",
				wartosci(oblicz(idNormy, lipiec, idZW, idParametru, "2024-01-01", "2024-06-30").andReturn(), true).toString());
		mvc.perform(wyslij("/uaktualnienieNorm").session(sesja).param("zapisz", "").param("norma", idNormy).param("miesiac", lipiec)
				.param("instalacja", idZW.toString()).param("parametr", idParametru).param("precyzja", "2").param("dataOd", "2024-01-01")
				.param("dataDo", "2024-06-30")).andExpect(redirectedUrl("/spring/uaktualnienieNorm?idNormy=" + idNormy + "&idMiesiaca=" + lipiec));
		assertEquals("[0.92, 0.2]", wartosci(mvc.perform(pobierz("/uaktualnienieNorm").session(sesja).param("idNormy", idNormy)
				.param("idMiesiaca", lipiec)).andReturn(), false).toString());
	}

}

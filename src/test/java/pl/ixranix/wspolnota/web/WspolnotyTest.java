package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.media.Instalacja;

/** J10, J11 communities; J12–J15 parties; J16 the new-unit wizard. */
public class WspolnotyTest extends WebTestBase {

	@Autowired
	private SzablonWydrukuDAO szablonWydrukuDAO;
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private PodmiotDAO podmiotDAO;
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	@Autowired
	private PlatformTransactionManager transactionManager;

	private static Wspolnota wybrana(MockHttpSession sesja) {
		return ((Uzytkownik) ((SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication().getPrincipal()).getWspolnota();
	}

	private static List<String> bledy(ResultActions wynik, String obiekt, String pole) {
		BindingResult br = (BindingResult) wynik.andReturn().getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + obiekt);
		List<String> komunikaty = new ArrayList<>();
		for (ObjectError e : pole == null ? br.getGlobalErrors() : br.getFieldErrors(pole)) {
			komunikaty.add(e.getDefaultMessage());
		}
		return komunikaty;
	}

	private static MockHttpServletRequestBuilder wspolnota(MockHttpServletRequestBuilder zadanie, String nazwa, String dzien) {
		return zadanie.param("nazwa", nazwa).param("dzienNaliczen", dzien).param("adres.ulica", "Krótka").param("adres.numerDomu", "7")
				.param("adres.pocztaKod", "31-001").param("adres.pocztaMiejscowosc", "Kraków").param("adres.miejscowosc", "Kraków");
	}

	private Wspolnota znajdz(String nazwa) {
		for (Wspolnota w : wspolnotaDAO.znajdzWszystkie()) {
			if (w.getNazwa().equals(nazwa)) {
				return w;
			}
		}
		return null;
	}

	/** J10 add (with its copies of the 21 base print templates), edit and delete; J11 choose and clear. */
	@Test
	public void j10j11Wspolnoty() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String nazwa = "WM Krótka " + System.nanoTime();
		mvc.perform(pobierz("/wspolnoty/dodawanie").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/wspolnotyFormularz.jsp"))
				.andExpect(model().attributeExists("wspolnota", "rejestryVAT"));
		mvc.perform(wspolnota(wyslij("/wspolnoty/dodawanie").session(sesja), nazwa, "15").param("nrKontaWnOdsetek", "201")
				.param("uzupelniajNrKontaWnOdsetek", "true").param("nrKontaMaOdsetek", "750").param("nrKontaFKBanku", "130"))
				.andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		Wspolnota w = znajdz(nazwa);
		assertEquals("750", w.getNrKontaMaOdsetek());
		for (Wydruk wydruk : Wydruk.values()) {
			assertNotNull(wydruk.name(), szablonWydrukuDAO.znajdz(wydruk, w));
		}
		mvc.perform(pobierz("/wspolnoty/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/wspolnotyLista.jsp"));

		String id = w.getId().toString();
		mvc.perform(pobierz("/wspolnoty/edycja").session(sesja).param("idWspolnoty", id)).andExpect(status().isForbidden());
		mvc.perform(pobierz("/wspolnoty/wybor").session(sesja).param("idWspolnoty", id)).andExpect(status().isForbidden());
		mvc.perform(wyslij("/uprawnienia/wspolnota").session(sesja).param("id", id).param("r", "admin.test").param("u", "admin.test")
				.param("d", "admin.test"));
		mvc.perform(pobierz("/wspolnoty/edycja").session(sesja).param("idWspolnoty", id))
				.andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/wspolnotyFormularz.jsp")).andExpect(model().attributeExists("normy", "ceny"));
		mvc.perform(wspolnota(wyslij("/wspolnoty/edycja").session(sesja), nazwa + " A", "20"))
				.andExpect(redirectedUrl("/spring/wspolnoty/edycja?idWspolnoty=" + id));
		assertEquals(Integer.valueOf(20), wspolnotaDAO.znajdzPoId(w.getId()).getDzienNaliczen());

		mvc.perform(pobierz("/wspolnoty/wybor").session(sesja).param("idWspolnoty", id)).andExpect(redirectedUrl("/spring/lata/lista"));
		assertEquals(w.getId(), uzytkownikDAO.znajdzPoLoginie("admin.test").getWspolnota().getId());
		mvc.perform(pobierz("/wspolnoty/wybor").session(sesja).param("idWspolnoty", "-1")).andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		assertNull(uzytkownikDAO.znajdzPoLoginie("admin.test").getWspolnota());

		mvc.perform(pobierz("/wspolnoty/usuwanie").session(sesja).param("idWspolnoty", id)).andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		assertNull(znajdz(nazwa + " A"));
		assertNull(szablonWydrukuDAO.znajdz(Wydruk.SALDA, w));
	}

	/** J10: the validator's and the annotations' messages. */
	@Test
	public void j10BledyFormularzaWspolnoty() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String nazwa = "WM Długa " + System.nanoTime();
		mvc.perform(pobierz("/wspolnoty/dodawanie").session(sesja));
		ResultActions wynik = mvc.perform(wspolnota(wyslij("/wspolnoty/dodawanie").session(sesja), "", "32").param("adres.pocztaKod", "31001")
				.param("nip.numer", "123-456-32-19"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/wspolnotyFormularz.jsp"));
		assertEquals(Arrays.asList("Wprowadź nazwę!"), bledy(wynik, "wspolnota", "nazwa"));
		assertEquals(Arrays.asList("Wprowadź poprawną wartość!"), bledy(wynik, "wspolnota", "dzienNaliczen"));
		assertEquals(Arrays.asList("Wprowadź poprawny kod pocztowy!"), bledy(wynik, "wspolnota", "adres.pocztaKod"));
		assertEquals(Arrays.asList("Numer jest nieprawidłowy!"), bledy(wynik, "wspolnota", "nip"));
		mvc.perform(pobierz("/wspolnoty/dodawanie").session(sesja));
		mvc.perform(wspolnota(wyslij("/wspolnoty/dodawanie").session(sesja), nazwa, "10").param("nip.numer", "123-456-32-18"))
				.andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		mvc.perform(pobierz("/wspolnoty/dodawanie").session(sesja));
		wynik = mvc.perform(wspolnota(wyslij("/wspolnoty/dodawanie").session(sesja), nazwa, "").param("nip.numer", ""));
		assertEquals(Arrays.asList("Wspólnota istnieje!"), bledy(wynik, "wspolnota", null));
		assertEquals(Arrays.asList("Wprowadź dzień naliczeń!"), bledy(wynik, "wspolnota", "dzienNaliczen"));
	}

	private static String unikalny() {
		return String.valueOf(System.nanoTime());
	}

	private ResultActions nowaStrona(MockHttpSession sesja, String grupa, String nazwa, String numer, String login) throws Exception {
		mvc.perform(pobierz("/nowaStrona").session(sesja).param("grupa", grupa)).andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/strona.jsp"))
				.andExpect(model().attributeExists("rok", "strona", "klasyDokumentowNaliczen"));
		return mvc.perform(wyslij("/nowaStrona").session(sesja).param("podmiot.nazwa", nazwa).param("podmiot.numer", numer)
				.param("podmiot.adres.ulica", "Długa").param("podmiot.adres.numerDomu", "5").param("podmiot.adres.numerLokalu", "3")
				.param("podmiot.adres.pocztaKod", "00-950").param("podmiot.adres.pocztaMiejscowosc", "Warszawa")
				.param("podmiot.adres.miejscowosc", "Warszawa").param("podmiot.telefon.numer", "").param("podmiot.nip.numer", "")
				.param("podmiot.regon.numer", "").param("podmiot.login", login).param("podmiot.noweHaslo", "abcd")
				.param("klasaDokumentuNaliczen", "DokumentNLZ"));
	}

	private Strona strona(MockHttpSession sesja, Grupa grupa, String numer) {
		for (Strona s : stronaDAO.znajdz(grupa, wybrana(sesja))) {
			if (s.getPodmiot().getNumer().equals(numer)) {
				return s;
			}
		}
		return null;
	}

	/** J13 new parties, J12 their list and filter, J15 edit and delete. */
	@Test
	public void j12j13j15Strony() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Strony", 2024);
		String u = unikalny(), login = UzytkownicyTest.login("jan");
		ResultActions wynik = nowaStrona(sesja, "LOKATORZY", "", u, "").andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/strona.jsp"));
		assertEquals(Arrays.asList("Login jest wymagany!"), bledy(wynik, "strona", "podmiot.login"));
		assertEquals(Arrays.asList("Podaj nazwę strony."), bledy(wynik, "strona", "podmiot.nazwa"));
		nowaStrona(sesja, "LOKATORZY", "Jan Kowalski " + u, u, login).andExpect(redirectedUrl("/spring/strony/LOKATORZY"));
		nowaStrona(sesja, "DOSTAWCY", "Wodociągi " + u, "D" + u, "").andExpect(redirectedUrl("/spring/strony/DOSTAWCY"));
		wynik = nowaStrona(sesja, "LOKATORZY", "Jan Kowalski " + u, u, login);
		assertEquals(Arrays.asList("Nazwa nie jest unikalna!"), bledy(wynik, "strona", "podmiot.nazwa"));
		assertEquals(Arrays.asList("Numer jest w użyciu!"), bledy(wynik, "strona", "podmiot.numer"));
		assertEquals(Arrays.asList("Login jest w użyciu!"), bledy(wynik, "strona", "podmiot.login"));
		Strona lokator = strona(sesja, Grupa.LOKATORZY, u);
		assertEquals("abcd", lokator.getPodmiot().getHaslo());
		assertEquals("DokumentNLZ", lokator.getKlasaDokumentuNaliczen().getId());

		mvc.perform(pobierz("/strony/LOKATORZY").session(sesja).param("podmiot.nazwa", "KOWALSKI " + u).param("podmiot.telefon.numer", ""))
				.andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/strony.jsp")).andExpect(model().attribute("strony", Arrays.asList(lokator)));
		mvc.perform(pobierz("/strony/DOSTAWCY").session(sesja).param("podmiot.adresFiltr", "Długa 5").param("podmiot.nazwa", "x" + u))
				.andExpect(model().attribute("strony", Arrays.asList()));
		mvc.perform(pobierz("/strony/INNI").session(sesja)).andExpect(status().isBadRequest());

		String adres = "/strona/" + lokator.getId();
		mvc.perform(pobierz(adres).session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/strona.jsp"))
				.andExpect(model().attributeExists("strony", "grupyStron", "rok"));
		wynik = mvc.perform(wyslij(adres).session(sesja).param("podmiot.nazwa", ""));
		assertEquals(Arrays.asList("Podaj nazwę strony."), bledy(wynik, "strona", "podmiot.nazwa"));
		mvc.perform(pobierz(adres).session(sesja));
		mvc.perform(wyslij(adres).session(sesja).param("podmiot.telefon.numer", "601 202 303").param("klasaDokumentuNaliczen", "DokumentRACH"))
				.andExpect(redirectedUrl("/spring" + adres + "?grupyStron=LOKATORZY&grupyStron=DOSTAWCY&grupyStron=ODBIORCY"));
		lokator = strona(sesja, Grupa.LOKATORZY, u);
		assertEquals("601202303", lokator.getPodmiot().getTelefon().getNumer());
		assertEquals("DokumentRACH", lokator.getKlasaDokumentuNaliczen().getId());

		mvc.perform(pobierz(adres).session(sesja).param("usun", ""))
				.andExpect(redirectedUrl("/spring/strony/LOKATORZY?grupyStron=LOKATORZY&grupyStron=DOSTAWCY&grupyStron=ODBIORCY"));
		assertNull(strona(sesja, Grupa.LOKATORZY, u));
		assertNull(podmiotDAO.znajdzPoNumerze(u));
	}

	/** J14: a supplier of one community becomes a party of another. */
	@Test
	public void j14StronaNaPodstawiePodmiotu() throws Exception {
		MockHttpSession pierwsza = sesjaZNowaWspolnota("Podmioty A", 2024);
		String u = unikalny();
		nowaStrona(pierwsza, "DOSTAWCY", "Energa " + u, "E" + u, "").andExpect(redirectedUrl("/spring/strony/DOSTAWCY"));
		Podmiot dostawca = podmiotDAO.znajdzPoNumerze("E" + u);
		MockHttpSession druga = sesjaZNowaWspolnota("Podmioty B", 2024);
		mvc.perform(pobierz("/nowaStronaNaPodstawiePodmiotu").session(druga).param("grupa", "DOSTAWCY"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/stronaNaPodstawiePodmiotu.jsp"))
				.andExpect(model().attribute("podmioty", org.hamcrest.CoreMatchers.hasItem(dostawca)));
		ResultActions wynik = mvc.perform(wyslij("/nowaStronaNaPodstawiePodmiotu").session(druga).param("grupa", "DOSTAWCY").param("podmiot", ""));
		assertEquals(Arrays.asList("Wybierz podmiot!"), bledy(wynik, "strona", "podmiot"));
		mvc.perform(wyslij("/nowaStronaNaPodstawiePodmiotu").session(druga).param("grupa", "DOSTAWCY").param("podmiot", dostawca.getId().toString()))
				.andExpect(redirectedUrl("/spring/strony/DOSTAWCY?grupa=DOSTAWCY"));
		assertNotNull(strona(druga, Grupa.DOSTAWCY, "E" + u));
		mvc.perform(pobierz("/nowaStronaNaPodstawiePodmiotu").session(druga).param("grupa", "DOSTAWCY"))
				.andExpect(model().attribute("podmioty", org.hamcrest.CoreMatchers.not(org.hamcrest.CoreMatchers.hasItem(dostawca))));
		// J15: deleting it there keeps the podmiot and its party in the first community
		mvc.perform(pobierz("/strona/" + strona(druga, Grupa.DOSTAWCY, "E" + u).getId()).session(druga).param("usun", ""));
		assertNull(strona(druga, Grupa.DOSTAWCY, "E" + u));
		assertNotNull(strona(pierwsza, Grupa.DOSTAWCY, "E" + u));
	}

	private ResultActions kreator(MockHttpSession sesja, String idObiektu, String lokal, String u, String licznik, Integer idInstalacji) throws Exception {
		mvc.perform(pobierz("/kreator").session(sesja).param("idObiektu", idObiektu)).andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/kreator.jsp"))
				.andExpect(model().attributeExists("kreator", "instalacje", "klasyDokumentowNaliczen"));
		String l = "licznikiWgIdInstalacji[" + idInstalacji + "][0].";
		return mvc.perform(wyslij("/kreator").session(sesja).param("lokal.adres.ulica", "Długa").param("lokal.adres.numerDomu", "5")
				.param("lokal.adres.numerLokalu", lokal).param("lokal.adres.pocztaKod", "00-950").param("lokal.adres.pocztaMiejscowosc", "Warszawa")
				.param("lokal.adres.miejscowosc", "Warszawa").param("strona.podmiot.nazwa", "Anna Nowak " + u).param("strona.podmiot.numer", u)
				.param("strona.podmiot.adres.ulica", "Długa").param("strona.podmiot.adres.numerDomu", "5")
				.param("strona.podmiot.adres.numerLokalu", lokal).param("strona.podmiot.adres.pocztaKod", "00-950")
				.param("strona.podmiot.adres.pocztaMiejscowosc", "Warszawa").param("strona.podmiot.adres.miejscowosc", "Warszawa")
				.param("strona.podmiot.login", UzytkownicyTest.login("anna")).param("strona.podmiot.noweHaslo", "abcd")
				.param("strona.klasaDokumentuNaliczen", "DokumentNLZ").param("przypisanie.data", "2024-01-01")
				.param(l + "numer", licznik).param(l + "precyzja", "2").param(l + "odczyty[0].data", "2024-01-01")
				.param(l + "odczyty[0].stan", "10.50"));
	}

	/** J16: a unit with its owner, ownership from a date and a meter with its first reading. */
	@Test
	public void j16Kreator() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Kreator", 2024);
		Instalacja zw = new Instalacja();
		zw.setSymbol("ZW" + unikalny());
		zw.setNazwa("Zimna woda");
		zw.setPrecyzja(2);
		instalacjaDAO.zapisz(zw);
		String idW = wybrana(sesja).getId().toString(), u = unikalny();
		kreator(sesja, idW, "12", u, "ZW-" + u, zw.getId()).andExpect(redirectedUrl("/spring/kreator?idObiektu=" + idW));
		final Strona wlasciciel = strona(sesja, Grupa.LOKATORZY, u);
		new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				Lokal lokal = stronaDAO.znajdzPoId(wlasciciel.getId()).getPrzypisania().get(0).getLokal();
				assertEquals("12", lokal.getAdres().getNumerLokalu());
				assertEquals(1, lokal.getLiczniki().size());
				Licznik licznik = lokal.getLiczniki().iterator().next();
				assertEquals(0, new BigDecimal("10.50").compareTo(licznik.getPierwszyOdczyt().getStan()));
				assertEquals(licznik.getPierwszyOdczyt().getData(), licznik.getDataInstalacji());
			}
		});

		ResultActions wynik = kreator(sesja, idW, "12", unikalny(), "ZW-" + u, zw.getId()).andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/kreator.jsp"));
		assertEquals(Arrays.asList("Wartość musi być unikalna!"), bledy(wynik, "kreator", "lokal.nazwa"));
		assertEquals(Arrays.asList("Numer w użyciu!"), bledy(wynik, "kreator", "licznikiWgIdInstalacji[" + zw.getId() + "][0].numer"));
		assertEquals(Arrays.asList("We wspólnocie istnieje już licznik o podanym numerze!"), bledy(wynik, "kreator", null));

		// an owner cannot be deleted (J15)
		mvc.perform(pobierz("/strona/" + wlasciciel.getId()).session(sesja).param("usun", ""))
				.andExpect(redirectedUrl("/spring/strony/LOKATORZY?bladUsuwania=dive&grupyStron=LOKATORZY&grupyStron=DOSTAWCY&grupyStron=ODBIORCY"));
	}

}

/*
 * Exercises fee components, their monthly algorithms, the calculation of advances and settlements,
 * and a unit's charge pages through MockMvc, comparing amounts with the hand calculations in the
 * test comments. Each test makes a new Dane, which logs into a new 2024 community and, through the
 * same forms a user would post, creates a unit of measure, an area, a price, an advance group and
 * two units with owners. Dane then sets the community's price and unit A's area from January.
 * Dane's request helpers bind every request to that session. Accounts, cost transactions and a
 * feature are saved straight through DAOs. odmowa is applied to requests from another community's
 * session.
 */
package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.validation.BindingResult;

import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.RozliczenieDAO;
import pl.ixranix.wspolnota.dao.ewidencja.ZaliczkaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowRozliczeniaDAO;
import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowZaliczkiDAO;
import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.dao.fk.TransakcjaDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaRozliczeniaDAO;
import pl.ixranix.wspolnota.dao.oplaty.DefinicjaSkladnikaZaliczkiDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieRozliczen;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieZaliczek;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.DefinicjaSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.WariantAlgorytmuSkladnikaRozliczenia.SposobWyliczania;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.SkladnikRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.AlgorytmSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.model.parametry.Cecha;

/**
 * J66, J67: fee components and their algorithms; J68, J69: advances and settlements calculated
 * from them (amounts checked against hand calculations); J26: the charges of a unit.
 */
public class OplatyTest extends WebTestBase {

	/**
	 * DAOs that look up the ids of entities created through forms and check what saves and
	 * deletions stored.
	 */
	@Autowired
	private JednostkaDAO jednostkaDAO;
	@Autowired
	private CechaDAO cechaDAO;
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	@Autowired
	private CenaDAO cenaDAO;
	@Autowired
	private PowierzchniaDAO powierzchniaDAO;
	@Autowired
	private DefinicjaGrupySkladnikowZaliczkiDAO grupaZaliczkiDAO;
	@Autowired
	private DefinicjaGrupySkladnikowRozliczeniaDAO grupaRozliczeniaDAO;
	@Autowired
	private DefinicjaSkladnikaZaliczkiDAO definicjaZaliczkiDAO;
	@Autowired
	private DefinicjaSkladnikaRozliczeniaDAO definicjaRozliczeniaDAO;
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private KontoDAO kontoDAO;
	@Autowired
	private TransakcjaDAO transakcjaDAO;
	@Autowired
	private ZaliczkaDAO zaliczkaDAO;
	@Autowired
	private RozliczenieDAO rozliczenieDAO;

	/** A community of year 2024 with a price, an area, two units and their owners (J13, J21, J22, J24, J35, J37, J41). */
	private class Dane {
		/**
		 * nanoTime suffix for every name, symbol and number this instance creates, so lookups by
		 * name find its own entities; each test builds its own Dane and so its own community.
		 */
		final String u = Long.toString(System.nanoTime());
		MockHttpSession sesja;
		Wspolnota wspolnota;
		Rok rok;
		/**
		 * Filled by the constructor. idStrony is overwritten by each nowyLokal call, so afterwards
		 * it holds unit B's owner, whom j69 also assigns to unit A.
		 */
		Integer idCeny, idPowierzchni, idGrupy, idLokaluA, idLokaluB, idStrony;

		/**
		 * The order matters: the unit of measure exists before the area and price that reference
		 * it, both exist before values are set, and owners start on 2024-01-01 for A and
		 * 2024-03-11 for B. Unit B gets no area here; tests that need one set it.
		 */
		Dane() throws Exception {
			sesja = sesjaZNowaWspolnota("Opłaty", 2024);
			wspolnota = ((Uzytkownik) ((SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication().getPrincipal()).getWspolnota();
			rok = rokDAO.znajdz(wspolnota, 2024);
			wyslijOk("/jednostki/dodawanie", "symbol", "j" + u, "nazwa", "jednostka " + u);
			String jednostka = jednostkaDAO.znajdzPoSymbolu("j" + u).getId().toString();
			wyslijOk("/powierzchnie/dodawanie", "nazwa", "Użytkowa " + u, "precyzja", "2", "jednostka", jednostka);
			idPowierzchni = powierzchniaDAO.znajdzPoNazwie("Użytkowa " + u).getId();
			wyslijOk("/ceny/dodawanie", "nazwa", "Eksploatacja " + u, "precyzja", "2", "jednostka", jednostka);
			idCeny = cenaDAO.znajdzPoNazwie("Eksploatacja " + u).getId();
			wyslijOk("/definicjeGrupSkladnikowZaliczki/dodawanie", "nazwa", "Grupa " + u);
			idGrupy = grupaZaliczkiDAO.znajdzPoNazwie("Grupa " + u).getId();
			idLokaluA = nowyLokal("1", "2024-01-01", "a");
			idLokaluB = nowyLokal("2", "2024-03-11", "b");
			// a price of 2.00 for the whole community from January
			wartosc("wspolnota", wspolnota.getId(), idCeny, 1, "2.00");
			wartosc("lokal", idLokaluA, idPowierzchni, 1, "50.00");
		}

		/**
		 * Indexes the year's month list directly; the tests pass 1 for January, 3 for March, 6 for
		 * June and 12 for December.
		 */
		Integer miesiac(int numer) {
			return rok.getMiesiace().get(numer).getId();
		}

		/**
		 * Text after a ? is sent as a parameter with an empty value that names the submit button,
		 * not parsed as a query: "/naliczenieZaliczek?nalicz" goes to /naliczenieZaliczek with
		 * nalicz="". pary alternates names and values, so an odd count throws
		 * ArrayIndexOutOfBoundsException.
		 */
		ResultActions wyslij(String sciezka, String... pary) throws Exception {
			String[] czesci = sciezka.split("\\?");
			MockHttpServletRequestBuilder zadanie = OplatyTest.wyslij(czesci[0]).session(sesja);
			if (czesci.length > 1) {
				zadanie.param(czesci[1], "");
			}
			for (int i = 0; i < pary.length; i += 2) {
				zadanie.param(pary[i], pary[i + 1]);
			}
			return mvc.perform(zadanie);
		}

		/**
		 * A save counts as done when it redirects; a redisplayed form, as after a validation
		 * error, has no redirect URL and fails here.
		 */
		void wyslijOk(String sciezka, String... pary) throws Exception {
			assertTrue(wyslij(sciezka, pary).andReturn().getResponse().getRedirectedUrl() != null);
		}

		/**
		 * Returns the whole result so callers can check both the forwarded view and the model.
		 */
		MvcResult pobierz(String sciezka) throws Exception {
			return mvc.perform(OplatyTest.pobierz(sciezka).session(sesja)).andReturn();
		}

		/** J21 a unit, J13 its owner (a tenant), J22 the owner from the given date. */
		Integer nowyLokal(String numer, String od, String litera) throws Exception {
			// The new unit's id is whatever follows /spring/lokal/ in the redirect, so that
			// redirect must be exactly this prefix plus the id.
			String adres = wyslij("/nowyLokal", "idObiektuNadrzednego", wspolnota.getId().toString(), "adres.ulica", "Długa", "adres.numerDomu", "1",
					"adres.numerLokalu", numer, "adres.pocztaKod", "00-950", "adres.pocztaMiejscowosc", "Warszawa", "adres.miejscowosc", "Warszawa")
					.andReturn().getResponse().getRedirectedUrl();
			Integer idLokalu = Integer.valueOf(adres.substring("/spring/lokal/".length()));
			// Opens the new-party form for the tenant group before posting it.
			pobierz("/nowaStrona?grupa=LOKATORZY");
			String login = "lokator." + litera;
			// Maps each digit of u to a letter, '0' to 'a' through '9' to 'j', so the login holds
			// only letters: digits 305 give daf.
			for (char c : u.toCharArray()) {
				login += (char) ('a' + c - '0');
			}
			wyslijOk("/nowaStrona", "podmiot.nazwa", "Lokator " + litera + " " + u, "podmiot.numer", litera + u, "podmiot.adres.ulica", "Długa",
					"podmiot.adres.numerDomu", "1", "podmiot.adres.numerLokalu", numer, "podmiot.adres.pocztaKod", "00-950", "podmiot.adres.pocztaMiejscowosc", "Warszawa",
					"podmiot.adres.miejscowosc", "Warszawa", "podmiot.login", login, "podmiot.noweHaslo", "abcd", "klasaDokumentuNaliczen", "DokumentNLZ");
			// The party is found among the community's tenants by its suffixed name; if none
			// matches, idStrony keeps its earlier value.
			for (Strona strona : stronaDAO.znajdz(Grupa.LOKATORZY, wspolnota)) {
				if (strona.getPodmiot().getNazwa().equals("Lokator " + litera + " " + u)) {
					idStrony = strona.getId();
				}
			}
			// Makes the party the unit's owner from date od.
			wyslijOk("/lokal/" + idLokalu + "/wlasciciele", "nowePrzypisanie.data", od, "nowePrzypisanie.idStrony", idStrony.toString());
			return idLokalu;
		}

		/** J24: the value of a price or an area of an object from the given month on. */
		void wartosc(String klasa, Integer idObiektu, Integer idParametru, int miesiac, String wartosc) throws Exception {
			// A path such as /lokal/7/parametry/3. Its form is fetched before the value is posted
			// for the month with list index miesiac.
			String sciezka = "/" + klasa + "/" + idObiektu + "/parametry/" + idParametru;
			pobierz(sciezka);
			wyslijOk(sciezka, "miesiac", miesiac(miesiac).toString(), "wartosc", wartosc);
		}

		/** J66: an advance component with one variant: 1/1 × area × price, from January. */
		Integer skladnikZaliczki(String nazwa) throws Exception {
			// Opens a new algorithm in January, then saves the definition in the group with
			// accounts 201 and 760 and variant 0: numerator 1, denominator 1, the price and the
			// area. The id is then looked up by name.
			pobierz("/algorytmSkladnikaZaliczki?idMiesiaca=" + miesiac(1));
			wyslij("/algorytmSkladnikaZaliczki?zapiszAlgorytm", "definicjaSkladnikaZaliczki.nazwa", nazwa,
					"definicjaSkladnikaZaliczki.definicjaGrupySkladnikowZaliczki", idGrupy.toString(), "definicjaSkladnikaZaliczki.nrKontaWn", "201",
					"definicjaSkladnikaZaliczki.nrKontaMa", "760", "warianty[0].nieaktywny", "false", "warianty[0].licznik", "1",
					"warianty[0].mianownik", "1", "warianty[0].cena", idCeny.toString(), "warianty[0].powierzchnia", idPowierzchni.toString());
			return definicjaZaliczkiDAO.znajdzPoNazwie(wspolnota, nazwa).getId();
		}

		/** J68 for March: the preview of every unit, then saved. */
		MvcResult naliczZaliczki() throws Exception {
			// Opens March's form for the community and calculates both units. The result must
			// forward to the preview page: the calculated advances sit in the model, and a later
			// zapisz request stores them.
			pobierz("/naliczenieZaliczek?idObiektu=" + wspolnota.getId() + "&idMiesiaca=" + miesiac(3));
			MvcResult wynik = wyslij("/naliczenieZaliczek?nalicz", "miesiac", miesiac(3).toString(), "idLokali", idLokaluA.toString(), "idLokali",
					idLokaluB.toString()).andReturn();
			assertEquals("/WEB-INF/jsp/oplaty/naliczenieZaliczek.jsp", wynik.getResponse().getForwardedUrl());
			return wynik;
		}

		/**
		 * Linear search by id, returning null when the unit is not in the list.
		 */
		Lokal lokal(List<Lokal> lokale, Integer id) {
			for (Lokal lokal : lokale) {
				if (lokal.getId().equals(id)) {
					return lokal;
				}
			}
			return null;
		}
	}

	/**
	 * The form's BindingResult from the model, or null when the request did not redisplay that
	 * form.
	 */
	private static BindingResult bledy(MvcResult wynik, String atrybut) {
		return (BindingResult) wynik.getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + atrybut);
	}

	@Test
	public void j66SkladnikZaliczkiIJegoAlgorytm() throws Exception {
		Dane d = new Dane();
		MvcResult formularz = d.pobierz("/algorytmSkladnikaZaliczki?idMiesiaca=" + d.miesiac(1));
		assertEquals("/WEB-INF/jsp/oplaty/algorytmSkladnikaZaliczki.jsp", formularz.getResponse().getForwardedUrl());
		assertEquals(Boolean.FALSE, formularz.getModelAndView().getModel().get("zapisSpowodujeUsuniecieZaliczek"));
		// validators: no name, negative licznik, mianownik below 1, no price (an inactive row is not checked)
		BindingResult bledy = bledy(d.wyslij("/algorytmSkladnikaZaliczki?zapiszAlgorytm", "definicjaSkladnikaZaliczki.nazwa", "",
				"warianty[0].nieaktywny", "false", "warianty[0].licznik", "-1", "warianty[0].mianownik", "0",
				"warianty[1].nieaktywny", "true", "warianty[1].mianownik", "0").andReturn(), "algorytmSkladnikaZaliczki");
		assertEquals("Musisz wprowadzić nazwę składnika!", bledy.getFieldError("definicjaSkladnikaZaliczki.nazwa").getDefaultMessage());
		assertEquals("Licznik musi być równy lub większy od 0!", bledy.getFieldError("warianty[0].licznik").getDefaultMessage());
		assertEquals("Mianownik musi być równy lub większy od 1!", bledy.getFieldError("warianty[0].mianownik").getDefaultMessage());
		assertEquals("Musisz wybrać cenę!", bledy.getFieldError("warianty[0].cena").getDefaultMessage());
		// Exactly four errors, so inactive row 1 with its denominator of 0 added none.
		assertEquals(4, bledy.getErrorCount());

		Integer id = d.skladnikZaliczki("Fundusz " + d.u);
		// saved again in its own month: January's algorithm is replaced by the edited one
		String styczen = "idDefinicjiSkladnikaZaliczki=" + id + "&idMiesiaca=" + d.miesiac(1);
		d.pobierz("/algorytmSkladnikaZaliczki?" + styczen);
		// Only the denominator is posted, and the rest of the algorithm comes from the form opened
		// just before; the save redirects to that month again.
		d.wyslij("/algorytmSkladnikaZaliczki?zapiszAlgorytm", "warianty[0].mianownik", "2").andExpect(redirectedUrl("/spring/algorytmSkladnikaZaliczki?" + styczen));
		// June shows January's algorithm: the saved variant, then inactive rows up to 8
		AlgorytmSkladnikaZaliczki algorytm = (AlgorytmSkladnikaZaliczki) d.pobierz("/algorytmSkladnikaZaliczki?idDefinicjiSkladnikaZaliczki=" + id
				+ "&idMiesiaca=" + d.miesiac(6)).getModelAndView().getModel().get("algorytmSkladnikaZaliczki");
		// Eight rows: the saved variant first, the rest inactive padding.
		assertEquals(8, algorytm.getWarianty().size());
		assertEquals(d.idCeny, algorytm.getWarianty().get(0).getCena().getId());
		assertEquals("2", algorytm.getWarianty().get(0).getMianownik().stripTrailingZeros().toPlainString());
		// A saved active variant shows nieaktywny as null, not false, while padding rows show
		// true.
		assertEquals(null, algorytm.getWarianty().get(0).getNieaktywny());
		assertEquals(true, algorytm.getWarianty().get(1).getNieaktywny());
		MvcResult lista = d.pobierz("/definicjeSkladnikowZaliczki/lista");
		assertEquals("/WEB-INF/jsp/oplaty/definicjeSkladnikowZaliczki.jsp", lista.getResponse().getForwardedUrl());
		assertEquals(1, ((List<?>) lista.getModelAndView().getModel().get("definicjeSkladnikowZaliczki")).size());
		// the same name again in this community
		d.pobierz("/algorytmSkladnikaZaliczki");
		// zapiszSkladnik with a name already used in this community is rejected on the name field.
		assertEquals("Składnik o podanej nazwie już istnieje!", bledy(d.wyslij("/algorytmSkladnikaZaliczki?zapiszSkladnik",
				"definicjaSkladnikaZaliczki.nazwa", "Fundusz " + d.u).andReturn(), "algorytmSkladnikaZaliczki")
				.getFieldError("definicjaSkladnikaZaliczki.nazwa").getDefaultMessage());

		// another community's user cannot delete it
		odmowa(OplatyTest.pobierz("/definicjeSkladnikowZaliczki/usuwanie?idDefinicjiSkladnikaZaliczki=" + id).session(sesjaZNowaWspolnota("Obca", 2024)));
		// The owning community's user can delete it, after which the DAO returns null.
		mvc.perform(OplatyTest.pobierz("/definicjeSkladnikowZaliczki/usuwanie?idDefinicjiSkladnikaZaliczki=" + id).session(d.sesja))
				.andExpect(redirectedUrl("/spring/definicjeSkladnikowZaliczki/lista"));
		assertNull(definicjaZaliczkiDAO.znajdzPoId(id));
	}

	@Test
	public void j67SkladnikRozliczeniaIJegoAlgorytm() throws Exception {
		Dane d = new Dane();
		// A settlement component refers to an advance component, so one is made first; the new
		// form then offers it.
		Integer idZaliczki = d.skladnikZaliczki("Woda " + d.u);
		d.wyslijOk("/definicjeGrupSkladnikowRozliczenia/dodawanie", "nazwa", "Rozliczenia " + d.u);
		String idGrupy = grupaRozliczeniaDAO.znajdzPoNazwie("Rozliczenia " + d.u).getId().toString();
		MvcResult formularz = d.pobierz("/algorytmSkladnikaRozliczenia?idMiesiaca=" + d.miesiac(1));
		assertEquals("/WEB-INF/jsp/oplaty/algorytmSkladnikaRozliczenia.jsp", formularz.getResponse().getForwardedUrl());
		assertEquals(1, ((List<?>) formularz.getModelAndView().getModel().get("definicjeSkladnikowZaliczki")).size());
		// an active variant by algorithm needs an installation and a price; an inactive one is not checked
		BindingResult bledy = bledy(d.wyslij("/algorytmSkladnikaRozliczenia?zapiszAlgorytm", "definicjaSkladnikaRozliczenia.nazwa", "Woda " + d.u,
				"warianty[0].aktywny", "true", "warianty[1].aktywny", "false").andReturn(), "algorytmSkladnikaRozliczenia");
		// Row 0 is active with no installation or price. With exactly two errors, inactive row 1
		// raised none.
		assertEquals("Wybierz instalację!", bledy.getFieldError("warianty[0].instalacja1").getDefaultMessage());
		assertEquals("Wybierz cenę!", bledy.getFieldError("warianty[0].cena").getDefaultMessage());
		assertEquals(2, bledy.getErrorCount());

		// The name is not posted again; the definition is found below by the name sent in the
		// rejected attempt, so that value was kept.
		d.wyslij("/algorytmSkladnikaRozliczenia?zapiszAlgorytm", "definicjaSkladnikaRozliczenia.definicjaGrupySkladnikowRozliczenia", idGrupy,
				"definicjaSkladnikaRozliczenia.definicjaSkladnikaZaliczki", idZaliczki.toString(), "definicjaSkladnikaRozliczenia.nrKontaKosztow", "402",
				"warianty[0].sposobWyliczania", "PODZIAL_WG_POWIERZCHNI", "warianty[0].powierzchnia", d.idPowierzchni.toString());
		DefinicjaSkladnikaRozliczenia definicja = definicjaRozliczeniaDAO.znajdzPoNazwie(d.wspolnota, "Woda " + d.u);
		// saved again in its own month (J67 replaces the month's algorithm)
		String styczen = "idDefinicjiSkladnikaRozliczenia=" + definicja.getId() + "&idMiesiaca=" + d.miesiac(1);
		d.pobierz("/algorytmSkladnikaRozliczenia?" + styczen);
		// Saving again with no parameters keeps January's algorithm and redirects to it.
		d.wyslij("/algorytmSkladnikaRozliczenia?zapiszAlgorytm").andExpect(redirectedUrl("/spring/algorytmSkladnikaRozliczenia?" + styczen));
		MvcResult lista = d.pobierz("/definicjeSkladnikowRozliczenia/lista");
		assertEquals("/WEB-INF/jsp/oplaty/definicjeSkladnikowRozliczenia.jsp", lista.getResponse().getForwardedUrl());
		assertEquals(definicja.getId(), ((List<DefinicjaSkladnikaRozliczenia>) lista.getModelAndView().getModel().get("definicjeSkladnikowRozliczenia")).get(0).getId());
		// the advance component it settles is no longer offered
		assertEquals(0, ((List<?>) d.pobierz("/algorytmSkladnikaRozliczenia").getModelAndView().getModel().get("definicjeSkladnikowZaliczki")).size());
		// December shows the single active area variant saved for January.
		AlgorytmSkladnikaRozliczenia algorytm = (AlgorytmSkladnikaRozliczenia) d.pobierz("/algorytmSkladnikaRozliczenia?idDefinicjiSkladnikaRozliczenia="
				+ definicja.getId() + "&idMiesiaca=" + d.miesiac(12)).getModelAndView().getModel().get("algorytmSkladnikaRozliczenia");
		assertEquals(1, algorytm.getAktywneWarianty().size());
		assertEquals(SposobWyliczania.PODZIAL_WG_POWIERZCHNI, algorytm.getAktywneWarianty().get(0).getSposobWyliczania());

		// another community's user cannot delete it
		odmowa(OplatyTest.pobierz("/definicjeSkladnikowRozliczenia/usuwanie?idDefinicjiSkladnikaRozliczenia=" + definicja.getId())
				.session(sesjaZNowaWspolnota("Obca", 2024)));
		mvc.perform(OplatyTest.pobierz("/definicjeSkladnikowRozliczenia/usuwanie?idDefinicjiSkladnikaRozliczenia=" + definicja.getId()).session(d.sesja))
				.andExpect(redirectedUrl("/spring/definicjeSkladnikowRozliczenia/lista"));
		assertNull(definicjaRozliczeniaDAO.znajdzPoId(definicja.getId()));
	}

	/** J68: 1/1 × area × 2.00 in March; B's owner from March 11 pays 21/31 of it. J26: the unit's advances. */
	@Test
	public void j68NaliczenieZaliczekIJ26ichPrzegladIUsuwanie() throws Exception {
		Dane d = new Dane();
		Integer idSkladnika = d.skladnikZaliczki("Eksploatacja " + d.u);
		MvcResult formularz = d.pobierz("/naliczenieZaliczek?idObiektu=" + d.wspolnota.getId());
		assertEquals("/WEB-INF/jsp/oplaty/naliczenieZaliczek.jsp", formularz.getResponse().getForwardedUrl());
		// The form lists both units.
		assertEquals(2, ((NaliczenieZaliczek) formularz.getModelAndView().getModel().get("naliczenieZaliczek")).getIdLokali().size());
		// B has no area yet
		MvcResult wynik = d.naliczZaliczki();
		NaliczenieZaliczek naliczenie = (NaliczenieZaliczek) wynik.getModelAndView().getModel().get("naliczenieZaliczek");
		// b is B's index in the preview's unit list, and the row error refers to that index.
		int b = naliczenie.getLokale().indexOf(d.lokal(naliczenie.getLokale(), d.idLokaluB));
		String brakPowierzchni = "Lokal '2' / powierzchnia \"Użytkowa " + d.u + "\": nie określono wartości parametru!";
		assertEquals(brakPowierzchni, bledy(wynik, "naliczenieZaliczek").getFieldError("lokale[" + b + "]").getDefaultMessage());
		// B alone checked: the message still goes to B's row
		wynik = d.wyslij("/naliczenieZaliczek?nalicz", "miesiac", d.miesiac(3).toString(), "idLokali", d.idLokaluB.toString()).andReturn();
		// With only B checked, the error still uses B's index in the full list.
		assertEquals(brakPowierzchni, bledy(wynik, "naliczenieZaliczek").getFieldError("lokale[" + b + "]").getDefaultMessage());
		// B gets 30.00 of area from January.
		d.wartosc("lokal", d.idLokaluB, d.idPowierzchni, 1, "30.00");
		naliczenie = (NaliczenieZaliczek) d.naliczZaliczki().getModelAndView().getModel().get("naliczenieZaliczek");
		Zaliczka a = d.lokal(naliczenie.getLokale(), d.idLokaluA).getMapaNowychZaliczek().firstEntry().getValue();
		// A is owned all of March: 50.00 × 2.00 × 1/1 = 100.00.
		assertEquals(new BigDecimal("100.00"), a.getWartosc());
		Zaliczka zb = d.lokal(naliczenie.getLokale(), d.idLokaluB).getMapaNowychZaliczek().firstEntry().getValue();
		assertEquals(new BigDecimal("40.65"), zb.getWartosc()); // 30.00 × 2.00 × 21 / 31 = 40.645…
		// Saving redirects to March's form.
		d.wyslij("/naliczenieZaliczek?zapisz").andExpect(
				redirectedUrl("/spring/naliczenieZaliczek?idObiektu=" + d.wspolnota.getId() + "&idMiesiaca=" + d.miesiac(3)));
		// saving again without calculating keeps the saved advances
		d.pobierz("/naliczenieZaliczek?idObiektu=" + d.wspolnota.getId() + "&idMiesiaca=" + d.miesiac(3));
		// Reopening and saving without nalicz leaves exactly the two stored advances.
		d.wyslijOk("/naliczenieZaliczek?zapisz");
		List<Zaliczka> zaliczki = zaliczkaDAO.znajdz(d.miesiac(3));
		assertEquals(2, zaliczki.size());

		// J26
		assertEquals("/WEB-INF/jsp/struktura/lokalNaliczenia.jsp", d.pobierz("/lokal/" + d.idLokaluB + "/naliczenia").getResponse().getForwardedUrl());
		// The charges of a unit and of the community use different views.
		assertEquals("/WEB-INF/jsp/struktura/nielokalNaliczenia.jsp", d.pobierz("/wspolnota/" + d.wspolnota.getId() + "/naliczenia").getResponse()
				.getForwardedUrl());
		// The first stored advance is opened and deleted, leaving one for March.
		Integer idZaliczki = zaliczki.get(0).getId(), idLokalu = zaliczki.get(0).getLokal().getId();
		MvcResult zaliczka = d.pobierz("/lokal/" + idLokalu + "/zaliczki/" + idZaliczki);
		assertEquals("/WEB-INF/jsp/struktura/lokalZaliczka.jsp", zaliczka.getResponse().getForwardedUrl());
		assertEquals(idZaliczki, ((Zaliczka) zaliczka.getModelAndView().getModel().get("zaliczka")).getId());
		mvc.perform(OplatyTest.pobierz("/lokal/" + idLokalu + "/zaliczki/" + idZaliczki + "/usun").session(d.sesja))
				.andExpect(redirectedUrl("/spring/lokal/" + idLokalu + "/naliczenia"));
		assertEquals(1, zaliczkaDAO.znajdz(d.miesiac(3)).size());

		// a third: 1/3 × 50.00 × 2.00 = 33.333…
		String styczen = "idDefinicjiSkladnikaZaliczki=" + idSkladnika + "&idMiesiaca=" + d.miesiac(1);
		d.pobierz("/algorytmSkladnikaZaliczki?" + styczen);
		d.wyslijOk("/algorytmSkladnikaZaliczki?zapiszAlgorytm", "warianty[0].mianownik", "3");
		naliczenie = (NaliczenieZaliczek) d.naliczZaliczki().getModelAndView().getModel().get("naliczenieZaliczek");
		assertEquals(new BigDecimal("33.33"), d.lokal(naliczenie.getLokale(), d.idLokaluA).getMapaNowychZaliczek().firstEntry().getValue().getWartosc());
	}

	/**
	 * Defines a settlement component in January with konto as its cost account, active variant 0
	 * calculated by sposob over the area, and inactive row 1. The name is returned for building
	 * expected messages.
	 */
	private String rozliczenie(Dane d, String nazwa, Integer idZaliczki, String konto, String sposob) throws Exception {
		d.pobierz("/algorytmSkladnikaRozliczenia?idMiesiaca=" + d.miesiac(1));
		d.wyslijOk("/algorytmSkladnikaRozliczenia?zapiszAlgorytm", "definicjaSkladnikaRozliczenia.nazwa", nazwa,
				"definicjaSkladnikaRozliczenia.definicjaSkladnikaZaliczki", idZaliczki.toString(), "definicjaSkladnikaRozliczenia.nrKontaKosztow", konto,
				"warianty[0].aktywny", "true", "warianty[0].sposobWyliczania", sposob, "warianty[0].powierzchnia", d.idPowierzchni.toString(),
				"warianty[1].aktywny", "false");
		return nazwa;
	}

	/**
	 * J69 January–March (91 days). A's owner changes on March 16 to B's owner; March advances of two
	 * components, each 1/1 × area × 2.00: A 48.39 (15/31) and 51.61 (16/31), B 40.65 (21/31).
	 * "E" splits 200.00 by area: A 50/80 × 200.00 × 75/91 = 103.02 and × 16/91 = 21.98, B 30/80 × 200.00
	 * × 21/91 = 17.31. "W" splits 100.00 by the advances of each ownership: 48.39, 51.61 and 40.65 of
	 * 140.65 give 34.40, 36.69 and 28.90. J26: the unit's settlements.
	 */
	@Test
	public void j69NaliczenieRozliczenIJ26ichPrzegladIUsuwanie() throws Exception {
		Dane d = new Dane();
		// B gets its area, and A passes to B's owner on 2024-03-16. Components E (costs on 402)
		// and W (costs on 403) settle two new advance components, and March's advances are
		// calculated and saved.
		d.wartosc("lokal", d.idLokaluB, d.idPowierzchni, 1, "30.00");
		d.wyslijOk("/lokal/" + d.idLokaluA + "/wlasciciele", "nowePrzypisanie.data", "2024-03-16", "nowePrzypisanie.idStrony", d.idStrony.toString());
		String e = rozliczenie(d, "E " + d.u, d.skladnikZaliczki("Eksploatacja " + d.u), "402", "PODZIAL_WG_POWIERZCHNI");
		rozliczenie(d, "W " + d.u, d.skladnikZaliczki("Woda " + d.u), "403", "PODZIAL_WG_NALICZEN");
		d.naliczZaliczki();
		d.wyslijOk("/naliczenieZaliczek?zapisz");

		String sciezka = "/naliczenieRozliczen?idObiektu=" + d.wspolnota.getId();
		assertEquals("/WEB-INF/jsp/oplaty/naliczenieRozliczen.jsp", d.pobierz(sciezka).getResponse().getForwardedUrl());
		// a period that ends before it begins, and cost accounts missing from the year's plan
		BindingResult bledy = bledy(d.wyslij("/naliczenieRozliczen?nalicz", "miesiacOd", d.miesiac(3).toString(), "miesiacDo", d.miesiac(1).toString())
				.andReturn(), "naliczenieRozliczen");
		// March to January is rejected on miesiacDo. The global errors come from cost accounts not
		// yet in the plan; E's is the first of the two.
		assertEquals("Wybierz poprawny okres rozliczeń!", bledy.getFieldError("miesiacDo").getDefaultMessage());
		assertEquals("Definicja składnika '" + e + "': konto kosztów o podanym numerze nie istnieje.", bledy.getGlobalError().getDefaultMessage());
		assertEquals(2, bledy.getGlobalErrorCount());

		// Adds accounts 402 and 403 to the year's plan, plus one transaction with entries of
		// 200.00 on 402 and 100.00 on 403: the costs the components split.
		Transakcja transakcja = new Transakcja();
		transakcja.setWpisy(new ArrayList<Wpis>());
		for (String numer : new String[] { "402", "403" }) {
			Konto konto = new Konto();
			konto.setPlanKont(d.rok.getPlanKont());
			konto.setNumer(numer);
			konto.setNazwa("Koszty " + numer);
			kontoDAO.zapisz(konto);
			transakcja.getWpisy().add(new Wpis(transakcja, 1, konto, null, new BigDecimal(numer.equals("402") ? "200.00" : "100.00")));
		}
		transakcjaDAO.zapisz(transakcja);

		// Opens the form for January–March before calculating.
		d.pobierz(sciezka + "&idMiesiacaOd=" + d.miesiac(1) + "&idMiesiacaDo=" + d.miesiac(3));
		MvcResult wynik = d.wyslij("/naliczenieRozliczen?nalicz", "miesiacOd", d.miesiac(1).toString(), "miesiacDo", d.miesiac(3).toString()).andReturn();
		assertEquals(0, bledy(wynik, "naliczenieRozliczen").getErrorCount());
		NaliczenieRozliczen naliczenie = (NaliczenieRozliczen) wynik.getModelAndView().getModel().get("naliczenieRozliczen");
		// A has one settlement for each ownership, in the map's order, and B has one.
		List<Rozliczenie> a = new ArrayList<>(d.lokal(naliczenie.getLokale(), d.idLokaluA).getMapaNowychRozliczen().values());
		Rozliczenie b = d.lokal(naliczenie.getLokale(), d.idLokaluB).getMapaNowychRozliczen().firstEntry().getValue();
		// Pairs of advances and costs, E first, then W.
		assertEquals(Arrays.asList("48.39", "103.02", "48.39", "34.40"), kwoty(a.get(0)));
		assertEquals(Arrays.asList("51.61", "21.98", "51.61", "36.69"), kwoty(a.get(1)));
		assertEquals(Arrays.asList("40.65", "17.31", "40.65", "28.90"), kwoty(b));
		// A settlement's value is its advances minus its costs: 96.78 − 137.42 = −40.64, 103.22 −
		// 58.67 = 44.55 and 81.30 − 46.21 = 35.09.
		assertEquals(new BigDecimal("-40.64"), a.get(0).getWartosc());
		assertEquals(new BigDecimal("44.55"), a.get(1).getWartosc());
		assertEquals(new BigDecimal("35.09"), b.getWartosc());
		// Saving redirects back to the form with the chosen period.
		d.wyslij("/naliczenieRozliczen?zapisz").andExpect(redirectedUrl("/spring" + sciezka + "&idMiesiacaOd=" + d.miesiac(1) + "&idMiesiacaDo="
				+ d.miesiac(3)));
		List<Rozliczenie> rozliczenia = rozliczenieDAO.znajdz(d.miesiac(3));
		// Three settlements are stored for March: two for A and one for B.
		assertEquals(3, rozliczenia.size());

		// J26
		Integer idRozliczenia = rozliczenia.get(0).getId(), idLokalu = rozliczenia.get(0).getLokal().getId();
		MvcResult rozliczenie = d.pobierz("/lokal/" + idLokalu + "/rozliczenia/" + idRozliczenia);
		assertEquals("/WEB-INF/jsp/struktura/lokalRozliczenie.jsp", rozliczenie.getResponse().getForwardedUrl());
		assertEquals(idRozliczenia, ((Rozliczenie) rozliczenie.getModelAndView().getModel().get("rozliczenie")).getId());
		// another community's user neither sees, prints nor deletes it
		MockHttpSession obca = sesjaZNowaWspolnota("Obca", 2024);
		odmowa(OplatyTest.pobierz("/lokal/" + idLokalu + "/rozliczenia/" + idRozliczenia + "/usun").session(obca));
		odmowa(OplatyTest.pobierz("/wydruki/rozliczenia/" + idRozliczenia).session(obca).param("format", "pdf"));
		// The owning user can delete it, leaving two settlements.
		mvc.perform(OplatyTest.pobierz("/lokal/" + idLokalu + "/rozliczenia/" + idRozliczenia + "/usun").session(d.sesja))
				.andExpect(redirectedUrl("/spring/lokal/" + idLokalu + "/naliczenia"));
		assertEquals(2, rozliczenieDAO.znajdz(d.miesiac(3)).size());
	}

	/** J69: B (feature "Stała") bears its metered use × price; A, split by area though it comes first, bears the rest of the 200.00 of costs. */
	@Test
	public void j69PodzialResztyPoKosztachStalych() throws Exception {
		Dane d = new Dane();
		// The feature is saved straight through the DAO, then set to true for B from January.
		Cecha stala = new Cecha();
		stala.setNazwa("Stała " + d.u);
		cechaDAO.zapisz(stala);
		String cechaB = "/lokal/" + d.idLokaluB + "/cechy/" + stala.getId();
		d.pobierz(cechaB);
		d.wyslijOk(cechaB, "miesiac", d.miesiac(1).toString(), "wartosc", "true", "uwagi", "");
		// An installation and a meter on B from 2024-03-11 at state 0, with a reading of 10 on
		// 2024-03-31; the meter's path is its redirect without /spring.
		d.wyslijOk("/instalacje/dodawanie", "symbol", "S" + d.u, "nazwa", "Woda " + d.u, "precyzja", "2");
		Integer idInstalacji = instalacjaDAO.znajdzPoSymbolu("S" + d.u).getId();
		d.pobierz("/nowyLicznik?idObiektu=" + d.idLokaluB);
		String licznik = d.wyslij("/nowyLicznik", "instalacja", idInstalacji.toString(), "numer", "S-" + d.u, "precyzja", "2", "odczyty[0].data", "2024-03-11",
				"odczyty[0].stan", "0", "odczyty[0].zuzycie", "0").andReturn().getResponse().getRedirectedUrl().substring("/spring".length());
		d.wyslijOk(licznik + "/dodajOdczyt", "data", "2024-03-31", "stan", "10", "zuzycie", "10");
		Integer idZaliczki = d.skladnikZaliczki("Eksploatacja " + d.u);
		d.pobierz("/algorytmSkladnikaRozliczenia?idMiesiaca=" + d.miesiac(1));
		// Variant 0 charges units whose feature is true, by the algorithm, for their metered use
		// on the installation times the price; variant 1 splits by area.
		d.wyslijOk("/algorytmSkladnikaRozliczenia?zapiszAlgorytm", "definicjaSkladnikaRozliczenia.nazwa", "S " + d.u,
				"definicjaSkladnikaRozliczenia.definicjaSkladnikaZaliczki", idZaliczki.toString(), "definicjaSkladnikaRozliczenia.nrKontaKosztow", "402",
				"warianty[0].aktywny", "true", "warianty[0].sposobWyliczania", "NA_PODSTAWIE_ALGORYTMU", "warianty[0].cena", d.idCeny.toString(),
				"warianty[0].instalacja1", idInstalacji.toString(), "warianty[0].wartosciCechWgId[" + stala.getId() + "]", "true",
				"warianty[1].aktywny", "true", "warianty[1].sposobWyliczania", "PODZIAL_WG_POWIERZCHNI", "warianty[1].powierzchnia", d.idPowierzchni.toString());
		// The component's 200.00 of costs on account 402.
		Konto koszty = new Konto();
		koszty.setPlanKont(d.rok.getPlanKont());
		koszty.setNumer("402");
		koszty.setNazwa("Koszty");
		kontoDAO.zapisz(koszty);
		Transakcja transakcja = new Transakcja();
		transakcja.setWpisy(Arrays.asList(new Wpis(transakcja, 1, koszty, null, new BigDecimal("200.00"))));
		transakcjaDAO.zapisz(transakcja);

		d.pobierz("/naliczenieRozliczen?idObiektu=" + d.wspolnota.getId() + "&idMiesiacaOd=" + d.miesiac(1) + "&idMiesiacaDo=" + d.miesiac(3));
		NaliczenieRozliczen naliczenie = (NaliczenieRozliczen) d.wyslij("/naliczenieRozliczen?nalicz", "miesiacOd", d.miesiac(1).toString(), "miesiacDo",
				d.miesiac(3).toString()).andReturn().getModelAndView().getModel().get("naliczenieRozliczen");
		// The cost sum of each unit's first settlement component.
		BigDecimal a = d.lokal(naliczenie.getLokale(), d.idLokaluA).getMapaNowychRozliczen().firstEntry().getValue().getSkladnikiRozliczenia().get(0)
				.getSumaKosztow();
		BigDecimal b = d.lokal(naliczenie.getLokale(), d.idLokaluB).getMapaNowychRozliczen().firstEntry().getValue().getSkladnikiRozliczenia().get(0)
				.getSumaKosztow();
		assertEquals(new BigDecimal("20.00"), b); // 10 on the meter × 2.00
		assertEquals(new BigDecimal("180.00"), a);
	}

	/** Advances and costs of each component of a settlement, in the order of the components' names. */
	private static List<String> kwoty(Rozliczenie rozliczenie) {
		// BigDecimal toString keeps the scale, so 34.40 is compared with its trailing zero; the
		// components come in the settlement's own order.
		List<String> kwoty = new ArrayList<>();
		for (SkladnikRozliczenia skladnik : rozliczenie.getSkladnikiRozliczenia()) {
			kwoty.add(skladnik.getSumaNaliczen().toString());
			kwoty.add(skladnik.getSumaKosztow().toString());
		}
		return kwoty;
	}

}

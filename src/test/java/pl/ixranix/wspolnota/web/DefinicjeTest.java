/*
 * Drives the dictionary screens end to end through the base class's MockMvc with the session from
 * zalogujAdministratora. A typical test adds a row through the list, form and submit, finds it
 * through its DAO, checks that a duplicate yields one specific message, then edits and deletes it.
 * Helpers derive view paths and redirects from the dictionary path alone, so a test names only
 * that path, its id parameter and the form fields. Separate tests cover empty-field messages, the
 * per-community counters and the combined definicje page.
 */
package pl.ixranix.wspolnota.web;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Assume;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

import pl.ixranix.wspolnota.dao.AutonumerDAO;
import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowRozliczeniaDAO;
import pl.ixranix.wspolnota.dao.fk.DefinicjaGrupySkladnikowZaliczkiDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.Definicje;
import pl.ixranix.wspolnota.model.DomainObject;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Parametr;

/** J31–J43: the dictionaries. The dictionaries are global, so every name carries this run's suffix. */
public class DefinicjeTest extends WebTestBase {

	/**
	 * The last up to 8 digits of nanoTime, e.g. 123456789012 % 100000000 = 56789012. The value is
	 * appended to each name and symbol, so rows left by earlier runs on the same database cause no
	 * duplicate errors.
	 */
	private static final String U = String.valueOf(System.nanoTime() % 100000000);

	@Autowired
	private JednostkaDAO jednostkaDAO;
	@Autowired
	private CechaDAO cechaDAO;
	@Autowired
	private ParametrDAO parametrDAO;
	@Autowired
	private PowierzchniaDAO powierzchniaDAO;
	@Autowired
	private NormaDAO normaDAO;
	@Autowired
	private CenaDAO cenaDAO;
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	@Autowired
	private RejestrVATDAO rejestrVATDAO;
	@Autowired
	private DefinicjaGrupySkladnikowZaliczkiDAO zaliczkiDAO;
	@Autowired
	private DefinicjaGrupySkladnikowRozliczeniaDAO rozliczeniaDAO;
	@Autowired
	private AutonumerDAO autonumerDAO;
	@Autowired
	private DataSource dataSource;

	private MockHttpSession sesja;

	@Before
	public void zaloguj() throws Exception {
		// A fresh session before each test; j43 replaces it with its own, which does not carry
		// over to later tests.
		sesja = zalogujAdministratora();
	}

	/**
	 * Parameters come as alternating name and value; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static MockHttpServletRequestBuilder z(MockHttpServletRequestBuilder zadanie, String... pary) {
		for (int i = 0; i < pary.length; i += 2) {
			zadanie.param(pary[i], pary[i + 1]);
		}
		return zadanie;
	}

	private static String widok(String slownik, String rodzaj) {
		// For example, "/jednostki" with "Lista" gives /WEB-INF/jsp/definicje/jednostkiLista.jsp.
		return "/WEB-INF/jsp/definicje" + slownik + rodzaj + ".jsp";
	}

	/** CRUD4 add (JOBS §0): the list, the empty form, the POST and its redirect to the list. */
	private void dodaj(String slownik, String... pary) throws Exception {
		mvc.perform(pobierz(slownik + "/lista").session(sesja)).andExpect(forwardedUrl(widok(slownik, "Lista")));
		mvc.perform(pobierz(slownik + "/dodawanie").session(sesja)).andExpect(forwardedUrl(widok(slownik, "Formularz")));
		// A successful add answers with a redirect whose URL includes the /spring prefix, e.g.
		// /spring/jednostki/lista.
		mvc.perform(z(wyslij(slownik + "/dodawanie").session(sesja), pary)).andExpect(redirectedUrl("/spring" + slownik + "/lista"));
	}

	/** CRUD4 edit: the form of the stored row, then the POST with its hidden id. */
	private void edytuj(String slownik, String parametrId, Integer id, String... pary) throws Exception {
		// The form is opened with the dictionary's own id parameter (e.g. idJednostki), while the
		// submit sends the bound object's field, named id.
		mvc.perform(pobierz(slownik + "/edycja").session(sesja).param(parametrId, id.toString()))
				.andExpect(forwardedUrl(widok(slownik, "Formularz")));
		mvc.perform(z(wyslij(slownik + "/edycja").session(sesja).param("id", id.toString()), pary))
				.andExpect(redirectedUrl("/spring" + slownik + "/lista"));
	}

	private void usun(String slownik, String parametrId, Integer id, String przekierowanie) throws Exception {
		// Deletion is a plain request answered by a redirect to the list; przekierowanie is the
		// query suffix expected when the row cannot be deleted, empty on success.
		mvc.perform(pobierz(slownik + "/usuwanie").session(sesja).param(parametrId, id.toString()))
				.andExpect(redirectedUrl("/spring" + slownik + "/lista" + przekierowanie));
	}

	/** A rejected add: the form again, with the messages of its errors (field and global). */
	private List<String> bledy(String slownik, String atrybut, String... pary) throws Exception {
		// Spring stores the form's BindingResult in the model under its class name, a dot and the
		// attribute name, e.g. org.springframework.validation.BindingResult.jednostka; a wrong
		// attribute name leaves wynik null.
		BindingResult wynik = (BindingResult) mvc.perform(z(wyslij(slownik + "/dodawanie").session(sesja), pary))
				.andExpect(forwardedUrl(widok(slownik, "Formularz"))).andReturn().getModelAndView().getModel()
				.get(BindingResult.MODEL_KEY_PREFIX + atrybut);
		List<String> komunikaty = new ArrayList<>();
		// Default messages are the literal texts the validation supplies, which is why the tests
		// compare Polish strings directly.
		for (ObjectError blad : wynik.getAllErrors()) {
			komunikaty.add(blad.getDefaultMessage());
		}
		return komunikaty;
	}

	@Test
	public void j32Jednostki() throws Exception {
		dodaj("/jednostki", "symbol", "m2" + U, "nazwa", "metr kwadratowy");
		Jednostka jednostka = jednostkaDAO.znajdzPoSymbolu("m2" + U);
		// "M2" differs from the stored "m2" only in case and is still rejected. The single-element
		// list shows that this was the only error.
		assertEquals("[Jednostka istnieje!]", bledy("/jednostki", "jednostka", "symbol", "M2" + U, "nazwa", "inna").toString());
		// The edit keeps the same symbol, so the duplicate check must not match the row against
		// itself.
		edytuj("/jednostki", "idJednostki", jednostka.getId(), "symbol", "m2" + U, "nazwa", "metr kw.");
		assertEquals("metr kw.", jednostkaDAO.znajdzPoId(jednostka.getId()).getNazwa());
		usun("/jednostki", "idJednostki", jednostka.getId(), "");
		// find returns null only when no row has that id, so the delete really removed the row.
		assertNull(jednostkaDAO.znajdzPoId(jednostka.getId()));
	}

	@Test
	public void j33Cechy() throws Exception {
		// Units are not involved; cechy have only a name and a description, and no duplicate case
		// is tested for them.
		dodaj("/cechy", "nazwa", "Ciepła woda " + U, "opis", "");
		Cecha cecha = cechaDAO.znajdzPoNazwie("Ciepła woda " + U);
		// The name changes as well, but only the new description is verified.
		edytuj("/cechy", "idCechy", cecha.getId(), "nazwa", "Lokal użytkowy " + U, "opis", "zwolniony z opłat X");
		assertEquals("zwolniony z opłat X", cechaDAO.znajdzPoId(cecha.getId()).getOpis());
		usun("/cechy", "idCechy", cecha.getId(), "");
		assertNull(cechaDAO.znajdzPoId(cecha.getId()));
	}

	/** J34 with its unit chosen from J32, and the delete guard of J32: a unit in use stays. */
	@Test
	public void j34ParametryIJednostkaWUzyciu() throws Exception {
		dodaj("/jednostki", "symbol", "os" + U, "nazwa", "osoba");
		Integer idJednostki = jednostkaDAO.znajdzPoSymbolu("os" + U).getId();
		// The add form for parameters must put the list of units in the model for its picker.
		mvc.perform(pobierz("/parametry/dodawanie").session(sesja)).andExpect(model().attributeExists("jednostki"));
		// The unit is sent as its id string and converted to the entity during binding.
		dodaj("/parametry", "nazwa", "Liczba osób " + U, "opis", "", "precyzja", "0", "jednostka", idJednostki.toString(), "maska", "");
		Parametr parametr = parametrDAO.znajdzPoNazwie("Liczba osób " + U);
		// The same name is rejected even though the precision differs and no unit is given.
		assertEquals("[Parametr istnieje!]", bledy("/parametry", "parametr", "nazwa", "Liczba osób " + U, "precyzja", "4", "jednostka", "").toString());
		// The unit is referenced by the parameter, so deleting it redirects with the error suffix
		// and the row stays, ready for the edit that follows.
		usun("/jednostki", "idJednostki", idJednostki, "?bladUsuwania=dive");
		// An empty jednostka binds to null, which detaches the unit from the parameter.
		edytuj("/parametry", "idParametru", parametr.getId(), "nazwa", "Udział " + U, "precyzja", "4", "jednostka", "");
		Parametr zmieniony = parametrDAO.znajdzPoId(parametr.getId());
		assertEquals("Udział " + U, zmieniony.getNazwa());
		assertNull(zmieniony.getJednostka());
		// The parameter goes first so that the unit is no longer in use and its delete succeeds
		// with the plain redirect.
		usun("/parametry", "idParametru", parametr.getId(), "");
		usun("/jednostki", "idJednostki", idJednostki, "");
	}

	@Test
	public void j35Powierzchnie() throws Exception {
		dodaj("/powierzchnie", "nazwa", "Powierzchnia użytkowa " + U, "precyzja", "2", "jednostka", "");
		Integer id = powierzchniaDAO.znajdzPoNazwie("Powierzchnia użytkowa " + U).getId();
		// As with the other AbstrakcyjnyParametr dictionaries, a repeated name gives exactly one
		// message.
		assertEquals("[Powierzchnia istnieje!]", bledy("/powierzchnie", "powierzchnia", "nazwa", "Powierzchnia użytkowa " + U, "precyzja", "2", "jednostka", "").toString());
		edytuj("/powierzchnie", "idPowierzchni", id, "nazwa", "Powierzchnia piwnicy " + U, "precyzja", "2", "jednostka", "");
		usun("/powierzchnie", "idPowierzchni", id, "");
		assertNull(powierzchniaDAO.znajdzPoId(id));
	}

	@Test
	public void j36Normy() throws Exception {
		dodaj("/normy", "nazwa", "ZW na osobę " + U, "precyzja", "3", "jednostka", "");
		Integer id = normaDAO.znajdzPoNazwie("ZW na osobę " + U).getId();
		assertEquals("[Norma istnieje!]", bledy("/normy", "norma", "nazwa", "ZW na osobę " + U, "precyzja", "3", "jednostka", "").toString());
		edytuj("/normy", "idNormy", id, "nazwa", "CO na m2 " + U, "precyzja", "4", "jednostka", "");
		// Precision changed from 3 to 4 in the edit, read back as an Integer.
		assertEquals(Integer.valueOf(4), normaDAO.znajdzPoId(id).getPrecyzja());
		usun("/normy", "idNormy", id, "");
	}

	@Test
	public void j37Ceny() throws Exception {
		// The empty add form's model object arrives with precyzja preset to 2 before the user
		// enters anything.
		Cena nowa = (Cena) mvc.perform(pobierz("/ceny/dodawanie").session(sesja)).andReturn().getModelAndView().getModel().get("cena");
		assertEquals(Integer.valueOf(2), nowa.getPrecyzja());
		dodaj("/ceny", "nazwa", "Woda " + U, "precyzja", "2", "jednostka", "");
		Integer id = cenaDAO.znajdzPoNazwie("Woda " + U).getId();
		assertEquals("[Cena istnieje!]", bledy("/ceny", "cena", "nazwa", "Woda " + U, "precyzja", "2", "jednostka", "").toString());
		edytuj("/ceny", "idCeny", id, "nazwa", "Fundusz remontowy " + U, "precyzja", "2", "jednostka", "");
		usun("/ceny", "idCeny", id, "");
		assertNull(cenaDAO.znajdzPoId(id));
	}

	@Test
	public void j38Instalacje() throws Exception {
		// Installations are keyed by symbol, so the run suffix goes on the symbol rather than on
		// the name.
		dodaj("/instalacje", "symbol", "ZW" + U, "nazwa", "Zimna woda", "precyzja", "2");
		Integer id = instalacjaDAO.znajdzPoSymbolu("ZW" + U).getId();
		// Only the symbol's case differs ("zw" against "ZW"), yet the add is rejected with one
		// message.
		assertEquals("[Instalacja istnieje!]", bledy("/instalacje", "instalacja", "symbol", "zw" + U, "nazwa", "Ciepło", "precyzja", "3").toString());
		edytuj("/instalacje", "idInstalacji", id, "symbol", "ZW" + U, "nazwa", "Woda zimna", "precyzja", "3");
		usun("/instalacje", "idInstalacji", id, "");
		assertNull(instalacjaDAO.znajdzPoId(id));
	}

	@Test
	public void j39GrupyKont() throws Exception {
		// Groups are looked up by numer, so the number carries the run suffix.
		dodaj("/grupyKont", "numer", "2" + U, "nazwa", "Rozrachunki");
		Integer id = grupaKontDAO.znajdzPoNumerze("2" + U).getId();
		// The name differs and the number is repeated; the number alone triggers the rejection.
		assertEquals("[Grupa kont o tym numerze istnieje!]", bledy("/grupyKont", "grupaKont", "numer", "2" + U, "nazwa", "Aktywa").toString());
		edytuj("/grupyKont", "idGrupyKont", id, "numer", "2" + U, "nazwa", "Rozrachunki i roszczenia");
		usun("/grupyKont", "idGrupyKont", id, "");
		assertNull(grupaKontDAO.znajdzPoId(id));
	}

	@Test
	public void j40RejestryVAT() throws Exception {
		// typ is sent as the constant's name, the same text the entity stores.
		dodaj("/rejestryVAT", "symbol", "RS" + U, "nazwa", "Sprzedaż", "typ", "SPRZEDAZ");
		Integer id = rejestrVATDAO.znajdzPoSymbolu("RS" + U).getId();
		// No nazwa is sent, yet the only error is the duplicate symbol, so the name is not
		// required for this dictionary.
		assertEquals("[Rejestr VAT o tym symbolu istnieje!]", bledy("/rejestryVAT", "rejestrVAT", "symbol", "RS" + U, "typ", "KUPNO").toString());
		// Both symbol and type change; the new type is read back through the DAO.
		edytuj("/rejestryVAT", "idRejestruVAT", id, "symbol", "RZ" + U, "nazwa", "Zakupy", "typ", "KUPNO");
		assertEquals(TypOperacji.KUPNO, rejestrVATDAO.znajdzPoId(id).getTyp());
		usun("/rejestryVAT", "idRejestruVAT", id, "");
	}

	@Test
	public void j41j42GrupySkladnikow() throws Exception {
		dodaj("/definicjeGrupSkladnikowZaliczki", "nazwa", "Eksploatacja " + U);
		Integer id = zaliczkiDAO.znajdzPoNazwie("Eksploatacja " + U).getId();
		// Both group dictionaries share the duplicate message, and their model attributes are the
		// class names with a lowercase first letter.
		assertEquals("[Grupa o tej nazwie istnieje!]", bledy("/definicjeGrupSkladnikowZaliczki", "definicjaGrupySkladnikowZaliczki", "nazwa", "Eksploatacja " + U).toString());
		edytuj("/definicjeGrupSkladnikowZaliczki", "idDefinicjiGrupySkladnikowZaliczki", id, "nazwa", "Media " + U);
		usun("/definicjeGrupSkladnikowZaliczki", "idDefinicjiGrupySkladnikowZaliczki", id, "");
		dodaj("/definicjeGrupSkladnikowRozliczenia", "nazwa", "Rozliczenie mediów " + U);
		id = rozliczeniaDAO.znajdzPoNazwie("Rozliczenie mediów " + U).getId();
		assertEquals("[Grupa o tej nazwie istnieje!]", bledy("/definicjeGrupSkladnikowRozliczenia", "definicjaGrupySkladnikowRozliczenia", "nazwa", "Rozliczenie mediów " + U).toString());
		edytuj("/definicjeGrupSkladnikowRozliczenia", "idDefinicjiGrupySkladnikowRozliczenia", id, "nazwa", "Rozliczenie CO " + U);
		usun("/definicjeGrupSkladnikowRozliczenia", "idDefinicjiGrupySkladnikowRozliczenia", id, "");
		// Only the second group's deletion is verified by id; the first reuses the same helper
		// path.
		assertNull(rozliczeniaDAO.znajdzPoId(id));
	}

	/** J43: counters of the chosen community; the same keys again are rejected, the same keys in the edited row pass. */
	@Test
	public void j43Autonumery() throws Exception {
		// The keys carry no run suffix, so the first adds succeed only while the session's
		// community holds no PK/2024 or WB/2024 counter.
		sesja = sesjaZNowaWspolnota("Autonumery", 2024);
		dodaj("/autonumery", "klucz1", "PK", "klucz2", "2024", "wartosc", "1");
		dodaj("/autonumery", "klucz1", "WB", "klucz2", "2024", "wartosc", "1");
		// The same pair of keys with a different value is rejected.
		assertEquals("[Autonumer istnieje!]", bledy("/autonumery", "autonumer", "klucz1", "PK", "klucz2", "2024", "wartosc", "5").toString());
		List<String> puste = bledy("/autonumery", "autonumer", "klucz1", "", "klucz2", "", "wartosc", "");
		// All fields empty: at least the klucz1 and wartosc messages must appear; no message is
		// checked for klucz2.
		assertTrue(puste.contains("Wprowadź klucz 1!") && puste.contains("Wprowadź wartość!"));
		// Counters are found by community plus both keys; the community comes from the user in the
		// session.
		Autonumer pk = autonumerDAO.znajdz(wspolnotaDAO.znajdzPoId(idWspolnoty()), "PK", "2024");
		// The stored version goes back with the form, and the unchanged keys must pass the
		// duplicate check against the row itself.
		edytuj("/autonumery", "idAutonumeru", pk.getId(), "version", pk.getVersion().toString(), "klucz1", "PK", "klucz2", "2024", "wartosc", "7");
		assertEquals(Integer.valueOf(7), autonumerDAO.znajdzPoId(pk.getId()).getWartosc());
		usun("/autonumery", "idAutonumeru", pk.getId(), "");
		assertNull(autonumerDAO.znajdzPoId(pk.getId()));
		// Deleting the PK counter leaves the WB counter of the same community at 1.
		assertEquals(Integer.valueOf(1), autonumerDAO.znajdz(wspolnotaDAO.znajdzPoId(idWspolnoty()), "WB", "2024").getWartosc());
	}

	private Integer idWspolnoty() {
		// Spring Security keeps the context in the session under this key; the cast assumes the
		// login stored a Uzytkownik as principal.
		SecurityContext kontekst = (SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT");
		return ((Uzytkownik) kontekst.getAuthentication().getPrincipal()).getWspolnota().getId();
	}

	/** The bean-validation messages of the forms (J32, J34–J37 share AbstrakcyjnyParametr's). */
	@Test
	public void komunikatyPustychPol() throws Exception {
		List<String> jednostka = bledy("/jednostki", "jednostka", "symbol", "", "nazwa", "");
		assertTrue(jednostka.contains("Wprowadź symbol!") && jednostka.contains("Uzupełnij nazwę!"));
		// Each entry is "path:model attribute", split on the colon, covering the four dictionaries
		// that share the same validation messages.
		for (String slownik : new String[] { "/parametry:parametr", "/powierzchnie:powierzchnia", "/normy:norma", "/ceny:cena" }) {
			List<String> parametr = bledy(slownik.split(":")[0], slownik.split(":")[1], "nazwa", "", "precyzja", "", "jednostka", "");
			assertTrue(slownik, parametr.contains("Wprowadź nazwę!") && parametr.contains("Określ precyzję!"));
		}
		// A feature form with an empty name yields exactly one error.
		assertEquals(1, bledy("/cechy", "cecha", "nazwa", "").size());
		// An installation form with symbol, name and precision all empty yields exactly three
		// errors.
		assertEquals(3, bledy("/instalacje", "instalacja", "symbol", "", "nazwa", "", "precyzja", "").size());
	}

	/** J31: a new unit and a new feature in the first blank rows, then the feature renamed and the unit removed by emptying it. */
	@Test
	public void j31DefinicjeNaJednejStronie() throws Exception {
		// The combined page binds all four dictionaries through one Definicje object.
		Definicje definicje = (Definicje) mvc.perform(pobierz("/definicje").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/definicje/definicje.jsp"))
				.andReturn().getModelAndView().getModel().get("definicje");
		// The row at count minus one is expected to be blank (checked just below). With 5 stored
		// units and a count of 6, j is 5, and after adding one unit the count becomes 7, which is
		// j + 2.
		int j = definicje.getLiczbaJednostek() - 1, c = definicje.getLiczbaCech() - 1, p = definicje.getLiczbaParametrow() - 1,
				n = definicje.getLiczbaNorm() - 1;
		// Blank rows are offered only below 16 stored rows (a test database reused many times may hold more).
		Assume.assumeTrue(j < 16 && c < 16 && p < 16 && n < 16);
		assertNull(definicje.getJednostki().get(j).getId());
		// new parameter and norm rows pick their unit (the seed's 3 and 2)
		mvc.perform(wyslij("/definicje").session(sesja).param("jednostki[" + j + "].symbol", "m3" + U).param("jednostki[" + j + "].nazwa", "metr sześcienny")
				.param("cechy[" + c + "].nazwa", "Ciepła woda " + U).param("parametry[" + p + "].nazwa", "Liczba psów " + U)
				.param("parametry[" + p + "].jednostka", "3").param("normy[" + n + "].nazwa", "Gaz na osobę " + U).param("normy[" + n + "].jednostka", "2"))
				.andExpect(redirectedUrl("/spring/definicje"));
		// The discriminator and the unit's foreign key of both new rows are read straight from the
		// shared table, so the test does not depend on entity mappings. Ordering by dtype places
		// Norma before Parametr.
		String jednostki = "select dtype || ' ' || jednostka_id from abstrakcyjnyparametr where nazwa in (?, ?) order by dtype";
		assertEquals(asList("Norma 2", "Parametr 3"),
				new JdbcTemplate(dataSource).queryForList(jednostki, String.class, "Liczba psów " + U, "Gaz na osobę " + U));
		Jednostka jednostka = jednostkaDAO.znajdzPoSymbolu("m3" + U);
		Cecha cecha = cechaDAO.znajdzPoNazwie("Ciepła woda " + U);
		// The page is reloaded because its row order may change after the insert, so stored rows
		// are located by id instead of reusing earlier indices.
		definicje = (Definicje) mvc.perform(pobierz("/definicje").session(sesja)).andReturn().getModelAndView().getModel().get("definicje");
		assertEquals(j + 2, definicje.getLiczbaJednostek().intValue());
		j = indeks(definicje.getJednostki(), jednostka.getId());
		// Emptying both fields of a stored unit deletes it, while the same submit renames the
		// feature; both effects are asserted next.
		mvc.perform(wyslij("/definicje").session(sesja).param("jednostki[" + j + "].symbol", "").param("jednostki[" + j + "].nazwa", "")
				.param("cechy[" + indeks(definicje.getCechy(), cecha.getId()) + "].nazwa", "CW " + U)).andExpect(redirectedUrl("/spring/definicje"));
		assertNull(jednostkaDAO.znajdzPoId(jednostka.getId()));
		assertEquals("CW " + U, cechaDAO.znajdzPoId(cecha.getId()).getNazwa());
		// Cleanup of the feature; the unit is already gone.
		usun("/cechy", "idCechy", cecha.getId(), "");
	}

	/**
	 * A linear search by id that returns -1 when no element matches; id must not be null.
	 */
	private static int indeks(List<? extends DomainObject> lista, Integer id) {
		for (int i = 0; i < lista.size(); i++) {
			if (id.equals(lista.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

}

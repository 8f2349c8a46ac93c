/*
 * Drives the user and permission screens through MockMvc on the program's own contexts. Each test
 * logs in as the seed user or as a user it has just added, then checks views, redirects and
 * binding errors, and reads back through the DAO what the screens saved. The static helpers build
 * form requests from "a=1&b=2" strings, map view names to JSP paths and pull default messages out
 * of a form's BindingResult; WebTestBase.nowaStrona reuses widok and pola. Every added user gets a
 * fresh login from login(), so repeated runs don't trip the "Login w użyciu!" check.
 */
package pl.ixranix.wspolnota.web;

import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.model.Rola;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

/** J03, J04 users and passwords; J05, J06 permissions (ACL) and roles. */
public class UzytkownicyTest extends WebTestBase {

	/**
	 * Reads back what the screens stored and looks up a new user's id by login.
	 */
	@Autowired
	private UzytkownikDAO uzytkownikDAO;

	/** A login unique per run: letters only, as the login pattern demands. */
	static String login(String przedrostek) {
		// The suffix is System.nanoTime() written in base 26, lowest digit first, each digit 0..25
		// becoming 'a'..'z'. For example, n = 27 gives 27 % 26 = 1 → 'b', then n = 1 gives 'b',
		// then n = 0 stops, so the result is "anna.bb".
		StringBuilder s = new StringBuilder(przedrostek).append('.');
		for (long n = System.nanoTime(); n > 0; n /= 26) {
			s.append((char) ('a' + n % 26));
		}
		return s.toString();
	}

	/**
	 * Checks the view by its forwarded JSP: "index" becomes "/WEB-INF/jsp/index.jsp".
	 */
	static ResultMatcher widok(String widok) {
		return forwardedUrl("/WEB-INF/jsp/" + widok + ".jsp");
	}

	/** Form fields written as "a=1&b=2". */
	static MockHttpServletRequestBuilder pola(MockHttpServletRequestBuilder zadanie, String pola) {
		// The empty case is needed because "".split("&") yields one empty pair, and p[1] would
		// then throw.
		for (String para : pola.isEmpty() ? new String[0] : pola.split("&")) {
			// The limit of 2 keeps any later '=' in the value and keeps an empty value: "email="
			// gives ["email", ""]. Values are passed as written, so "Anna Kowalska" keeps its
			// space.
			String[] p = para.split("=", 2);
			// param adds a value rather than replacing one, so "r=a&r=b" sends r twice, as the ACL
			// posts need.
			zadanie.param(p[0], p[1]);
		}
		return zadanie;
	}

	/** The messages of a field (null: the global ones) of the form object. */
	static List<String> bledy(ResultActions wynik, String obiekt, String pole) {
		// The request must have rendered a model that holds the form object's BindingResult,
		// stored under the prefix plus the object name.
		BindingResult br = (BindingResult) wynik.andReturn().getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + obiekt);
		List<String> komunikaty = new ArrayList<>();
		// Messages come back in the order the errors were registered, and assertions such as the
		// two "haslo2" messages rely on that order.
		for (ObjectError e : pole == null ? br.getGlobalErrors() : br.getFieldErrors(pole)) {
			komunikaty.add(e.getDefaultMessage());
		}
		return komunikaty;
	}

	static Wspolnota wybrana(MockHttpSession sesja) {
		// The session must come from a login, with a Uzytkownik as the principal. After
		// sesjaZNowaWspolnota it carries the community that was just chosen.
		return ((Uzytkownik) ((SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication().getPrincipal()).getWspolnota();
	}

	/**
	 * Opens the add form first, asserting its view, then posts a fixed name, email and page size
	 * with the given login and password pair. The result is returned unchecked, so callers assert
	 * either the redirect or the errors.
	 */
	private ResultActions dodaj(MockHttpSession sesja, String login, String haslo, String haslo2) throws Exception {
		get(sesja, "/uzytkownicy/dodawanie", "").andExpect(widok("uzytkownicy/uzytkownicyFormularz"));
		return mvc.perform(pola(wyslij("/uzytkownicy/dodawanie").session(sesja),
				"nazwa=Anna Kowalska&email=a.k@x.pl&liczbaRekordowNaStronie=15&login=" + login + "&haslo=" + haslo + "&haslo2=" + haslo2));
	}

	/**
	 * p uses the pola syntax; "" sends no parameters.
	 */
	private ResultActions get(MockHttpSession sesja, String sciezka, String p) throws Exception {
		return mvc.perform(pola(pobierz(sciezka).session(sesja), p));
	}

	private ResultActions post(MockHttpSession sesja, String sciezka, String p) throws Exception {
		return mvc.perform(pola(wyslij(sciezka).session(sesja), p));
	}

	/**
	 * Errors of the "uzytkownik" form object, the one the user screens bind.
	 */
	private static List<String> bledy(ResultActions wynik, String pole) {
		return bledy(wynik, "uzytkownik", pole);
	}

	@Test
	public void j03DodawanieEdycjaUsuwanieUzytkownika() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String login = login("anna");
		dodaj(sesja, login, "tajne1", "tajne1").andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		Uzytkownik u = uzytkownikDAO.znajdzPoLoginie(login);
		// A user added through this form ends up with the single role ROLE_ADMINISTRATOR.
		assertEquals(asList(Rola.ROLE_ADMINISTRATOR), u.getRole());
		get(sesja, "/uzytkownicy/lista", "").andExpect(widok("uzytkownicy/uzytkownicyLista"))
				.andExpect(model().attribute("uzytkownicy", hasItem(u)));

		get(sesja, "/uzytkownicy/edycja", "idUzytkownika=" + u.getId())
				.andExpect(widok("uzytkownicy/uzytkownicyFormularzEdycja"));
		// The string ends in "email=", so the first post sends an empty email and must fail. The
		// second post appends an address and succeeds.
		String edycja = "nazwa=Anna Nowak&liczbaRekordowNaStronie=20&login=" + login + "&email=";
		post(sesja, "/uzytkownicy/edycja", edycja).andExpect(model().attributeHasFieldErrors("uzytkownik", "email"));
		post(sesja, "/uzytkownicy/edycja", edycja + "a.n@x.pl").andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		u = uzytkownikDAO.znajdzPoId(u.getId());
		assertEquals("Anna Nowak", u.getNazwa());
		// The edit form posts no password, and the stored one is kept unchanged.
		assertEquals("tajne1", u.getHaslo());

		get(sesja, "/uzytkownicy/usuwanie", "idUzytkownika=" + u.getId())
				.andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		// After deletion, the lookup by login finds nothing.
		assertNull(uzytkownikDAO.znajdzPoLoginie(login));
	}

	/** J03: the login rules and the password pair. */
	@Test
	public void j03BledyFormularzaUzytkownika() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		// "Anna1" breaks the letters-and-dots rule, "abc" is too short, and "abd" differs from
		// "abc".
		ResultActions wynik = dodaj(sesja, "Anna1", "abc", "abd").andExpect(widok("uzytkownicy/uzytkownicyFormularz"));
		assertEquals(asList("Dozwolone są litery i kropki!"), bledy(wynik, "login"));
		assertEquals(asList("Wpisz przynajmniej 4 znaki!"), bledy(wynik, "haslo"));
		assertEquals(asList("Wprowadź to samo hasło!"), bledy(wynik, "haslo2"));
		// "admin.test" is the seed user's login, and an empty repeat yields both password messages
		// in this order.
		wynik = dodaj(sesja, "admin.test", "abcd", "");
		assertEquals(asList("Login w użyciu!"), bledy(wynik, "login"));
		assertEquals(asList("Powtórz hasło!", "Wprowadź to samo hasło!"), bledy(wynik, "haslo2"));
		// contains is used because "abc" may raise other login messages beside the length one.
		assertTrue(bledy(dodaj(sesja, "abc", "abcd", "abcd"), "login").contains("Wpisz przynajmniej 5 znaków!"));
	}

	/** J03: only a ZARZADCA or the user himself opens a user's edit page; deleting oneself logs out. */
	@Test
	public void j03EdycjaCudzegoKontaTylkoDlaZarzadcy() throws Exception {
		String login = login("biuro");
		dodaj(zalogujAdministratora(), login, "abcd", "abcd").andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		String id = uzytkownikDAO.znajdzPoLoginie(login).getId().toString();
		// A session of a user without ROLE_ZARZADCA. It may open its own edit page but not the
		// seed user's, and deleting itself redirects to logout.
		MockHttpSession sesja = zaloguj(login, "abcd");
		get(sesja, "/uzytkownicy/edycja", "idUzytkownika=" + id)
				.andExpect(widok("uzytkownicy/uzytkownicyFormularzEdycja"));
		get(sesja, "/uzytkownicy/edycja", "idUzytkownika=" + uzytkownikDAO.znajdzPoLoginie("admin.test").getId())
				.andExpect(status().isForbidden());
		get(sesja, "/uzytkownicy/usuwanie", "idUzytkownika=" + id).andExpect(redirectedUrl("/spring/logout"));
	}

	/** J04: old password checked, new one twice; the new password logs in. */
	@Test
	public void j04ZmianaHasla() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String login = login("jan");
		dodaj(sesja, login, "tajne1", "tajne1");
		Integer id = uzytkownikDAO.znajdzPoLoginie(login).getId();
		get(sesja, "/uzytkownicy/zmianaHasla", "idUzytkownika=" + id)
				.andExpect(widok("uzytkownicy/uzytkownicyZmianaHasla"));
		// The wrong old password and the mismatched pair each give exactly one message.
		ResultActions wynik = post(sesja, "/uzytkownicy/zmianaHasla", "stareHaslo=zle&haslo=nowe22&haslo2=inne");
		assertEquals(asList("Hasło niepoprawne!"), bledy(wynik, "stareHaslo"));
		assertEquals(asList("Wprowadź to samo hasło!"), bledy(wynik, "haslo2"));
		// All fields empty give the "enter" messages instead.
		wynik = post(sesja, "/uzytkownicy/zmianaHasla", "stareHaslo=&haslo=&haslo2=");
		assertEquals(asList("Wprowadź stare hasło!"), bledy(wynik, "stareHaslo"));
		assertEquals(asList("Wprowadź hasło!"), bledy(wynik, "haslo"));
		assertEquals(asList("Powtórz hasło!"), bledy(wynik, "haslo2"));
		get(sesja, "/uzytkownicy/zmianaHasla", "idUzytkownika=" + id);
		// A successful change redirects back to the edit page of the same id.
		post(sesja, "/uzytkownicy/zmianaHasla", "stareHaslo=tajne1&haslo=nowe22&haslo2=nowe22")
				.andExpect(redirectedUrl("/spring/uzytkownicy/edycja?idUzytkownika=" + id));
		// The password is stored and returned exactly as typed.
		assertEquals("nowe22", uzytkownikDAO.znajdzPoId(id).getHaslo());
		mvc.perform(pobierz("/index").session(zaloguj(login, "nowe22"))).andExpect(widok("index"));
	}

	/** J05 writes one community's ACL; without READ the user cannot choose it (J11), without WRITE not save it (J10). */
	@Test
	public void j05UprawnieniaDoWspolnoty() throws Exception {
		// A community on which the seed user holds every permission and which he has chosen.
		MockHttpSession admin = sesjaZNowaWspolnota("Uprawnienia", 2024);
		String id = wybrana(admin).getId().toString(), login = login("ewa");
		dodaj(admin, login, "abcd", "abcd");
		MockHttpSession ewa = zaloguj(login, "abcd");
		get(ewa, "/wspolnoty/wybor", "idWspolnoty=" + id).andExpect(status().isForbidden());

		// Each letter lists logins. This post replaces the whole ACL, so the seed user's earlier c
		// and a entries are gone, as the checks below show.
		post(admin, "/uprawnienia/wspolnota", "id=" + id + "&r=" + login + "&r=admin.test&u=admin.test&d=" + login).andExpect(redirectedUrl("/spring/uprawnienia/wspolnota?id=" + id));
		get(admin, "/uprawnienia/wspolnota", "id=" + id).andExpect(widok("uprawnienia/wspolnota"))
				.andExpect(model().attribute("r", asList(login, "admin.test"))).andExpect(model().attribute("u", asList("admin.test")))
				.andExpect(model().attribute("d", asList(login))).andExpect(model().attribute("c", asList()))
				.andExpect(model().attribute("a", asList()));
		get(ewa, "/wspolnoty/wybor", "idWspolnoty=" + id).andExpect(redirectedUrl("/spring/lata/lista"));
		// Choosing a community is saved on the user's own record.
		assertEquals(id, uzytkownikDAO.znajdzPoLoginie(login).getWspolnota().getId().toString());
		get(ewa, "/wspolnoty/edycja", "idWspolnoty=" + id).andExpect(widok("ewidencja/wspolnotyFormularz"));
		// ewa holds r and d but no u, so she may open the edit form yet not save it.
		post(ewa, "/wspolnoty/edycja", "nazwa=Zmiana").andExpect(status().isForbidden());
	}

	/** J06 replaces one user's roles and his entries on every community, keeping other users' entries. */
	@Test
	public void j06RoleIUprawnieniaUzytkownika() throws Exception {
		MockHttpSession admin = sesjaZNowaWspolnota("Role", 2024);
		String idW = wybrana(admin).getId().toString(), login = login("piotr");
		dodaj(admin, login, "abcd", "abcd");
		String id = uzytkownikDAO.znajdzPoLoginie(login).getId().toString();
		// a community just added (J10) has no ACL yet: the others' entries still show and save
		get(admin, "/wspolnoty/dodawanie", "");
		// The name is made unique by nanoTime. The community gets no ACL entries, and the later
		// save must still work.
		post(admin, "/wspolnoty/dodawanie", "nazwa=Bez ACL " + System.nanoTime()
				+ "&dzienNaliczen=10&adres.ulica=Krótka&adres.pocztaKod=31-001&adres.pocztaMiejscowosc=Kraków&adres.miejscowosc=Kraków")
				.andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		// Roles repeat like the ACL letters, while r and u here carry community ids instead of
		// logins.
		post(admin, "/uprawnienia/uzytkownik", "id=" + id + "&role=ROLE_KSIEGOWA&role=ROLE_UZYTKOWNIK&r=" + idW + "&u=" + idW).andExpect(redirectedUrl("/spring/uprawnienia/uzytkownik?id=" + id));
		get(admin, "/uprawnienia/uzytkownik", "id=" + id).andExpect(widok("uprawnienia/uzytkownik"))
				.andExpect(model().attribute("r", asList(idW))).andExpect(model().attribute("u", asList(idW)))
				.andExpect(model().attribute("d", asList()));
		// Roles are stored in the order they were posted.
		assertEquals(asList(Rola.ROLE_KSIEGOWA, Rola.ROLE_UZYTKOWNIK), uzytkownikDAO.znajdzPoLoginie(login).getRole());
		get(admin, "/uprawnienia/wspolnota", "id=" + idW).andExpect(model().attribute("r", asList("admin.test", login)));
		// all boxes cleared: the user loses his entries, the administrator keeps his
		post(admin, "/uprawnienia/uzytkownik", "id=" + id + "&role=ROLE_ZARZADCA");
		get(admin, "/uprawnienia/uzytkownik", "id=" + id).andExpect(model().attribute("r", asList()));
		// The posted roles replace the old ones rather than adding to them.
		assertEquals(asList(Rola.ROLE_ZARZADCA), uzytkownikDAO.znajdzPoLoginie(login).getRole());
		get(admin, "/uprawnienia/wspolnota", "id=" + idW).andExpect(model().attribute("r", asList("admin.test")));
	}

}

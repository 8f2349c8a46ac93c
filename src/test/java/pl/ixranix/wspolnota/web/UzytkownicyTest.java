package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.validation.BindingResult;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.model.Rola;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

/** J03, J04 users and passwords; J05, J06 permissions (ACL) and roles. */
public class UzytkownicyTest extends WebTestBase {

	@Autowired
	private UzytkownikDAO uzytkownikDAO;

	/** A login unique per run: letters only, as the login pattern demands. */
	static String login(String przedrostek) {
		StringBuilder s = new StringBuilder(przedrostek).append('.');
		for (long n = System.nanoTime(); n > 0; n /= 26) {
			s.append((char) ('a' + n % 26));
		}
		return s.toString();
	}

	private ResultActions dodaj(MockHttpSession sesja, String login, String haslo, String haslo2) throws Exception {
		mvc.perform(pobierz("/uzytkownicy/dodawanie").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/uzytkownicy/uzytkownicyFormularz.jsp"));
		return mvc.perform(wyslij("/uzytkownicy/dodawanie").session(sesja).param("nazwa", "Anna Kowalska").param("email", "a.k@x.pl")
				.param("login", login).param("haslo", haslo).param("haslo2", haslo2).param("liczbaRekordowNaStronie", "15"));
	}

	private static List<String> bledy(ResultActions wynik, String pole) {
		BindingResult br = (BindingResult) wynik.andReturn().getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + "uzytkownik");
		List<String> komunikaty = new java.util.ArrayList<>();
		for (org.springframework.validation.FieldError e : br.getFieldErrors(pole)) {
			komunikaty.add(e.getDefaultMessage());
		}
		return komunikaty;
	}

	@Test
	public void j03DodawanieEdycjaUsuwanieUzytkownika() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String login = login("anna");
		dodaj(sesja, login, "tajne1", "tajne1").andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		Uzytkownik u = uzytkownikDAO.znajdzPoLoginie(login);
		assertEquals(Arrays.asList(Rola.ROLE_ADMINISTRATOR), u.getRole());
		mvc.perform(pobierz("/uzytkownicy/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/uzytkownicy/uzytkownicyLista.jsp"))
				.andExpect(model().attribute("uzytkownicy", org.hamcrest.CoreMatchers.hasItem(u)));

		mvc.perform(pobierz("/uzytkownicy/edycja").session(sesja).param("idUzytkownika", u.getId().toString()))
				.andExpect(forwardedUrl("/WEB-INF/jsp/uzytkownicy/uzytkownicyFormularzEdycja.jsp"));
		mvc.perform(wyslij("/uzytkownicy/edycja").session(sesja).param("nazwa", "Anna Nowak").param("email", "").param("login", login)
				.param("liczbaRekordowNaStronie", "20")).andExpect(model().attributeHasFieldErrors("uzytkownik", "email"));
		mvc.perform(wyslij("/uzytkownicy/edycja").session(sesja).param("nazwa", "Anna Nowak").param("email", "a.n@x.pl").param("login", login)
				.param("liczbaRekordowNaStronie", "20")).andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		u = uzytkownikDAO.znajdzPoId(u.getId());
		assertEquals("Anna Nowak", u.getNazwa());
		assertEquals("tajne1", u.getHaslo());

		mvc.perform(pobierz("/uzytkownicy/usuwanie").session(sesja).param("idUzytkownika", u.getId().toString()))
				.andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		assertNull(uzytkownikDAO.znajdzPoLoginie(login));
	}

	/** J03: the login rules and the password pair. */
	@Test
	public void j03BledyFormularzaUzytkownika() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		ResultActions wynik = dodaj(sesja, "Anna1", "abc", "abd").andExpect(forwardedUrl("/WEB-INF/jsp/uzytkownicy/uzytkownicyFormularz.jsp"));
		assertTrue(bledy(wynik, "login").containsAll(Arrays.asList("Dozwolone są litery i kropki!")));
		assertEquals(Arrays.asList("Wpisz przynajmniej 4 znaki!"), bledy(wynik, "haslo"));
		assertEquals(Arrays.asList("Wprowadź to samo hasło!"), bledy(wynik, "haslo2"));
		wynik = dodaj(sesja, "admin.test", "abcd", "");
		assertEquals(Arrays.asList("Login w użyciu!"), bledy(wynik, "login"));
		assertEquals(Arrays.asList("Powtórz hasło!", "Wprowadź to samo hasło!"), bledy(wynik, "haslo2"));
		assertTrue(bledy(dodaj(sesja, "abc", "abcd", "abcd"), "login").contains("Wpisz przynajmniej 5 znaków!"));
	}

	/** J03: only a ZARZADCA or the user himself may open a user's edit page. */
	@Test
	public void j03EdycjaCudzegoKontaTylkoDlaZarzadcy() throws Exception {
		MockHttpSession admin = zalogujAdministratora();
		String login = login("biuro");
		dodaj(admin, login, "abcd", "abcd").andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		Integer id = uzytkownikDAO.znajdzPoLoginie(login).getId(), idAdmina = uzytkownikDAO.znajdzPoLoginie("admin.test").getId();
		MockHttpSession sesja = zaloguj(login, "abcd");
		mvc.perform(pobierz("/uzytkownicy/edycja").session(sesja).param("idUzytkownika", id.toString()))
				.andExpect(forwardedUrl("/WEB-INF/jsp/uzytkownicy/uzytkownicyFormularzEdycja.jsp"));
		mvc.perform(pobierz("/uzytkownicy/edycja").session(sesja).param("idUzytkownika", idAdmina.toString())).andExpect(status().isForbidden());
		// deleting oneself logs out
		mvc.perform(pobierz("/uzytkownicy/usuwanie").session(sesja).param("idUzytkownika", id.toString()))
				.andExpect(redirectedUrl("/spring/logout"));
	}

	/** J04: old password checked, new one twice; the new password logs in. */
	@Test
	public void j04ZmianaHasla() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String login = login("jan");
		dodaj(sesja, login, "tajne1", "tajne1");
		Integer id = uzytkownikDAO.znajdzPoLoginie(login).getId();
		mvc.perform(pobierz("/uzytkownicy/zmianaHasla").session(sesja).param("idUzytkownika", id.toString()))
				.andExpect(forwardedUrl("/WEB-INF/jsp/uzytkownicy/uzytkownicyZmianaHasla.jsp"));
		ResultActions wynik = mvc.perform(wyslij("/uzytkownicy/zmianaHasla").session(sesja).param("stareHaslo", "zle").param("haslo", "nowe22")
				.param("haslo2", "inne"));
		assertEquals(Arrays.asList("Hasło niepoprawne!"), bledy(wynik, "stareHaslo"));
		assertEquals(Arrays.asList("Wprowadź to samo hasło!"), bledy(wynik, "haslo2"));
		wynik = mvc.perform(wyslij("/uzytkownicy/zmianaHasla").session(sesja).param("stareHaslo", "").param("haslo", "").param("haslo2", ""));
		assertEquals(Arrays.asList("Wprowadź stare hasło!"), bledy(wynik, "stareHaslo"));
		assertEquals(Arrays.asList("Wprowadź hasło!"), bledy(wynik, "haslo"));
		assertEquals(Arrays.asList("Powtórz hasło!"), bledy(wynik, "haslo2"));
		mvc.perform(pobierz("/uzytkownicy/zmianaHasla").session(sesja).param("idUzytkownika", id.toString()));
		mvc.perform(wyslij("/uzytkownicy/zmianaHasla").session(sesja).param("stareHaslo", "tajne1").param("haslo", "nowe22").param("haslo2", "nowe22"))
				.andExpect(redirectedUrl("/spring/uzytkownicy/edycja?idUzytkownika=" + id));
		assertEquals("nowe22", uzytkownikDAO.znajdzPoId(id).getHaslo());
		mvc.perform(pobierz("/index").session(zaloguj(login, "nowe22"))).andExpect(forwardedUrl("/WEB-INF/jsp/index.jsp"));
	}

	/** J05 writes one community's ACL; without READ the user cannot choose it (J11). */
	@Test
	public void j05UprawnieniaDoWspolnoty() throws Exception {
		MockHttpSession admin = sesjaZNowaWspolnota("Uprawnienia", 2024);
		Wspolnota w = wybrana(admin);
		String login = login("ewa");
		dodaj(admin, login, "abcd", "abcd");
		MockHttpSession ewa = zaloguj(login, "abcd");
		mvc.perform(pobierz("/wspolnoty/wybor").session(ewa).param("idWspolnoty", w.getId().toString())).andExpect(status().isForbidden());

		String id = w.getId().toString();
		mvc.perform(wyslij("/uprawnienia/wspolnota").session(admin).param("id", id).param("r", login, "admin.test").param("u", "admin.test")
				.param("d", login)).andExpect(redirectedUrl("/spring/uprawnienia/wspolnota?id=" + id));
		mvc.perform(pobierz("/uprawnienia/wspolnota").session(admin).param("id", id))
				.andExpect(forwardedUrl("/WEB-INF/jsp/uprawnienia/wspolnota.jsp"))
				.andExpect(model().attribute("r", Arrays.asList(login, "admin.test")))
				.andExpect(model().attribute("u", Arrays.asList("admin.test"))).andExpect(model().attribute("d", Arrays.asList(login)))
				.andExpect(model().attribute("c", Arrays.asList())).andExpect(model().attribute("a", Arrays.asList()));
		mvc.perform(pobierz("/wspolnoty/wybor").session(ewa).param("idWspolnoty", id)).andExpect(redirectedUrl("/spring/lata/lista"));
		assertEquals(w.getId(), uzytkownikDAO.znajdzPoLoginie(login).getWspolnota().getId());
		// READ lets her see the edit page, only WRITE lets her save it
		mvc.perform(pobierz("/wspolnoty/edycja").session(ewa).param("idWspolnoty", id)).andExpect(forwardedUrl("/WEB-INF/jsp/ewidencja/wspolnotyFormularz.jsp"));
		mvc.perform(wyslij("/wspolnoty/edycja").session(ewa).param("nazwa", "Zmiana")).andExpect(status().isForbidden());
	}

	private Wspolnota wybrana(MockHttpSession sesja) throws Exception {
		return ((Uzytkownik) ((org.springframework.security.core.context.SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT"))
				.getAuthentication().getPrincipal()).getWspolnota();
	}

	/** J06 replaces one user's roles and his entries on every community, keeping other users' entries. */
	@Test
	public void j06RoleIUprawnieniaUzytkownika() throws Exception {
		MockHttpSession admin = sesjaZNowaWspolnota("Role", 2024);
		String idW = wybrana(admin).getId().toString();
		String login = login("piotr");
		dodaj(admin, login, "abcd", "abcd");
		String id = uzytkownikDAO.znajdzPoLoginie(login).getId().toString();
		// a community just added (J10) has no ACL yet: the others' entries still show and save
		mvc.perform(pobierz("/wspolnoty/dodawanie").session(admin));
		mvc.perform(wyslij("/wspolnoty/dodawanie").session(admin).param("nazwa", "Bez ACL " + System.nanoTime()).param("dzienNaliczen", "10")
				.param("adres.ulica", "Krótka").param("adres.pocztaKod", "31-001").param("adres.pocztaMiejscowosc", "Kraków")
				.param("adres.miejscowosc", "Kraków")).andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		mvc.perform(wyslij("/uprawnienia/uzytkownik").session(admin).param("id", id).param("role", "ROLE_KSIEGOWA", "ROLE_UZYTKOWNIK")
				.param("r", idW).param("u", idW)).andExpect(redirectedUrl("/spring/uprawnienia/uzytkownik?id=" + id));
		mvc.perform(pobierz("/uprawnienia/uzytkownik").session(admin).param("id", id))
				.andExpect(forwardedUrl("/WEB-INF/jsp/uprawnienia/uzytkownik.jsp"))
				.andExpect(model().attribute("r", Arrays.asList(idW))).andExpect(model().attribute("u", Arrays.asList(idW)))
				.andExpect(model().attribute("d", Arrays.asList()));
		assertEquals(Arrays.asList(Rola.ROLE_KSIEGOWA, Rola.ROLE_UZYTKOWNIK), uzytkownikDAO.znajdzPoLoginie(login).getRole());
		mvc.perform(pobierz("/uprawnienia/wspolnota").session(admin).param("id", idW))
				.andExpect(model().attribute("r", Arrays.asList("admin.test", login)));
		// all boxes cleared: the user loses his entries, the administrator keeps his
		mvc.perform(wyslij("/uprawnienia/uzytkownik").session(admin).param("id", id).param("role", "ROLE_ZARZADCA"));
		mvc.perform(pobierz("/uprawnienia/uzytkownik").session(admin).param("id", id))
				.andExpect(model().attribute("r", Arrays.asList()));
		assertEquals(Arrays.asList(Rola.ROLE_ZARZADCA), uzytkownikDAO.znajdzPoLoginie(login).getRole());
		mvc.perform(pobierz("/uprawnienia/wspolnota").session(admin).param("id", idW))
				.andExpect(model().attribute("r", Arrays.asList("admin.test")));
	}

}

package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import javax.servlet.Filter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewFilter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.util.NestedServletException;

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

/**
 * The program's own contexts (root and DispatcherServlet) with its security filter chain, behind
 * the licence gate: myFilter is left out unless a test adds it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
		@ContextConfiguration(name = "root", locations = { WebTestBase.DANE, WebTestBase.BEZPIECZENSTWO, WebTestBase.APLIKACJA }),
		@ContextConfiguration(name = "mvc", locations = WebTestBase.MVC) })
public abstract class WebTestBase {

	static final String ADRES = "adres.ulica=Krótka&adres.numerDomu=7&adres.pocztaKod=31-001&adres.pocztaMiejscowosc=Kraków&adres.miejscowosc=Kraków";

	static final String KONFIGURACJA = "file:src/main/webapp/WEB-INF/config/";
	static final String DANE = KONFIGURACJA + "data-access-config.xml", BEZPIECZENSTWO = KONFIGURACJA + "security-config.xml",
			APLIKACJA = KONFIGURACJA + "app-config.xml", MVC = KONFIGURACJA + "mvc-config.xml";

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	private Filter springSecurityFilterChain;

	@Autowired
	protected WspolnotaDAO wspolnotaDAO;

	@Autowired
	protected RokDAO rokDAO;

	protected MockMvc mvc;

	/** As web.xml joins them: the entity manager open for the whole request, then security. */
	protected Filter[] filtry() {
		OpenEntityManagerInViewFilter oemiv = new OpenEntityManagerInViewFilter();
		oemiv.setServletContext(wac.getServletContext());
		return new Filter[] { oemiv, springSecurityFilterChain };
	}

	@Before
	public void przygotujMockMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(filtry()).build();
	}

	/** A request to the DispatcherServlet, mapped at /spring/*. */
	protected static MockHttpServletRequestBuilder pobierz(String sciezka, Object... zmienne) {
		return get("/spring" + sciezka, zmienne).servletPath("/spring");
	}

	protected static MockHttpServletRequestBuilder wyslij(String sciezka, Object... zmienne) {
		return post("/spring" + sciezka, zmienne).servletPath("/spring");
	}

	/** Logs in through the login form and returns the session. */
	protected MockHttpSession zaloguj(String login, String haslo) throws Exception {
		return (MockHttpSession) mvc.perform(post("/j_spring_security_check").param("j_username", login).param("j_password", haslo))
				.andReturn().getRequest().getSession(false);
	}

	/** The seed user (ROLE_ADMINISTRATOR, ROLE_ZARZADCA). */
	protected MockHttpSession zalogujAdministratora() throws Exception {
		return zaloguj("admin.test", "test1");
	}

	/**
	 * Through the program's own screens: J10 adds a community, J05 gives the seed user every
	 * permission on it, J11 chooses it, J44 adds the given year to it and J45 chooses that year.
	 * Returns a new session of the seed user, whose principal carries both (as MyFilter would).
	 */
	protected MockHttpSession sesjaZNowaWspolnota(String nazwa, int rok) throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String unikalnaNazwa = nazwa + " " + System.nanoTime();
		mvc.perform(pobierz("/wspolnoty/dodawanie").session(sesja));
		mvc.perform(wyslij("/wspolnoty/dodawanie").session(sesja).param("nazwa", unikalnaNazwa).param("dzienNaliczen", "10")
				.param("adres.ulica", "Długa").param("adres.numerDomu", "1").param("adres.pocztaKod", "00-950")
				.param("adres.pocztaMiejscowosc", "Warszawa").param("adres.miejscowosc", "Warszawa"))
				.andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		Integer idWspolnoty = null;
		for (Wspolnota wspolnota : wspolnotaDAO.znajdzWszystkie()) {
			if (unikalnaNazwa.equals(wspolnota.getNazwa())) {
				idWspolnoty = wspolnota.getId();
			}
		}
		mvc.perform(wyslij("/uprawnienia/wspolnota").session(sesja).param("id", idWspolnoty.toString())
				.param("c", "admin.test").param("r", "admin.test").param("u", "admin.test").param("d", "admin.test").param("a", "admin.test"));
		mvc.perform(pobierz("/wspolnoty/wybor").session(sesja).param("idWspolnoty", idWspolnoty.toString()))
				.andExpect(redirectedUrl("/spring/lata/lista"));
		sesja = zalogujAdministratora();
		mvc.perform(pobierz("/lata/dodawanie").session(sesja));
		mvc.perform(wyslij("/lata/dodawanie").session(sesja).param("numer", String.valueOf(rok))).andExpect(redirectedUrl("/spring/lata/lista"));
		Integer idRoku = rokDAO.znajdz(wspolnotaDAO.znajdzPoId(idWspolnoty), rok).getId();
		mvc.perform(pobierz("/lata/wybor").session(sesja).param("idRoku", idRoku.toString()));
		return zalogujAdministratora();
	}

	/** A record of another community than the session's is refused, and the request changes nothing. */
	protected void odmowa(MockHttpServletRequestBuilder zadanie) throws Exception {
		try {
			mvc.perform(zadanie);
			fail();
		} catch (NestedServletException e) {
			assertEquals("Rekord nie należy do wspólnoty użytkownika", e.getCause().getMessage());
		}
	}

	/** J13: a new party of the group through its form (a tenant needs a login). */
	protected ResultActions nowaStrona(MockHttpSession sesja, String grupa, String nazwa, String numer, String login) throws Exception {
		mvc.perform(pobierz("/nowaStrona").session(sesja).param("grupa", grupa)).andExpect(UzytkownicyTest.widok("ewidencja/strona"))
				.andExpect(model().attributeExists("rok", "strona", "klasyDokumentowNaliczen"));
		return mvc.perform(UzytkownicyTest.pola(wyslij("/nowaStrona").session(sesja), "podmiot." + ("nazwa=" + nazwa + "&numer=" + numer + "&" + ADRES
				+ "&adres.numerLokalu=3&telefon.numer=&nip.numer=&regon.numer=&noweHaslo=abcd&login=" + login).replace("&", "&podmiot.")
				+ "&klasaDokumentuNaliczen=DokumentNLZ"));
	}

}

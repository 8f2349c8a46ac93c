package pl.ixranix.wspolnota.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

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

	static final String KONFIGURACJA = "file:src/main/webapp/WEB-INF/config/";
	static final String DANE = KONFIGURACJA + "data-access-config.xml", BEZPIECZENSTWO = KONFIGURACJA + "security-config.xml",
			APLIKACJA = KONFIGURACJA + "app-config.xml", MVC = KONFIGURACJA + "mvc-config.xml";

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	private Filter springSecurityFilterChain;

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

}

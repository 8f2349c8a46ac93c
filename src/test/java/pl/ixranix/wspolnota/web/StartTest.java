/*
 * Drives the web layer through the inherited mvc and a real application context: login and logout,
 * the manager's data form, uploading and refreshing a licence, the licence gate filter and the
 * error path of /npe. Each test gets an authenticated session from zalogujAdministratora and
 * passes it to every request, so the security context carries from one request to the next. The
 * gate test builds its own MockMvc with myFilter added, because through the shared mvc the same
 * /index request reaches index.jsp.
 */
package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.jar.Attributes;

import javax.servlet.Filter;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.util.NestedServletException;

import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.model.Licencja;
import pl.ixranix.wspolnota.model.Zarzadca;

/** J01, J02, J07, J08, J90 and the licence gate. */
public class StartTest extends WebTestBase {

	@Autowired
	private Filter myFilter;

	@Autowired
	private ZarzadcaDAO zarzadcaDAO;

	@Test
	public void j01LogowanieStronaGlownaWylogowanie() throws Exception {
		// Without a session the request is not authenticated, so it is sent to the absolute login
		// URL on localhost.
		mvc.perform(pobierz("/index")).andExpect(redirectedUrl("http://localhost/login.jsp"));
		// A wrong password for an existing login is answered with a relative redirect carrying the
		// error flag.
		mvc.perform(post("/j_spring_security_check").param("j_username", "admin.test").param("j_password", "zle"))
				.andExpect(redirectedUrl("/login.jsp?error"));
		MockHttpSession sesja = zalogujAdministratora();
		mvc.perform(pobierz("/index").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/index.jsp"));
		// Logout redirects to the login page; the next request with the same session object shows
		// that it no longer holds an authenticated user.
		mvc.perform(pobierz("/logout").session(sesja)).andExpect(redirectedUrl("/login.jsp"));
		mvc.perform(pobierz("/index").session(sesja)).andExpect(redirectedUrl("http://localhost/login.jsp"));
	}

	@Test
	public void j07DaneZarzadcy() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		mvc.perform(pobierz("/zarzadca").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/zarzadca.jsp"));
		// An empty nazwaSkrocona and a postal code without its dash ("00950") both fail binding,
		// so the form view is rendered again instead of a redirect.
		mvc.perform(wyslij("/zarzadca").session(sesja).param("nazwaSkrocona", "").param("nazwaPelna", "ABC")
				.param("adres.ulica", "Długa").param("adres.pocztaKod", "00950").param("adres.pocztaMiejscowosc", "Warszawa")
				.param("adres.miejscowosc", "Warszawa"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/zarzadca.jsp"))
				.andExpect(model().attributeHasFieldErrors("zarzadca", "nazwaSkrocona", "adres.pocztaKod"));
		// A complete form is saved and answered with a redirect back to the form's own address.
		mvc.perform(wyslij("/zarzadca").session(sesja).param("nazwaSkrocona", "ABC Zarządzanie").param("nazwaPelna", "ABC Zarządzanie Nieruchomościami")
				.param("adres.ulica", "Długa").param("adres.numerDomu", "5").param("adres.pocztaKod", "00-950")
				.param("adres.pocztaMiejscowosc", "Warszawa").param("adres.miejscowosc", "Warszawa").param("nip.numer", "123-456-32-18"))
				.andExpect(redirectedUrl("/spring/zarzadca"));
		Zarzadca zarzadca = zarzadcaDAO.znajdz();
		assertEquals("ABC Zarządzanie", zarzadca.getNazwaSkrocona());
		// The NIP is posted with dashes and read back as digits only, so the dashes are gone by
		// the time it is stored.
		assertEquals("1234563218", zarzadca.getNip().getNumer());
	}

	@Test
	public void j08LicencjaWczytanieIOdswiezenie() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		// The multipart part must be named xmlFile, and a plain-text body is answered with r=blad.
		// The URL carries its /spring prefix, so servletPath tells the mock which part is the
		// servlet mapping.
		mvc.perform(fileUpload("/spring/licencja").file(new MockMultipartFile("xmlFile", "zly.txt", "text/plain", "to nie XML".getBytes()))
				.servletPath("/spring").session(sesja)).andExpect(redirectedUrl("/spring/licencja?r=blad"));
		// Properties-format XML with program, client, date, unit-count and signature entries; the
		// assertions below show it reads as a demo licence with a valid program, date and unit
		// count.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">"
				+ "<properties><entry key=\"program\">TT-Wspólnoty</entry><entry key=\"klient\">_DEMO_</entry>"
				+ "<entry key=\"data\">2099-01-01</entry><entry key=\"liczbaLokali\">100</entry><entry key=\"sign\">AAAA</entry></properties>";
		// The upload is accepted with r=ok even though its signature is reported as invalid below,
		// so storing a licence does not wait for the signature check.
		mvc.perform(fileUpload("/spring/licencja").file(new MockMultipartFile("xmlFile", "licencja.xml", "text/xml", xml.getBytes("UTF-8")))
				.servletPath("/spring").session(sesja)).andExpect(redirectedUrl("/spring/licencja?r=ok"));
		// The licence is taken from the page's model so that each validity flag can be checked on
		// its own.
		Licencja licencja = (Licencja) mvc.perform(pobierz("/licencja").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/licencja.jsp"))
				.andReturn().getModelAndView().getModel().get("licencja");
		assertTrue(licencja.isProgramPoprawny() && licencja.isDemo() && licencja.isDataPoprawna() && licencja.isLiczbaLokaliPoprawna());
		assertFalse("no key signs for the trust store's certificate", licencja.isPodpisPoprawny());
		// Refreshing the stored licence ends with r=blad in this setup.
		mvc.perform(pobierz("/licencja/odswiez").session(sesja)).andExpect(redirectedUrl("/spring/licencja?r=blad"));
	}

	@Test
	public void bramkaLicencjiPrzepuszczaTylkoLicencjeIZarzadce() throws Exception {
		MockMvc zBramka = MockMvcBuilders.webAppContextSetup(wac).addFilters(filtry()).addFilter(myFilter, "/spring/*").build();
		MockHttpSession sesja = zalogujAdministratora();
		// Behind the gate, the index and manifest pages are sent to the licence page, while the
		// licence and zarzadca pages still render.
		zBramka.perform(pobierz("/index").session(sesja)).andExpect(redirectedUrl("/spring/licencja"));
		zBramka.perform(pobierz("/manifest").session(sesja)).andExpect(redirectedUrl("/spring/licencja"));
		zBramka.perform(pobierz("/licencja").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/licencja.jsp"));
		zBramka.perform(pobierz("/zarzadca").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/zarzadca.jsp"));
	}

	@Test
	public void j90Npe() throws Exception {
		try {
			// fail() throws an AssertionError, which the catch below does not take, so the test
			// fails if perform returns normally; the handler's NullPointerException reaches the
			// test wrapped in NestedServletException.
			mvc.perform(pobierz("/npe").session(zalogujAdministratora()));
			fail();
		} catch (NestedServletException e) {
			assertTrue(e.getCause() instanceof NullPointerException);
		}
	}

}

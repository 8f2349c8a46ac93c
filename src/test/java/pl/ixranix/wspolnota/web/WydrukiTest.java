package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Wydruk;

/** J09: print templates, the base ones and the communities' copies, and the marker help pages. */
public class WydrukiTest extends WebTestBase {

	@Autowired
	private SzablonWydrukuDAO szablonWydrukuDAO;

	@Test
	public void j09SzablonyWspolnotIPodstawowe() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Wydruki", 2024);
		List<?> podstawowe = (List<?>) mvc.perform(pobierz("/wydruki/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydruki.jsp"))
				.andReturn().getModelAndView().getModel().get("listaSzablonow");
		assertEquals(Wydruk.values().length, podstawowe.size());

		SzablonWydruku szablon = (SzablonWydruku) mvc.perform(pobierz("/wydruki/edycja/SALDA").session(sesja))
				.andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydrukiEdycja.jsp")).andReturn().getModelAndView().getModel().get("szablonWydruku");
		mvc.perform(pobierz("/wydruki/edycja/SALDA").session(sesja).param("idSzablonu", szablon.getId().toString()));
		mvc.perform(wyslij("/wydruki/edycja/SALDA").session(sesja).param("naglowek", "$wspolnota.nazwa").param("tytul", "Salda kont na $data")
				.param("podsumowanie", "").param("stopka", "").param("idSzablonow", szablon.getId().toString()))
				.andExpect(redirectedUrl("/spring/wydruki/edycja/SALDA"));
		assertEquals("Salda kont na $data", szablonWydrukuDAO.znajdzPoId(szablon.getId()).getTytul());

		mvc.perform(pobierz("/wydruki/edycja/podstawowe/ZALICZKA").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydrukiPodstawoweEdycja.jsp"));
		mvc.perform(wyslij("/wydruki/edycja/podstawowe/ZALICZKA").session(sesja).param("tytul", "Zawiadomienie"))
				.andExpect(redirectedUrl("/spring/wydruki/edycja/podstawowe/ZALICZKA"));
		assertEquals("Zawiadomienie", szablonWydrukuDAO.znajdzPodstawowy(Wydruk.ZALICZKA).getTytul());
	}

	@Test
	public void j09BledneZadania() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		mvc.perform(pobierz("/wydruki/edycja/SALDO").session(sesja)).andExpect(status().isBadRequest());
		mvc.perform(pobierz("/wydruki/edycja/podstawowe/SALDA").session(sesja));
		mvc.perform(wyslij("/wydruki/edycja/SALDA").session(sesja).param("tytul", "x")).andExpect(status().isBadRequest());
	}

	@Test
	public void j09Znaczniki() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		for (Wydruk wydruk : Wydruk.values()) {
			mvc.perform(pobierz("/wydruki/znaczniki/" + wydruk).session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/znaczniki/" + wydruk + ".jsp"));
			assertTrue(new java.io.File("src/main/webapp/WEB-INF/jsp/znaczniki/" + wydruk + ".jsp").isFile());
		}
	}

}

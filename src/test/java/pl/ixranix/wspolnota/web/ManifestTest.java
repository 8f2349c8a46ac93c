/*
 * Checks the manifest page. The web root is target/manifest, and the context hierarchy is
 * redeclared with inheritLocations = false so only the listed root and mvc configurations load. An
 * administrator's request to /manifest must forward to manifest.jsp with the expected title,
 * version and build date in the "attributes" model entry.
 */
package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.jar.Attributes;

import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.web.WebAppConfiguration;

/** J02: the manifest the build writes for the war (target/manifest holds it before packaging). */
@WebAppConfiguration("target/manifest")
@ContextHierarchy({ @ContextConfiguration(name = "root", locations = { WebTestBase.DANE, WebTestBase.BEZPIECZENSTWO, WebTestBase.APLIKACJA }, inheritLocations = false),
		@ContextConfiguration(name = "mvc", locations = WebTestBase.MVC, inheritLocations = false) })
public class ManifestTest extends WebTestBase {

	@Test
	public void j02Manifest() throws Exception {
		Attributes atrybuty = (Attributes) mvc.perform(pobierz("/manifest").session(zalogujAdministratora()))
				.andExpect(forwardedUrl("/WEB-INF/jsp/manifest.jsp")).andReturn().getModelAndView().getModel().get("attributes");
		assertEquals("Wspolnota", atrybuty.getValue(Attributes.Name.IMPLEMENTATION_TITLE));
		assertEquals("1.0", atrybuty.getValue(Attributes.Name.IMPLEMENTATION_VERSION));
		// Only the date's yyyy-MM-dd form is checked, not its value.
		assertTrue(atrybuty.getValue("Implementation-Build-Date").matches("\\d{4}-\\d{2}-\\d{2}"));
	}

}

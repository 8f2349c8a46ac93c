/*
 * Shows build information from the web application's manifest. On the first request the main
 * attributes of /META-INF/MANIFEST.MF are read through the servlet context and kept in a static
 * field shared by all requests. Each request then puts them into the model together with the three
 * attribute-name keys the view uses to look up title, version and build date.
 */
package pl.ixranix.wspolnota.web;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ManifestController {

	private static Attributes.Name IMPLEMENTATION_TITLE = Attributes.Name.IMPLEMENTATION_TITLE;
	private static Attributes.Name IMPLEMENTATION_VERSION = Attributes.Name.IMPLEMENTATION_VERSION;
	/**
	 * Attributes.Name has no constant for a build date, so a custom header name is created.
	 */
	private static Attributes.Name IMPLEMENTATION_BUILD_DATE = new Attributes.Name("Implementation-Build-Date");

	@Autowired
	private ServletContext servletContext;

	private static Attributes attributes;

	@RequestMapping("/manifest")
	public String get(Model model) throws IOException {

		if (attributes == null) {
			try (InputStream inputStream = servletContext.getResourceAsStream("/META-INF/MANIFEST.MF")) {
				Manifest manifest = new Manifest(inputStream);
				attributes = manifest.getMainAttributes();
			}
		}

		model.addAttribute("IMPLEMENTATION_TITLE", IMPLEMENTATION_TITLE);
		model.addAttribute("IMPLEMENTATION_VERSION", IMPLEMENTATION_VERSION);
		model.addAttribute("IMPLEMENTATION_BUILD_DATE", IMPLEMENTATION_BUILD_DATE);
		model.addAttribute("attributes", attributes);

		return "jsp/manifest";
	}

}

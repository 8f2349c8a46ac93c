/*
 * Serves a GET that streams a BIRT report for one Strona as a downloadable file, in the format
 * named in the path. The user's current year and the Strona are loaded first, and the Strona's
 * community goes through SecurityContextUtils.sprawdzWspolnote before the response is touched.
 * Header, title, summary and footer texts come from the community's KARTOTEKA_KSIEGOWA print
 * template, evaluated with Velocity. They reach the report through the app context together with
 * the year entity, while report parameters pick the year, the closing month and the Strona. The
 * task is closed in a finally block, whether rendering succeeds or throws.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.context.Context;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping(value = {"/raporty/kartoteka/{idStrony}/{format}"})
public class KartotekaKsiegowaRaportController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ServletContext servletContext;
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private RokDAO rokDAO;
	@Autowired
	private ReportEngineBean reportEngineBean;
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private SzablonWydrukuDAO szablonWydrukuDAO;
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private ZarzadcaDAO zarzadcaDAO;

	@RequestMapping(method = RequestMethod.GET)
	public void drukujKartotekeKsiegowa(@PathVariable("idStrony") Integer idStrony,
			@PathVariable("format") String format, HttpServletResponse response)
			throws BirtException, Exception {
		// The year is loaded by the id of the year held on the logged-in user. The loaded entity
		// then supplies the app-context year, the rok parameter and the default unclosed month.
		Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
		Strona strona = stronaDAO.znajdzPoId(idStrony);
		// Placed before any header is added or the output stream is opened, so whatever this check
		// does on failure happens before a download has started.
		SecurityContextUtils.sprawdzWspolnote(strona.getWspolnota());
		// Spaces in the party name become underscores and other characters are kept. For example,
		// a party named "Jan Kowalski" with format pdf gives
		// kartoteka_ksiegowa_Jan_Kowalski_<today as formatted by DateUtils>.pdf.
		response.addHeader("Content-Disposition",
				String.format("attachment; filename=kartoteka_ksiegowa_%s_%s.%s;",
						strona.getPodmiot().getNazwa().replace(" ", "_"),
						DateUtils.format(DateUtils.dzis()),
						format));
		IReportEngine reportEngine = reportEngineBean.getReportEngine();
		response.setContentType(reportEngine.getMIMEType(format));
		// The design file is resolved to a path on disk inside the deployed web application.
		IReportRunnable runnable = reportEngine.openReportDesign(servletContext.getRealPath("/raporty/kartotekaKsiegowa.rptdesign"));
		IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
		try {
		runAndRenderTask.setLocale(new Locale("pl", "PL"));
		RenderOption options = new RenderOption();
		// The format is trimmed and upper-cased for the renderer, so " pdf" becomes "PDF". The
		// MIME type and file name above still use the raw path value.
		options.setOutputFormat(format.trim().toUpperCase());
		// The report is written straight into the servlet response, so no body can be sent after
		// this point.
		options.setOutputStream(response.getOutputStream());
		runAndRenderTask.setRenderOption(options);
		Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
		// The template is chosen by print type and community, and all four of its texts are
		// evaluated below.
		SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.KARTOTEKA_KSIEGOWA, wspolnota);
		Zarzadca zarzadca = zarzadcaDAO.znajdz();
		// Templates can refer to zarzadca, uzytkownik, wspolnota, strona and data.
		Context velocityContext = VelocityUtils.createContext();
		velocityContext.put("zarzadca", zarzadca);
		velocityContext.put("uzytkownik", uzytkownik);
		velocityContext.put("wspolnota", wspolnota);
		velocityContext.put("strona", strona);
		velocityContext.put("data", DateUtils.dzis());

		// The app context carries Java objects to the report: the year entity and the four
		// already-evaluated texts.
		Map<String, Object> appContext = new HashMap<String, Object>();
		appContext.put("rok", rok);
		appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
		appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
		appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
		appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));

		runAndRenderTask.setAppContext(appContext);

		// The year id comes from the reloaded user. The closing month is the number of the year's
		// default unclosed month.
		runAndRenderTask.setParameterValue("idRoku", uzytkownik.getRok().getId());
		runAndRenderTask.setParameterValue("numerMiesiacaDo", rok.getDomyslnyNiezamknietyMiesiac().getNumer());
		runAndRenderTask.setParameterValue("rok", rok);
		runAndRenderTask.setParameterValue("idStrony", strona.getId());

		// Generation and rendering happen in this single call, into the stream set on the render
		// options.
		runAndRenderTask.run();
		} finally {
			runAndRenderTask.close();
		}
	}
}

/*
 * Serves the settlements report. A GET puts the user's current year into the model and returns the
 * rozliczenia form view. A POST takes a month range and a format and renders rozliczenia.rptdesign
 * straight into the response. Header and footer come from the community's ROZLICZENIA template,
 * evaluated with Velocity against manager, user and community. They are passed as plain report
 * parameters, alongside the year id and the two month numbers. Errors are logged and rethrown, and
 * the task is always closed.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.context.Context;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping(value = "/raporty/rozliczenia")
public class RozliczeniaRaportController {

	private final Logger logger = LoggerFactory.getLogger(RozliczeniaRaportController.class);

	@Autowired
	private ReportEngineBean reportEngineBean;
	@Autowired
	private ServletContext servletContext;
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private RokDAO rokDAO;
	@Autowired
	private SzablonWydrukuDAO szablonWydrukuDAO;
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private ZarzadcaDAO zarzadcaDAO;

	@RequestMapping(method = RequestMethod.GET)
	public String get(Model model) {
		// The year is reloaded by id, so the view gets the stored entity rather than the object
		// held on the session user.
		Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
		model.addAttribute("rok", rok);

		return "jsp/raporty/rozliczenia";
	}

	@RequestMapping(method = RequestMethod.POST)
	public void post(@RequestParam("numerMiesiacaOd") Integer numerMiesiacaOd,
			@RequestParam("numerMiesiacaDo") Integer numerMiesiacaDo,
			@RequestParam("format") String format,
			HttpServletResponse response) throws Exception {

		// %02d pads each month to two digits, so months 1 to 12 with format pdf give
		// rozliczenia_01-12.pdf.
		response.addHeader("Content-Disposition", String.format("attachment; filename=rozliczenia_%02d-%02d.%s;", numerMiesiacaOd, numerMiesiacaDo, format));
		IReportEngine reportEngine = reportEngineBean.getReportEngine();
		response.setContentType(reportEngine.getMIMEType(format));
		String reportPath = servletContext.getRealPath("/raporty/rozliczenia.rptdesign");
		IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
		IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
		// Polish locale for whatever the design formats by locale.
		runAndRenderTask.setLocale(new Locale("pl", "PL"));

		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
		// The user is looked up by login here, and the year id passed below is taken from this
		// stored record.
		Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoLoginie(SecurityContextUtils.getUzytkownik().getLogin());
		// Only the header and footer of this template are used by this report.
		SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.ROZLICZENIA, wspolnota);
		Zarzadca zarzadca = zarzadcaDAO.znajdz();
		Context velocityContext = VelocityUtils.createContext();
		velocityContext.put("zarzadca", zarzadca);
		velocityContext.put("uzytkownik", uzytkownik);
		velocityContext.put("wspolnota", wspolnota);

		// The evaluated texts go in as report parameters named naglowek and stopka rather than
		// through an app context.
		runAndRenderTask.setParameterValue("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
		runAndRenderTask.setParameterValue("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));

		runAndRenderTask.setParameterValue("idRoku", uzytkownik.getRok().getId());
		// Month bounds are passed through exactly as received.
		runAndRenderTask.setParameterValue("numerMiesiacaOd", numerMiesiacaOd);
		runAndRenderTask.setParameterValue("numerMiesiacaDo", numerMiesiacaDo);
		RenderOption options = new RenderOption();
		// The format is passed unchanged, as in the file name and MIME lookup above.
		options.setOutputFormat(format);
		options.setOutputStream(response.getOutputStream());
		runAndRenderTask.setRenderOption(options);
		try {
			runAndRenderTask.run();
		} catch (Exception e) {
			logger.error("Blad generowania raportu rozliczen", e);
			// After logging, the exception is rethrown so the request still fails, and the finally
			// block closes the task.
			throw e;
		} finally {
			runAndRenderTask.close();
		}
	}
}

/*
 * Serves the turnover report: a GET returns the jsp/raporty/obroty form view, and a POST renders
 * obroty.rptdesign into the response in the requested format. The year comes from the logged-in
 * user, and its id is the only report parameter. Rendering errors are logged and rethrown, and the
 * task is closed in every case.
 */
package pl.ixranix.wspolnota.web.raporty;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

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

import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping(value = "/raporty/obroty")
public class ObrotyRaportController {

	private final Logger logger = LoggerFactory.getLogger(ObrotyRaportController.class);

	@Autowired
	private ReportEngineBean reportEngineBean;
	@Autowired
	private ServletContext servletContext;

	@RequestMapping(method = RequestMethod.GET)
	public String get(Model model) {
		return "jsp/raporty/obroty";
	}

	@RequestMapping(method = RequestMethod.POST)
	public void post(@RequestParam("format") String format, HttpServletResponse response) throws Exception {
		// The year is taken as held on the session user, without a reload.
		Rok rok = SecurityContextUtils.getUzytkownik().getRok();


		// %4d left-pads numbers shorter than four digits with spaces, so 7 gives "   7". The
		// format is appended unchanged as the extension.
		response.addHeader("Content-Disposition", String.format("attachment; filename=obroty_%4d.%s;", rok.getNumer(), format));
		IReportEngine reportEngine = reportEngineBean.getReportEngine();
		response.setContentType(reportEngine.getMIMEType(format));
		String reportPath = servletContext.getRealPath("/raporty/obroty.rptdesign");
		IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
		IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
		runAndRenderTask.setParameterValue("idRoku", rok.getId());
		RenderOption options = new RenderOption();
		// The format goes to the renderer exactly as posted, unlike the trimmed, upper-cased form
		// used for the account-card report.
		options.setOutputFormat(format);
		options.setOutputStream(response.getOutputStream());
		runAndRenderTask.setRenderOption(options);
		try {
			runAndRenderTask.run();
		} catch (Exception e) {
			logger.error("Report rendering failed", e);
			// Rethrowing after logging lets the failure still reach Spring, and the finally block
			// still closes the task.
			throw e;
		} finally {
			runAndRenderTask.close();
		}
	}
}

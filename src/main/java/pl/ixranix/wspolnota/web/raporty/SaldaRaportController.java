/*
 * One GET handler serves both the balances form and its download. It filters the accounts of the
 * user's current-year chart of accounts to those between two optional numbers, compared with
 * StringComparator2, and sorts them. With no format it returns the salda view with the plan and
 * the filtered accounts. With a format it streams salda.rptdesign, passing the filtered list, the
 * community and the four Velocity-evaluated template texts through the app context. No report
 * parameters are set, and the method returns null once the response has been written.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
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
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.StringComparator2;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping(value = "/raporty/salda")
public class SaldaRaportController {

	private final Logger logger = LoggerFactory.getLogger(SaldaRaportController.class);

	@Autowired
	private ServletContext servletContext;
	@Autowired
	private PlanKontDAO planKontDAO;
	@Autowired
	private ReportEngineBean reportEngineBean;
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private SzablonWydrukuDAO szablonWydrukuDAO;
	@Autowired
	private ZarzadcaDAO zarzadcaDAO;

	@RequestMapping(method = RequestMethod.GET)
	public String get(@RequestParam(value = "nrKontaOd", required = false) String nrKontaOd,
			@RequestParam(value = "nrKontaDo", required = false) String nrKontaDo,
			@RequestParam(value = "format", required = false) String format,
			HttpServletResponse response, Model model) throws Exception {

		// The chart of accounts is the one for the year held on the session user.
		PlanKont planKont = planKontDAO.znajdzDlaRoku(SecurityContextUtils.getUzytkownik().getRok());
		List<Konto> konta = new ArrayList<>();
		StringComparator2 cmp = new StringComparator2();
		for (Konto konto : planKont.getKonta()){
			// A missing or empty bound means no limit on that side, and both bounds are inclusive.
			// With nrKontaOd "200" and no nrKontaDo, every account whose number StringComparator2
			// ranks at or above "200" is kept.
			boolean kontoJestOd = StringUtils.isEmpty(nrKontaOd) || cmp.compare(konto.getNumer(), nrKontaOd) >= 0;
			boolean kontoJestDo = StringUtils.isEmpty(nrKontaDo) || cmp.compare(konto.getNumer(), nrKontaDo) <= 0;
			if (kontoJestOd && kontoJestDo){
				konta.add(konto);
			}
		}
		// The list is sorted by Konto's own natural ordering, not by StringComparator2.
		Collections.sort(konta);

		// Only a missing format shows the form. Any supplied value, even an empty string, takes
		// the report path.
		if (format == null) {
			model.addAttribute("planKont", planKont);
			model.addAttribute("konta", konta);
			return "jsp/raporty/salda";
		}

		// For example, format pdf gives salda_<today as formatted by DateUtils>.pdf.
		response.addHeader("Content-Disposition", String.format("attachment; filename=salda_%s.%s;",
				DateUtils.format(DateUtils.dzis()),
				format));

		IReportEngine reportEngine = reportEngineBean.getReportEngine();
		response.setContentType(reportEngine.getMIMEType(format));
		IReportRunnable runnable = reportEngine.openReportDesign(servletContext.getRealPath("/raporty/salda.rptdesign"));
		IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
		try {
		runAndRenderTask.setLocale(new Locale("pl", "PL"));

		RenderOption options = new RenderOption();
		// The format goes to the renderer unchanged.
		options.setOutputFormat(format);
		options.setOutputStream(response.getOutputStream());
		runAndRenderTask.setRenderOption(options);

		Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
		SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.SALDA, wspolnota);
		Zarzadca zarzadca = zarzadcaDAO.znajdz();

		Context velocityContext = VelocityUtils.createContext();
		velocityContext.put("zarzadca", zarzadca);
		velocityContext.put("uzytkownik", uzytkownik);
		velocityContext.put("wspolnota", wspolnota);
		velocityContext.put("data", DateUtils.dzis());
		// The raw bounds, possibly null, are visible to templates as kontoOd and kontoDo.
		velocityContext.put("kontoOd", nrKontaOd);
		velocityContext.put("kontoDo", nrKontaDo);

		Map<String, Object> appContext = new HashMap<String, Object>();
		appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
		appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
		appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
		appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
		// The same filtered, sorted list that the form would show is handed to the report.
		appContext.put("konta", konta);
		appContext.put("wspolnota", wspolnota);

		runAndRenderTask.setAppContext(appContext);
		runAndRenderTask.run();
		} finally {
			runAndRenderTask.close();
		}

		// A null view name from a handler that takes an HttpServletResponse tells Spring MVC the
		// response is already handled, so no view is rendered after the report.
		return null;
	}
}

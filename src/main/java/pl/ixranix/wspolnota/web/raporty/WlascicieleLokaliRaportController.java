/*
 * Produces a list of flat owners for the session user's community. A plain GET shows a JSP page. A
 * GET with the format as the last path segment streams a BIRT report of all the community's flats
 * as an attachment. Before rendering, parent-object names are set on each flat. The report's
 * header, title, summary and footer come from the community's WLASCICIELE_LOKALI print template,
 * evaluated with Velocity.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping("/raporty/wlascicieleLokali")
public class WlascicieleLokaliRaportController {
    
    private final Logger logger = LoggerFactory.getLogger(WlascicieleLokaliRaportController.class);
    @Autowired
    private ServletContext servletContext;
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
    
    /**
     * Returns only the page view; no data is loaded for it here.
     */
    @RequestMapping(method = RequestMethod.GET)
    public String get() {
        return "jsp/raporty/wlascicieleLokali";
    }
    
    /**
     * The format is taken from the path, e.g. /raporty/wlascicieleLokali/pdf; the void return with
     * the response written directly means no view is rendered.
     */
    @RequestMapping(value = "/{format}", method = RequestMethod.GET)
    public void drukuj(HttpServletResponse response, HttpServletRequest request, @PathVariable("format") String format) throws Exception {
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        // The flats come from the community entity, and each gets its parent names set before the
        // report reads the list.
        List<Lokal> lokale = wspolnota.getLokaleWeWspolnocie();
        for (Lokal lokal : lokale) {
            lokal.setNazwyObiektowNadrzednych();
        }
        // The file name carries today's date and the raw format, e.g.
        // wlasciciele_lokali_<today>.pdf.
        response.addHeader("Content-Disposition", String.format("attachment; filename=wlasciciele_lokali_%s.%s;", DateUtils.format(DateUtils.dzis()), format));
        IReportEngine reportEngine = reportEngineBean.getReportEngine();
        // The MIME type is looked up with the format as given, while the render option below uses
        // it trimmed and uppercased.
        response.setContentType(reportEngine.getMIMEType(format));
        IReportRunnable runnable = reportEngine.openReportDesign(servletContext.getRealPath("/raporty/wlascicieleLokali.rptdesign"));
        IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
        // The finally clause closes the task even when rendering throws.
        try {
        runAndRenderTask.setLocale(new Locale("pl", "PL"));
        RenderOption options = new RenderOption();
        options.setOutputFormat(format.trim().toUpperCase());
        options.setOutputStream(response.getOutputStream());
        runAndRenderTask.setRenderOption(options);
        // The user is reloaded by the id from the security context, so the templates see the
        // stored entity.
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.WLASCICIELE_LOKALI, wspolnota);
        Zarzadca zarzadca = zarzadcaDAO.znajdz();
        Context velocityContext = VelocityUtils.createContext();
        velocityContext.put("zarzadca", zarzadca);
        velocityContext.put("uzytkownik", uzytkownik);
        velocityContext.put("wspolnota", wspolnota);
        velocityContext.put("data", DateUtils.dzis());
        // The year is taken from the session user object, not reloaded.
        velocityContext.put("rok", SecurityContextUtils.getUzytkownik().getRok());
        // The BIRT design reads the evaluated template texts, the flat list and the community
        // through this map.
        Map<String, Object> appContext = new HashMap<>();
        appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
        appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
        appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
        appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
        appContext.put("lokale", lokale);
        appContext.put("wspolnota", wspolnota);
        runAndRenderTask.setAppContext(appContext);
        runAndRenderTask.run();
        } finally {
            runAndRenderTask.close();
        }
    }
    
}

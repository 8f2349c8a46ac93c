/*
 * Produces a report over a date range with a multiplier and a minimum taken from a form. The GET
 * handler fills a Zaleglosci object with defaults from the user's year and shows the JSP. The POST
 * handler binds the submitted form and evaluates the header and footer of the community's print
 * template through Velocity. It passes them with the form values as named BIRT report parameters,
 * streaming the rendered document into the response.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.math.BigDecimal;
import java.sql.Date;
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
import org.springframework.web.bind.annotation.ModelAttribute;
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
@RequestMapping("/raporty/zaleglosci")
public class ZaleglosciController {

    private final Logger logger = LoggerFactory.getLogger(ZaleglosciController.class);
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
        // The year is reloaded through RokDAO using the id of the session year, and its first and
        // last day become the default range.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());

        Zaleglosci zaleglosci = new Zaleglosci();
        zaleglosci.setDataOd(rok.getPierwszyDzien());
        zaleglosci.setDataDo(rok.getOstatniDzien());
        // Multiplier and minimum both start at zero as form defaults.
        zaleglosci.setMnoznik(BigDecimal.ZERO);
        zaleglosci.setMinimum(BigDecimal.ZERO);

        model.addAttribute("zaleglosci", zaleglosci);

        return "jsp/raporty/zaleglosci";
    }

    /**
     * format is a required parameter, so Spring rejects a POST without it before this method runs;
     * the bound Zaleglosci carries the submitted range, multiplier and minimum.
     */
    @RequestMapping(method = RequestMethod.POST)
    public void post(@ModelAttribute("zaleglosci") Zaleglosci zaleglosci, @RequestParam("format") String format, HttpServletResponse response) throws Exception {
        // With format pdf the attachment is named zaleglosci.pdf.
        response.addHeader("Content-Disposition", String.format("attachment; filename=zaleglosci.%s;", format));
        IReportEngine reportEngine = reportEngineBean.getReportEngine();
        response.setContentType(reportEngine.getMIMEType(format));
        String reportPath = servletContext.getRealPath("/raporty/zaleglosci.rptdesign");
        IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
        IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
        // The try covers all preparation after task creation, so the task is closed whichever step
        // fails.
        try {
        runAndRenderTask.setLocale(new Locale("pl", "PL"));

        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        // Here the user is loaded by the login held in the security context.
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoLoginie(SecurityContextUtils.getUzytkownik().getLogin());

        // The template of print kind ZALICZKI for the current community is used, and only its
        // header and footer are read.
        SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.ZALICZKI, wspolnota);
        Zarzadca zarzadca = zarzadcaDAO.znajdz();

        Context velocityContext = VelocityUtils.createContext();
        velocityContext.put("zarzadca", zarzadca);
        velocityContext.put("uzytkownik", uzytkownik);
        velocityContext.put("wspolnota", wspolnota);
        // Header and footer are evaluated with the manager, user and community and handed over as
        // report parameters rather than app-context entries.
        runAndRenderTask.setParameterValue("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
        runAndRenderTask.setParameterValue("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));

        runAndRenderTask.setParameterValue("idWspolnoty", wspolnota.getId());
        // Both form dates become java.sql.Date values with the same millisecond time; a null date
        // in the form makes getTime throw NullPointerException here.
        runAndRenderTask.setParameterValue("dataOd", new Date(zaleglosci.getDataOd().getTime()));
        runAndRenderTask.setParameterValue("dataDo", new Date(zaleglosci.getDataDo().getTime()));
        runAndRenderTask.setParameterValue("mnoznik", zaleglosci.getMnoznik());
        runAndRenderTask.setParameterValue("minimum", zaleglosci.getMinimum());

        RenderOption options = new RenderOption();
        // The format goes to the render option exactly as sent, without trimming or case change.
        options.setOutputFormat(format);
        options.setOutputStream(response.getOutputStream());
        runAndRenderTask.setRenderOption(options);

        // The inner catch logs the failure with its stack trace and rethrows the same exception,
        // so the caller still sees it and the outer finally still closes the task.
        try {
            runAndRenderTask.run();
        } catch (Exception e) {
            logger.error("Report rendering failed", e);
            throw e;
        }
        } finally {
            runAndRenderTask.close();
        }
    }
}

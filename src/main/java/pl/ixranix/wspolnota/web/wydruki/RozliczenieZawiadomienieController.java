/*
 * Renders a single settlement through the same rozliczenie design that the batch controller uses,
 * streaming it straight into the response. The GET handler reloads the user and community, picks
 * the ROZLICZENIE template and loads the settlement. It then passes the community reached through
 * the settlement's party to SecurityContextUtils.sprawdzWspolnote. Only the header and footer
 * fragments are evaluated. Together with the settlement they form the app context the design
 * reads, and the task is closed in a finally block.
 */
package pl.ixranix.wspolnota.web.wydruki;

import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static pl.ixranix.wspolnota.utils.VelocityUtils.createContext;
import static pl.ixranix.wspolnota.utils.VelocityUtils.evaluate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.RozliczenieDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/wydruki/rozliczenia/{idRozliczenia}")
public class RozliczenieZawiadomienieController {

    private final Logger logger = LoggerFactory.getLogger(RozliczenieZawiadomienieController.class);

    @Autowired
    private ReportEngineBean reportEngineBean;

    @Autowired
    private ServletContext servletContext;

    @Autowired
    private WspolnotaDAO wspolnotaDAO;

    @Autowired
    private RozliczenieDAO rozliczenieDAO;

    @Autowired
    private SzablonWydrukuDAO szablonWydrukuDAO;

    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    @Autowired
    private ZarzadcaDAO zarzadcaDAO;

    @RequestMapping(method = GET)
    public void wydrukujRaport(@PathVariable("idRozliczenia") Integer idRozliczenia, @RequestParam("format") String format, HttpServletResponse response) throws Exception {
        // The header is added before any body is written. idRozliczenia 42 with format "pdf" gives
        // "rozliczenie_42.pdf".
        response.addHeader("Content-Disposition", String.format("attachment; filename=rozliczenie_%d.%s;", idRozliczenia, format));
        IReportEngine reportEngine = reportEngineBean.getReportEngine();
        String reportPath = servletContext.getRealPath("/wydruki/rozliczenie.rptdesign");
        IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
        // The task is created outside the try, so the finally never sees an unassigned task.
        IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
        try {
            runAndRenderTask.setLocale(new Locale("pl", "PL"));
            Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
            Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
            SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.ROZLICZENIE, wspolnota);
            Rozliczenie rozliczenie = rozliczenieDAO.znajdzPoId(idRozliczenia);
            // The check is applied to the community reached via getStrona. If getStrona returns
            // null, the chained call throws NullPointerException before any rendering.
            SecurityContextUtils.sprawdzWspolnote(rozliczenie.getStrona().getWspolnota());
            Zarzadca zarzadca = zarzadcaDAO.znajdz();
            // The context keys match those in the batch controller, so the same stored template
            // produces the same header and footer text in both prints.
            Context velocityContext = createContext();
            velocityContext.put("zarzadca", zarzadca);
            velocityContext.put("uzytkownik", uzytkownik);
            velocityContext.put("wspolnota", wspolnota);
            Map<String, Object> appContext = new HashMap<>();
            appContext.put("naglowek", evaluate(velocityContext, szablonWydruku.getNaglowek()));
            appContext.put("stopka", evaluate(velocityContext, szablonWydruku.getStopka()));
            // The app-context keys must stay in step with RozliczeniaZawiadomienieController,
            // because both feed the same report design.
            appContext.put("rozliczenie", rozliczenie);
            runAndRenderTask.setAppContext(appContext);
            RenderOption options = new RenderOption();
            options.setOutputFormat(format);
            // The report is written directly to the response, with no per-item buffering or
            // merging.
            options.setOutputStream(response.getOutputStream());
            runAndRenderTask.setRenderOption(options);
            runAndRenderTask.run();
        } finally {
            // The task is closed even if loading, the check or rendering throws.
            runAndRenderTask.close();
        }
    }
}

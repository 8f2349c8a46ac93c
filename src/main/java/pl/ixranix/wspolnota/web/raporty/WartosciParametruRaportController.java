/*
 * Reports the values of one chosen parameter for one month across every object of the session
 * user's community. Two model-attribute methods put the list of all parameters and the user's year
 * in the model for the selection form on every request. When both ids are given, the GET handler
 * walks the community structure. For each object it collects the direct and the recursive
 * parameter value, and it gathers the Lokal objects among them. These go to the JSP model and, if
 * a format is also given, into a BIRT report rendered into the response as an attachment.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.dao.parametry.AbstrakcyjnyParametrDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping("/raporty/wartosciParametru")
public class WartosciParametruRaportController {

    private final Logger logger = LoggerFactory.getLogger(WartosciParametruRaportController.class);
    @Autowired
    private AbstrakcyjnyParametrDAO abstrakcyjnyParametrDAO;
    @Autowired
    private RokDAO rokDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;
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
    @Autowired
    private ServletContext servletContext;

    /**
     * Runs before each handler, so the parameter choice list is in the model even when no report
     * is requested.
     */
    @ModelAttribute("parametry")
    public List<AbstrakcyjnyParametr> przygotujParametry() {
        return abstrakcyjnyParametrDAO.znajdzWszystkie();
    }

    /**
     * The year is reloaded by the id of the session user's year, so the view gets the stored
     * entity.
     */
    @ModelAttribute("rok")
    public Rok przygotujRok() {
        return rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get(@RequestParam(value = "idParametru", required = false) Integer idParametru, @RequestParam(value = "idMiesiaca", required = false) Integer idMiesiaca, @RequestParam(value = "format", required = false) String format, HttpServletResponse response, Model model) throws Exception {
        // If either id is missing, only the selection form is shown; a format without both ids is
        // ignored.
        if (idParametru != null && idMiesiaca != null) {
            AbstrakcyjnyParametr parametr = abstrakcyjnyParametrDAO.znajdzPoId(idParametru);
            Miesiac miesiac = miesiacDAO.znajdzPoId(idMiesiaca);
            List<Lokal> lokale = new ArrayList<>();
            // Keys are the structure's objects; a null value marks an object with no direct value
            // for this parameter and month.
            Map<AbstrakcyjnyObiekt, BigDecimal> wartosciParametrow = new HashMap<>();
            // Holds the result of the recursive lookup per object, kept beside the direct value so
            // both are available to the view.
            Map<AbstrakcyjnyObiekt, BigDecimal> wartosciParametrowRekurencyjnie = new HashMap<>();
            Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
            // Every object of the structure gets an entry in both maps, while only Lokal instances
            // are also prepared and collected, in structure order.
            for (AbstrakcyjnyObiekt o : wspolnota.getStruktura()) {
                AbstrakcyjnaWartoscParametru awp = o.getAbstrakcyjnaWartoscParametru(parametr, miesiac);
                AbstrakcyjnaWartoscParametru awpr = o.getAbstrakcyjnaWartoscParametruRekurencyjnie(parametr, miesiac);
                wartosciParametrow.put(o, awp != null ? awp.getWartosc() : null);
                wartosciParametrowRekurencyjnie.put(o, awpr != null ? awpr.getWartosc() : null);
                // Parent names and this month's parameter value are set on the Lokal entity
                // itself, before it is added, so both the JSP and the report read them from the
                // list.
                if (o instanceof Lokal) {
                    ((Lokal)o).setNazwyObiektowNadrzednych();
                    ((Lokal)o).setWartoscParametru(parametr, miesiac);
                    lokale.add((Lokal) o);
                }
            }
            model.addAttribute("parametr", parametr);
            model.addAttribute("lokale", lokale);
            model.addAttribute("wartosciParametrow", wartosciParametrow);
            model.addAttribute("wartosciParametrowRekurencyjnie", wartosciParametrowRekurencyjnie);
            // The model attributes above are already set; with a format the response is streamed
            // instead and the model goes unused because null is returned.
            if (format != null) {
                // The file name is fixed except for the extension, e.g. format "xls" gives
                // wartosci_parametru.xls.
                response.addHeader("Content-Disposition", String.format("attachment; filename=wartosci_parametru.%s;", format));
                IReportEngine reportEngine = reportEngineBean.getReportEngine();
                // The MIME lookup uses the format exactly as sent, while the render option uses it
                // trimmed and uppercased.
                response.setContentType(reportEngine.getMIMEType(format));
                IReportRunnable runnable = reportEngine.openReportDesign(servletContext.getRealPath("/raporty/wartosciParametru.rptdesign"));
                IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
                // The return inside this block still runs the finally clause, so the task is
                // closed after success and after any exception.
                try {
                runAndRenderTask.setLocale(new Locale("pl", "PL"));
                RenderOption options = new RenderOption();
                options.setOutputFormat(format.trim().toUpperCase());
                options.setOutputStream(response.getOutputStream());
                runAndRenderTask.setRenderOption(options);
                Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
                // The template is selected by the PARAMETRY print kind and the community loaded
                // above.
                SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.PARAMETRY, wspolnota);
                Zarzadca zarzadca = zarzadcaDAO.znajdz();
                Context velocityContext = VelocityUtils.createContext();
                velocityContext.put("zarzadca", zarzadca);
                velocityContext.put("uzytkownik", uzytkownik);
                velocityContext.put("wspolnota", wspolnota);
                velocityContext.put("data", DateUtils.dzis());
                velocityContext.put("miesiac", miesiac);
                // The year comes from the session user object, not from the entity reloaded by
                // przygotujRok.
                velocityContext.put("rok", SecurityContextUtils.getUzytkownik().getRok());
                velocityContext.put("parametr", parametr);
                // The BIRT design reads the evaluated texts, the flat list, the parameter and the
                // community from this map.
                Map<String, Object> appContext = new HashMap<>();
                appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
                appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
                appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
                appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
                appContext.put("lokale", lokale);
                appContext.put("parametr", parametr);
                appContext.put("wspolnota", wspolnota);
                runAndRenderTask.setAppContext(appContext);
                runAndRenderTask.run();
                // Null tells Spring the response body has already been written, so no view is
                // rendered.
                return null;
                } finally {
                    runAndRenderTask.close();
                }
            }
        }
        // Reached when an id is missing or when no format is requested.
        return "jsp/raporty/wartosciParametru";
    }
}

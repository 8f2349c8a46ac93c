/*
 * Serves the transactions report for the logged-in user's accounting year. A model-attribute
 * method seeds a date filter, and the GET handler binds request parameters over it and loads the
 * matching transactions. With no format parameter the list goes to a JSP view. With a format, the
 * same list is fed to a BIRT report design and rendered straight into the HTTP response as a
 * downloadable file. The report's header, title, summary and footer come from the community's
 * print template, evaluated with Velocity against the manager, user, community, today's date and
 * the date range.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.util.Date;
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
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.TransakcjaDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping("/raporty/transakcje")
public class TransakcjeRaportController {
    
    private final Logger logger = LoggerFactory.getLogger(WpisyRaportController.class);
    @Autowired
    private ServletContext servletContext;
    @Autowired
    private PlanKontDAO planKontDAO;
    @Autowired
    private TransakcjaDAO transakcjaDAO;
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
     * Spring calls this before each handler in this controller, so the filter always exists and
     * starts with dates computed from today by the DateUtils month helpers; request parameters
     * bound afterwards overwrite these dates.
     */
    @ModelAttribute("filtrTransakcji")
    public Transakcja przygotujFiltrTransakcji() {
        Transakcja filtrTransakcji = new Transakcja();
        filtrTransakcji.setDataOd(DateUtils.pierwszyDzienMiesiaca(DateUtils.dzis()));
        filtrTransakcji.setDataDo(DateUtils.ostatniDzienMiesiaca(DateUtils.dzis()));
        return filtrTransakcji;
    }
    
    @RequestMapping(method = RequestMethod.GET)
    public String get(@ModelAttribute("filtrTransakcji") Transakcja filtrTransakcji, BindingResult result, Model model, @RequestParam(value = "format", required = false) String format, HttpServletResponse response) throws Exception {
        // The chart of accounts is chosen by the session user's year and is fetched before the
        // binding result is checked, so it is loaded even when binding failed.
        PlanKont planKont = planKontDAO.znajdzDlaRoku(SecurityContextUtils.getUzytkownik().getRok());
        // If the bound dates failed conversion, no query runs and the plain view is returned with
        // the binding errors available to the form.
        if (!result.hasErrors()) {
            Date dataOd = filtrTransakcji.getDataOd();
            Date dataDo = filtrTransakcji.getDataDo();
            List<Transakcja> transakcje = transakcjaDAO.znajdzWszystkieZakres(planKont, dataOd, dataDo);
            // Each transaction is prepared here, once, because the same list object feeds both the
            // JSP model and the report's app context.
            for (Transakcja transakcja : transakcje) {
                transakcja.przygotujDoEdycji();
            }
            // A missing format means an on-screen listing; any format value, even an empty one,
            // switches to file export.
            if (format == null) {
                model.addAttribute("transakcje", transakcje);
            } else {
                // The file name joins both range dates and the raw format, e.g. format "pdf" gives
                // transakcje_<from>_<to>.pdf.
                response.addHeader("Content-Disposition", String.format("attachment; filename=transakcje_%s_%s.%s;", DateUtils.format(dataOd), DateUtils.format(dataDo), format));
                IReportEngine reportEngine = reportEngineBean.getReportEngine();
                // The MIME type is looked up with the format trimmed and lowercased, while the
                // render option below uses it trimmed and uppercased.
                response.setContentType(reportEngine.getMIMEType(format.trim().toLowerCase()));
                // The design is opened from the webapp's filesystem location obtained through
                // getRealPath.
                IReportRunnable runnable = reportEngine.openReportDesign(servletContext.getRealPath("/raporty/transakcje.rptdesign"));
                IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
                // The try/finally closes the task whether rendering succeeds or throws, releasing
                // the BIRT task's resources.
                try {
                    runAndRenderTask.setLocale(new Locale("pl", "PL"));
                    RenderOption options = new RenderOption();
                    options.setOutputFormat(format.trim().toUpperCase());
                    options.setOutputStream(response.getOutputStream());
                    runAndRenderTask.setRenderOption(options);
                    // User and community are loaded again by the ids held in the security context,
                    // so the template sees the stored entities.
                    Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
                    Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
                    SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.TRANSAKCJE, wspolnota);
                    Zarzadca zarzadca = zarzadcaDAO.znajdz();
                    // Only the four template strings below are evaluated against this context; the
                    // names put here are the ones those templates can reference.
                    Context velocityContext = VelocityUtils.createContext();
                    velocityContext.put("zarzadca", zarzadca);
                    velocityContext.put("uzytkownik", uzytkownik);
                    velocityContext.put("wspolnota", wspolnota);
                    velocityContext.put("data", DateUtils.dzis());
                    velocityContext.put("dataOd", dataOd);
                    velocityContext.put("dataDo", dataDo);
                    // The BIRT design reads its Java data through this map: the evaluated texts,
                    // the community and the transaction list.
                    Map<String, Object> appContext = new HashMap<>();
                    appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
                    appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
                    appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
                    appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
                    appContext.put("wspolnota", wspolnota);
                    appContext.put("transakcje", transakcje);
                    runAndRenderTask.setAppContext(appContext);
                    runAndRenderTask.run();
                } finally {
                    runAndRenderTask.close();
                }
                // Returning null tells Spring the response was already written, so no view is
                // resolved after the stream.
                return null;
            }
        }
        // Reached on binding errors and whenever no format was requested.
        return "jsp/raporty/transakcje";
    }
    
}

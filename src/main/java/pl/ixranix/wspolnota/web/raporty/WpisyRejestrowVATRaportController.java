/*
 * Serves VAT register entries for one operation type taken from the URL path, either as a JSP page
 * or, when a format parameter is present, as a BIRT document written directly to the response. get
 * picks the entries by the logged-in user's year and by either a single register id or the whole
 * operation type, then branches on format. The report branch loads the user, community, manager
 * and the community's print template. It evaluates the template parts through Velocity and passes
 * them with the entries to the report engine in its app context. The typyOperacji factory adds
 * every operation type to the model of each request.
 */
package pl.ixranix.wspolnota.web.raporty;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.fk.WpisRejestruVATDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.fk.dokumenty.WpisRejestruVAT;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping("/raporty/wpisyRejestrowVAT/{typOperacji}")
public class WpisyRejestrowVATRaportController {

    private final Logger logger = LoggerFactory.getLogger(WpisyRejestrowVATRaportController.class);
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
    @Autowired
    private RejestrVATDAO rejestrVATDAO;
    @Autowired
    private WpisRejestruVATDAO wpisRejestruVATDAO;

    /**
     * Runs before every handler here, so the model always holds the full set of enum constants, in
     * declaration order.
     */
    @ModelAttribute("typyOperacji")
    public TypOperacji[] przygotujTypyOperacji() {
        return TypOperacji.values();
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get(@PathVariable("typOperacji") TypOperacji typOperacji,
            @RequestParam(value = "idRejestruVAT", required = false) Integer idRejestruVAT,
            @RequestParam(value = "format", required = false) String format,
            HttpServletResponse response, Model model) throws Exception {
        // If the path variable arrives as null, KUPNO becomes the default so the queries below
        // receive a type.
        if (typOperacji == null) {
            typOperacji = TypOperacji.KUPNO;
        }

        Rok rok = SecurityContextUtils.getUzytkownik().getRok();
        // A register id narrows the entries to that register within the year and leaves the path
        // type out of this query. Without an id, all entries of the year for the operation type
        // are returned.
        List<WpisRejestruVAT> wpisyRejestrowVAT = (idRejestruVAT != null)
                ? wpisRejestruVATDAO.znajdzWszystkie(rok, idRejestruVAT) : wpisRejestruVATDAO.znajdzWszystkie(rok, typOperacji);
        // The list of registers always follows the operation type, even when a specific register
        // id is given.
        List<RejestrVAT> rejestryVAT = rejestrVATDAO.znajdzWszystkie(typOperacji);

        if (format == null) {
            // The selected register is looked up only when an id was passed; otherwise the view
            // receives null together with the type-wide entry list.
            RejestrVAT rejestrVAT = idRejestruVAT != null ? rejestrVATDAO.znajdzPoId(idRejestruVAT) : null;
            model.addAttribute("rejestrVAT", rejestrVAT);
            model.addAttribute("rejestryVAT", rejestryVAT);
            model.addAttribute("typOperacji", typOperacji);
            model.addAttribute("wpisyRejestrowVAT", wpisyRejestrowVAT);
            return "jsp/raporty/wpisyRejestrowVAT";
        } else {
            // The filename carries the register id, or 0 when none was given, so id 12 yields
            // wpisy_12 and a type-wide export yields wpisy_0; no extension is appended.
            response.addHeader("Content-Disposition", String.format("attachment; filename=wpisy_%d;", idRejestruVAT != null ? idRejestruVAT.intValue() : 0));
            IReportEngine reportEngine = reportEngineBean.getReportEngine();
            // The MIME type comes from the raw format string, while the render option below uses
            // its trimmed upper-case form.
            response.setContentType(reportEngine.getMIMEType(format));
            IReportRunnable runnable = reportEngine.openReportDesign(servletContext.getRealPath("/raporty/wpisyRejestrowVAT.rptdesign"));
            IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
            // The try opens right after the task is created, so a failure in any preparation step,
            // such as a DAO lookup or a template evaluation, still reaches the finally and closes
            // the task.
            try {
            runAndRenderTask.setLocale(new Locale("pl", "PL"));
            RenderOption options = new RenderOption();
            options.setOutputFormat(format.trim().toUpperCase());
            options.setOutputStream(response.getOutputStream());
            runAndRenderTask.setRenderOption(options);

            Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
            Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
            // The template is chosen by print kind WPISY_REJESTROW_VAT for the current community.
            SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.WPISY_REJESTROW_VAT, wspolnota);
            Zarzadca zarzadca = zarzadcaDAO.znajdz();
            // Only the manager, user, community and today's date are exposed to the template
            // texts, so the template parts cannot refer to the register or the operation type.
            Context velocityContext = VelocityUtils.createContext();
            velocityContext.put("zarzadca", zarzadca);
            velocityContext.put("uzytkownik", uzytkownik);
            velocityContext.put("wspolnota", wspolnota);
            velocityContext.put("data", DateUtils.dzis());
            Map<String, Object> appContext = new HashMap<String, Object>();
            // Template parts are evaluated to strings before the run, and the report design reads
            // them under these keys from the app context along with the community and the entries.
            appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
            appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
            appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
            appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
            appContext.put("wspolnota", wspolnota);
            appContext.put("wpisyRejestrowVAT", wpisyRejestrowVAT);
            runAndRenderTask.setAppContext(appContext);
            runAndRenderTask.run();
            } finally {
                runAndRenderTask.close();
            }
        }
        // Reached only after the report branch; the null return means no view is rendered because
        // the response already holds the document.
        return null;
    }

}

/*
 * Serves a report of an account's records for a date range in one of two forms: a JSP page showing
 * the chart of accounts and the matching records, or, when a format is requested, a BIRT document
 * written straight into the response. The filtrWpisow factory runs before get on every request. It
 * supplies default dates that request parameters can overwrite through Spring binding. get
 * resolves the account from the current user's year plan. It then either fills the model for the
 * view, or builds a Velocity context, evaluates the print template's parts with it and hands them
 * with the records to the report engine.
 */
package pl.ixranix.wspolnota.web.raporty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
import org.springframework.web.bind.annotation.ModelAttribute;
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
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping("/raporty/wpisy")
public class WpisyRaportController {

    private final Logger logger = LoggerFactory.getLogger(WpisyRaportController.class);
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

    /**
     * Spring calls this before each handler in the controller, and the get parameter of the same
     * name receives this instance with the request parameters bound onto it. The dates set here
     * therefore hold only when the request omits dataOd or dataDo.
     */
    @ModelAttribute("filtrWpisow")
    public Wpis przygotujfiltrWpisow() {
        Wpis filtrWpisow = new Wpis();
        filtrWpisow.setDataDo(DateUtils.ostatniDzienMiesiaca(DateUtils.dzis()));
        filtrWpisow.setDataOd(DateUtils.pierwszyDzienMiesiaca(DateUtils.dzis()));
        return filtrWpisow;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get(
            @ModelAttribute("filtrWpisow") Wpis filtrWpisow,
            @RequestParam(value = "format", required = false) String format,
            HttpServletResponse response, Model model) throws Exception {
        // The plan is chosen by the year held by the logged-in user, so both the account list and
        // the number lookup depend on that session year.
        PlanKont planKont = planKontDAO.znajdzDlaRoku(SecurityContextUtils.getUzytkownik().getRok());
        // Sorts the plan's account list in place by Konto's natural ordering, which fixes the
        // order in which the view receives the accounts.
        Collections.sort(planKont.getKonta());
        String nrKonta = filtrWpisow.getNrKonta();
        Date dataOd = filtrWpisow.getDataOd();
        Date dataDo = filtrWpisow.getDataDo();

        // A null or empty account number, or one absent from the plan's number map, leaves konto
        // null. That yields an empty record list below and always takes the view branch.
        Konto konto = !StringUtils.isEmpty(nrKonta) ? planKont.getKontaWgNumerow().get(nrKonta) : null;
        // The range bounds are passed unchanged, and the empty list in the null case keeps the
        // view and report from receiving null records.
        List<Wpis> wpisy = konto != null ? konto.getWpisyRekurencyjnieOdNajstarszychZakres(dataOd, dataDo) : new ArrayList<Wpis>();

        // A report is streamed only when both a format and a resolved account exist; a format with
        // an unknown account still falls through to the view.
        if (format != null && konto != null) {
            // For account 201 and format pdf the header names the file
            // wpisy_201_<dataOd>_<dataDo>.pdf, with both dates rendered by DateUtils.format.
            response.addHeader("Content-Disposition", String.format("attachment; filename=wpisy_%s_%s_%s.%s;", konto.getNumer(), DateUtils.format(dataOd), DateUtils.format(dataDo), format));
            IReportEngine reportEngine = reportEngineBean.getReportEngine();
            // The MIME type is looked up with the format as sent, while the render option below
            // uses its trimmed upper-case form.
            response.setContentType(reportEngine.getMIMEType(format));
            IReportRunnable runnable = reportEngine.openReportDesign(servletContext.getRealPath("/raporty/wpisy.rptdesign"));
            IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
            runAndRenderTask.setLocale(new Locale("pl", "PL"));
            RenderOption options = new RenderOption();
            options.setOutputFormat(format.trim().toUpperCase());
            options.setOutputStream(response.getOutputStream());
            runAndRenderTask.setRenderOption(options);

            // User and community are loaded through the DAOs by the ids held in the security
            // context, and feed both the template evaluation and the report.
            Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
            Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
            SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.WPISY, wspolnota);
            Zarzadca zarzadca = zarzadcaDAO.znajdz();
            // The keys put here are the names the template texts can refer to, including the
            // account, the range and today's date under data.
            Context velocityContext = VelocityUtils.createContext();
            velocityContext.put("zarzadca", zarzadca);
            velocityContext.put("uzytkownik", uzytkownik);
            velocityContext.put("wspolnota", wspolnota);
            velocityContext.put("data", DateUtils.dzis());
            velocityContext.put("konto", konto);
            velocityContext.put("dataOd", dataOd);
            velocityContext.put("dataDo", dataDo);
            Map<String, Object> appContext = new HashMap<String, Object>();
            // Each template part is evaluated into text before the run, so the report design
            // receives finished header, title, summary and footer strings through the app context
            // alongside the raw records, account and community.
            appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
            appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
            appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
            appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
            appContext.put("wpisy", wpisy);
            appContext.put("konto", konto);
            appContext.put("wspolnota", wspolnota);

            runAndRenderTask.setAppContext(appContext);
            // The finally closes the task even when rendering throws, and the exception still
            // propagates to the caller.
            try {
                runAndRenderTask.run();
            } finally {
                runAndRenderTask.close();
            }
            // Returning null means no view is rendered, since the document has already been
            // written to the response stream.
            return null;
        } else {
            // The view gets the sorted plan for account selection, plus the resolved account and
            // its records, which are null and empty when no known account was chosen.
            model.addAttribute("planKont", planKont);
            model.addAttribute("konto", konto);
            model.addAttribute("wpisy", wpisy);
        }
        return "jsp/raporty/wpisy";
    }

}

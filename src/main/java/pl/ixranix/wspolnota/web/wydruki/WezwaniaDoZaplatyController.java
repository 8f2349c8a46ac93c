/*
 * Builds payment-demand documents for the logged-in user's community. The GET handler opens a form
 * seeded with the user's year and a form object whose minimum amount is zero. The POST handler
 * keeps only parties in the LOKATORZY group whose summed account balance for that year reaches the
 * minimum. It renders one BIRT document per kept party into memory and reuses a single
 * run-and-render task, replacing its app context and render options before each run. It then
 * concatenates the results into the response, or shows the form again when no party qualifies.
 */
package pl.ixranix.wspolnota.web.wydruki;

import java.io.ByteArrayOutputStream;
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
import org.springframework.web.bind.annotation.SessionAttributes;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.ReportUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@SessionAttributes({"wezwaniaDoZaplaty"})
@RequestMapping("/wydruki/wezwaniaDoZaplaty")
public class WezwaniaDoZaplatyController {

    private final Logger logger = LoggerFactory.getLogger(WezwaniaDoZaplatyController.class);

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
        // The year is loaded again through the DAO by the id stored on the logged-in user, so the
        // view gets the DAO's entity rather than the session copy.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        model.addAttribute("rok", rok);
        WezwaniaDoZaplaty wezwaniaDoZaplaty = new WezwaniaDoZaplaty();
        // A zero minimum admits every party whose balance is zero or more; for example, a balance
        // of 0 passes and a balance of -10 does not.
        wezwaniaDoZaplaty.setMinimalnaKwotaNaleznosci(BigDecimal.ZERO);
        model.addAttribute("wezwaniaDoZaplaty", wezwaniaDoZaplaty);
        return "jsp/wydruki/wezwaniaDoZaplaty";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String post(@ModelAttribute("wezwaniaDoZaplaty") WezwaniaDoZaplaty wezwaniaDoZaplaty,
                       @RequestParam("format") String format,
                       HttpServletResponse response) throws Exception {

        IReportEngine reportEngine = reportEngineBean.getReportEngine();
        // Resolves the report design to a file path inside the deployed web application, which
        // openReportDesign then reads.
        String reportPath = servletContext.getRealPath("/wydruki/wezwanieDoZaplaty.rptdesign");
        IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
        IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
        // The task's locale is set once, before the loop, so every document rendered by this task
        // uses the Polish locale.
        runAndRenderTask.setLocale(new Locale("pl", "PL"));
        // The finally block closes the task on both return paths and when a DAO, template or
        // render call inside throws.
        try {

        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        // A single template per community and print type supplies the header, title, summary and
        // footer texts for every document in this batch.
        SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.WEZWANIE_DO_ZAPLATY, wspolnota);
        Zarzadca zarzadca = zarzadcaDAO.znajdz();
        
        Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
        // This year instance is the key into each party's account map below, and it is also what
        // the report receives as "rok".
        Rok rok = rokDAO.znajdzPoId(idRoku);
        
        List<Strona> strony = new ArrayList<>();
        for (Strona strona : wspolnota.getStrony()) {
            Podmiot podmiot = strona.getPodmiot();
            // Parties outside the LOKATORZY group are skipped entirely, whatever their balance.
            if (podmiot.getGrupa().equals(Grupa.LOKATORZY)) {
                BigDecimal suma = BigDecimal.ZERO;
                // Iterates the party's accounts for the selected year only; accounts kept under
                // other years do not count toward the sum.
                for (Konto konto : strona.getMapaKont().get(rok)) {
                    // Each account adds debit minus credit. For example, accounts (Wn 150, Ma 50)
                    // and (Wn 0, Ma 30) give 100 - 30 = 70.
                    suma = suma.add(konto.getSaldoWn()).subtract(konto.getSaldoMa());
                }
                // A null minimum disables the filter. With the sum of 70 from above, a minimum of
                // 50 keeps the party and a minimum of 100 drops it.
                if (wezwaniaDoZaplaty.getMinimalnaKwotaNaleznosci() == null || suma.compareTo(wezwaniaDoZaplaty.getMinimalnaKwotaNaleznosci()) >= 0) {
                    strony.add(strona);
                }
            }
        }
        // The download header is added only when something will be written, so the empty case can
        // still return a normal page.
        if (!strony.isEmpty()) {
            // The file name is built from today's date as formatted by DateUtils and the requested
            // format, e.g. wezwania_do_zaplaty_<date>.pdf.
            response.addHeader("Content-Disposition",
                    String.format("attachment; filename=wezwania_do_zaplaty_%s.%s;",
                            DateUtils.format(DateUtils.dzis()),
                            format));
            // Every rendered document stays in memory until all parties are done, because the
            // merge needs the whole list at once.
            List<ByteArrayOutputStream> listaPdf = new ArrayList<>();
            for (Strona strona : strony) {
                // A new Velocity context for each party means the template texts are evaluated
                // against that party's "strona" together with the shared manager, user and
                // community.
                Context velocityContext = VelocityUtils.createContext();
                velocityContext.put("zarzadca", zarzadca);
                velocityContext.put("uzytkownik", uzytkownik);
                velocityContext.put("wspolnota", wspolnota);
                velocityContext.put("strona", strona);
                Map<String, Object> appContext = new HashMap<>();
                appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
                appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
                appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
                appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
                appContext.put("rok", rok);
                appContext.put("strona", strona);
                appContext.put("wspolnota", wspolnota);
                // The same task is reused for every party, so its app context and render option
                // must both be replaced before each run().
                runAndRenderTask.setAppContext(appContext);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                RenderOption options = new RenderOption();
                options.setOutputFormat(format);
                options.setOutputStream(outputStream);
                runAndRenderTask.setRenderOption(options);
                runAndRenderTask.run();
                listaPdf.add(outputStream);
            }
            // Merges the buffered documents in list order, which follows the order of
            // wspolnota.getStrony(), straight into the servlet output stream.
            ReportUtils.concatPDFs(listaPdf, response.getOutputStream(), false);
            // Returning null after writing to the response means no view is rendered.
            return null;
        }
        // No party met the criteria, so the form view is shown again and no file is sent.
        return "jsp/wydruki/wezwaniaDoZaplaty";
        } finally {
            runAndRenderTask.close();
        }
    }

}

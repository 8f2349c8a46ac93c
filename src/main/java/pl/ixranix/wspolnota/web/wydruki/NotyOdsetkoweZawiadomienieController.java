/*
 * Lists the interest-charge documents of the user's current year and prints notes for one of them,
 * producing one report per document item and merging them into a single download. GET reloads the
 * user's year and puts the documents from znajdzNaliczeniaOdsetek into the model for a JSP view.
 * POST opens the notaOdsetkowa design once and reuses a single run-and-render task for every item.
 * Each item is rendered into its own in-memory buffer, and ReportUtils.concatPDFs then joins the
 * buffers into the response. When the document has no items, POST redirects back to the form with
 * an error code instead of writing a file.
 */
package pl.ixranix.wspolnota.web.wydruki;

import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.POST;
import static pl.ixranix.wspolnota.utils.VelocityUtils.createContext;
import static pl.ixranix.wspolnota.utils.VelocityUtils.evaluate;

import java.io.ByteArrayOutputStream;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLO;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaDokumentuNLO;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.ReportUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/wydruki/notyOdsetkowe")
public class NotyOdsetkoweZawiadomienieController {

    private final Logger logger = LoggerFactory.getLogger(NotyOdsetkoweZawiadomienieController.class);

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
    private DokumentDAO dokumentDAO;

    @Autowired
    private ZarzadcaDAO zarzadcaDAO;

    @RequestMapping(method = GET)
    public String get(Model model) {
        // The year is reloaded by the id of the year held on the session user.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        List<DokumentNLO> dokumenty = dokumentDAO.znajdzNaliczeniaOdsetek(rok);
        model.addAttribute("dokumenty", dokumenty);
        return "jsp/wydruki/notyOdsetkowe";
    }

    @RequestMapping(method = POST)
    public String post(@RequestParam("idDokumentu") Integer idDokumentu, @RequestParam("format") String format, HttpServletResponse response) throws Exception {
        IReportEngine reportEngine = reportEngineBean.getReportEngine();
        String reportPath = servletContext.getRealPath("/wydruki/notaOdsetkowa.rptdesign");
        IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
        IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
        runAndRenderTask.setLocale(new Locale("pl", "PL"));
        try {
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.NOTA_ODSETKOWA, wspolnota);
        Zarzadca zarzadca = zarzadcaDAO.znajdz();
        // The id must refer to a DokumentNLO. Any other Dokument subtype makes this cast throw
        // ClassCastException, and the finally still closes the task.
        DokumentNLO dokumentNLO = (DokumentNLO) dokumentDAO.znajdzPoId(idDokumentu);
        SecurityContextUtils.sprawdzWspolnote(dokumentNLO);
        List<PozycjaDokumentuNLO> pozycje = dokumentNLO.getPozycje();
        // An empty item list takes the redirect below, so nothing is written to the response.
        if (!pozycje.isEmpty()) {
            // The attachment header is set only in this branch, so the redirect response does not
            // carry it.
            response.addHeader("Content-Disposition", String.format("attachment; filename=notyOdsetkowe_%d.%s;", idDokumentu, format));
            // Each run produces a separate document. All buffers are held in memory until they are
            // merged, so memory use grows with the number of items.
            List<ByteArrayOutputStream> listaPdf = new ArrayList<>();
            for (PozycjaDokumentuNLO pozycja : pozycje) {
                // A fresh context is built for each item so that "strona" holds only the current
                // item's party. The fragments are re-evaluated every time because they may
                // reference it.
                Context velocityContext = createContext();
                velocityContext.put("zarzadca", zarzadca);
                velocityContext.put("uzytkownik", uzytkownik);
                velocityContext.put("wspolnota", wspolnota);
                velocityContext.put("dokument", dokumentNLO);
                velocityContext.put("strona", pozycja.getStrona());
                Map<String, Object> appContext = new HashMap<>();
                appContext.put("naglowek", evaluate(velocityContext, szablonWydruku.getNaglowek()));
                appContext.put("tytul", evaluate(velocityContext, szablonWydruku.getTytul()));
                appContext.put("podsumowanie", evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
                appContext.put("stopka", evaluate(velocityContext, szablonWydruku.getStopka()));
                // The item itself is passed unevaluated for the report design to read.
                appContext.put("pozycja", pozycja);
                // The same task is reused across iterations. Its app context and render option are
                // replaced before each run, so every run reads the current item's values.
                runAndRenderTask.setAppContext(appContext);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                RenderOption options = new RenderOption();
                options.setOutputFormat(format);
                options.setOutputStream(outputStream);
                runAndRenderTask.setRenderOption(options);
                runAndRenderTask.run();
                listaPdf.add(outputStream);
            }
            // The per-item buffers are joined into the response stream in the order returned by
            // getPozycje.
            ReportUtils.concatPDFs(listaPdf, response.getOutputStream(), false);
            // A null view name leaves the already-written response as the result, with no view
            // rendered.
            return null;
        }
        // With idDokumentu 7 and format "pdf" this yields
        // "redirect:/spring/wydruki/notyOdsetkowe?blad=brakPozycji&idDokumentu=7&format=pdf". The
        // format string is concatenated without URL encoding.
        return "redirect:/spring/wydruki/notyOdsetkowe?blad=brakPozycji&idDokumentu=" + idDokumentu + "&format=" + format;
        } finally {
            // The task is closed on every path, including the redirect.
            runAndRenderTask.close();
        }
    }
}

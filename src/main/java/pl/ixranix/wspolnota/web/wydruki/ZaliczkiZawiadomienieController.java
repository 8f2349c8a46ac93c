/*
 * Prints the notices for every advance payment charged in one month as a single file. The GET
 * handler shows the month-selection form with the user's year. The POST handler loads the advances
 * for the chosen month and renders each one with the same BIRT design and ZALICZKA template,
 * reusing one task whose app context and render options are replaced for each advance. The
 * buffered documents are concatenated into the response. When the month has no advances, the user
 * is redirected back to the form with an error flag instead.
 */
package pl.ixranix.wspolnota.web.wydruki;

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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.ZaliczkaDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.ReportUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping("/wydruki/zaliczki")
public class ZaliczkiZawiadomienieController {

    private final Logger logger = LoggerFactory.getLogger(ZaliczkiZawiadomienieController.class);

    @Autowired
    private ReportEngineBean reportEngineBean;

    @Autowired
    private ServletContext servletContext;

    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    
    @Autowired
    private ZaliczkaDAO zaliczkaDAO;

    @Autowired
    private RokDAO rokDAO;
    
    @Autowired
    private MiesiacDAO miesiacDAO;
    
    @Autowired
    private SzablonWydrukuDAO szablonWydrukuDAO;

    @Autowired
    private UzytkownikDAO uzytkownikDAO;

    @Autowired
    private ZarzadcaDAO zarzadcaDAO;

    @RequestMapping(method = RequestMethod.GET)
    public String wyswietlFormularz(Model model) {
        // The year is read again by the id stored on the logged-in user, and the form page uses it
        // to list the months it offers.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        model.addAttribute("rok", rok);
        return "jsp/wydruki/zaliczki";
    }
    
    @RequestMapping(method = RequestMethod.POST)
    public String wygenerujRaport(@RequestParam("idMiesiaca") Integer idMiesiaca,
                                  @RequestParam("format") String format,
                                  HttpServletResponse response) throws Exception {

        IReportEngine reportEngine = reportEngineBean.getReportEngine();
        String reportPath = servletContext.getRealPath("/wydruki/zaliczka.rptdesign");
        IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
        IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
        // The locale is set once, before the try, and stays in effect for every advance rendered
        // in the loop.
        runAndRenderTask.setLocale(new Locale("pl", "PL"));
        try {

        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        // The template, manager, user and community are loaded once, before the loop, and the same
        // instances are shared by every advance's notice.
        SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.ZALICZKA, wspolnota);
        Zarzadca zarzadca = zarzadcaDAO.znajdz();

        Miesiac miesiac = miesiacDAO.znajdzPoId(idMiesiaca);
        // Advances are fetched by the id of the loaded month, so the month must exist or getId()
        // fails before anything is written.
        List<Zaliczka> zaliczki = zaliczkaDAO.znajdz(miesiac.getId());
        if (!zaliczki.isEmpty()) {
            // The file name uses the month's number rather than the request id; for example,
            // number 3 with format "pdf" gives zaliczki_3.pdf.
            response.addHeader("Content-Disposition",
                               String.format("attachment; filename=zaliczki_%d.%s;",
                                             miesiac.getNumer(),
                                             format));
            // All notices are kept in memory until the loop ends, because the merge step needs the
            // complete list.
            List<ByteArrayOutputStream> listaPdf = new ArrayList<>();
            for (Zaliczka zaliczka : zaliczki) {
                // A fresh context for each advance keeps the texts evaluated for one notice
                // separate from the next.
                Context velocityContext = VelocityUtils.createContext();
                velocityContext.put("zarzadca", zarzadca);
                velocityContext.put("uzytkownik", uzytkownik);
                velocityContext.put("wspolnota", wspolnota);
                velocityContext.put("zaliczka", zaliczka);
                Map<String, Object> appContext = new HashMap<>();
                appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
                appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
                appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
                appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
                appContext.put("zaliczka", zaliczka);
                // Both the app context and the render option are replaced before each run(),
                // because the task object is shared across iterations.
                runAndRenderTask.setAppContext(appContext);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                RenderOption options = new RenderOption();
                options.setOutputFormat(format);
                options.setOutputStream(outputStream);  
                runAndRenderTask.setRenderOption(options);
                runAndRenderTask.run();
                listaPdf.add(outputStream);                
            }
            // Joins the notices in the order returned by zaliczkaDAO.znajdz and writes the result
            // to the response; the null return that follows means no view is rendered.
            ReportUtils.concatPDFs(listaPdf, response.getOutputStream(), false);
            return null;
        }
        // With no advances, nothing has been written, so a redirect is still possible. It carries
        // the error code and the original inputs; for example, idMiesiaca 5 and format "pdf" give
        // redirect:/spring/wydruki/zaliczki?blad=brakNaliczen&idMiesiaca=5&format=pdf.
        return new StringBuilder("redirect:/spring/wydruki/zaliczki?blad=brakNaliczen&idMiesiaca=").append(idMiesiaca).append("&format=").append(format).toString();
        } finally {
            // Closing in finally runs after the merge, after the redirect is chosen, and when any
            // step inside the try throws.
            runAndRenderTask.close();
        }
    }
}

/*
 * Streams a BIRT rendering of one stored document as a file download in answer to a GET on the
 * mapped path. The single handler opens the dokumentNLO design and loads several records: the
 * logged-in user, that user's community, the community's print template for Wydruk.DOKUMENT_NLO,
 * the requested document and the manager record. It puts them into a Velocity context so that the
 * template's header, title, summary and footer texts can be evaluated. The evaluated strings, the
 * document and the community reach the report through the task's app context. The output is
 * written straight to the response in the requested format.
 */
package pl.ixranix.wspolnota.web.wydruki;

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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping("/wydruki/dokumentNLO/{idDokumentu}")
public class DokumentNLOWydrukController {
    
    private final Logger logger = LoggerFactory.getLogger(DokumentNLOWydrukController.class);
    
    /**
     * Supplies the report engine. Each request opens the design and creates its own run-and-render
     * task from it, so no task state is shared between requests.
     */
    @Autowired
    private ReportEngineBean reportEngineBean;
    @Autowired
    private ServletContext servletContext;
    @Autowired
    private DokumentDAO dokumentDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;    
    @Autowired
    private SzablonWydrukuDAO szablonWydrukuDAO;
    @Autowired
    private UzytkownikDAO uzytkownikDAO;
    @Autowired
    private ZarzadcaDAO zarzadcaDAO;

    
    @RequestMapping(method = RequestMethod.GET)
    public void wydrukujRaport(
            @PathVariable("idDokumentu") Integer idDokumentu,
            @RequestParam("format") String format,            
            HttpServletResponse response
    ) 
        throws Exception
    {
        // Added before anything is written to the output stream, because headers cannot be added
        // once the response is committed. Id 42 with format "pdf" gives "attachment;
        // filename=dokument_42.pdf;", so the file extension always matches the render format.
        response.addHeader("Content-Disposition",String.format("attachment; filename=dokument_%d.%s;", idDokumentu, format));        
            // otwórz raport
        IReportEngine reportEngine = reportEngineBean.getReportEngine();
        String reportPath = servletContext.getRealPath("/wydruki/dokumentNLO.rptdesign");
        IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
        // Created outside the try, so a failure while opening the design leaves no task to close.
        // From here on, the finally block closes the task on every path.
        IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
        try {
        // Fixes the report's own formatting to the Polish locale, whatever locale the client
        // sends.
        runAndRenderTask.setLocale(new Locale("pl", "PL"));        
            // Pobierz Uzytkownika SZABLON, WSPOLNOTE
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        // The community comes from the logged-in user, not from the document, so the template
        // chosen next is the one belonging to the caller's community.
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.DOKUMENT_NLO, wspolnota);
        Dokument dokument = dokumentDAO.znajdzPoId(idDokumentu);
        // Called on the freshly loaded document before it is prepared or rendered, so whatever it
        // enforces runs before any document data reaches the output.
        SecurityContextUtils.sprawdzWspolnote(dokument);
        dokument.przygotujDoEdycji();
            // pozyskaj Zarzadce
        Zarzadca zarzadca = zarzadcaDAO.znajdz();
            // przygotuj konteksty
        Context velocityContext = VelocityUtils.createContext();
        // All five entries must be in place before the evaluate calls below, because the template
        // texts are evaluated against this context. "data" holds DateUtils.dzis() as of the
        // request.
        velocityContext.put("zarzadca", zarzadca);        
        velocityContext.put("uzytkownik", uzytkownik);
        velocityContext.put("wspolnota", wspolnota);
        velocityContext.put("dokument", dokument);
        velocityContext.put("data", DateUtils.dzis());
        Map<String,Object> appContext = new HashMap<String, Object>();
        // Each of the four template parts is evaluated separately against the same context and
        // stored under its own key, which the report design reads from the app context.
        appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
        appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
        appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
        appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
        appContext.put("dokument", dokument);
        // Unlike the NLR, NLZ and PK handlers, this one also hands the community object itself to
        // the report, alongside the evaluated texts and the document.
        appContext.put("wspolnota", wspolnota);        
        runAndRenderTask.setAppContext(appContext);
            // Generowanie raportu
        RenderOption options = new RenderOption();
        options.setOutputFormat(format);
        // The report is written directly into the servlet response stream, so run() below produces
        // the download body.
        options.setOutputStream(response.getOutputStream());
        runAndRenderTask.setRenderOption(options);                
        runAndRenderTask.run();
        } finally {
            // Releases the task even when a lookup, a template evaluation or the rendering throws.
            runAndRenderTask.close();
        }
    }    

}

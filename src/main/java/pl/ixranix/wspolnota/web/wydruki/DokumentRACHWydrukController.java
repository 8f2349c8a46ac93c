/*
 * Streams a BIRT rendering of a DokumentRACH document as a download in answer to a GET. It loads
 * the document first, only to choose between a sales design and a purchase design by its operation
 * type. It then passes the design just the document id as a report parameter; no Velocity
 * templates or app context are used.
 */
package pl.ixranix.wspolnota.web.wydruki;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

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

import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentRACH;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/wydruki/dokumentRACH/{idDokumentu}")
public class DokumentRACHWydrukController {
    
    private final Logger logger = LoggerFactory.getLogger(DokumentRACHWydrukController.class);
    
    @Autowired
    private ReportEngineBean reportEngineBean;
    @Autowired
    private ServletContext servletContext;
    @Autowired
    private DokumentDAO dokumentDAO;

    
    @RequestMapping(method = RequestMethod.GET)
    public void wydrukujRaport(
            @PathVariable("idDokumentu") Integer idDokumentu,
            @RequestParam("format") String format,
            HttpServletResponse response
    )
        throws Exception
    {
        // For id 9 and format "pdf" the header is "attachment; filename=dokument_9.pdf;". It is
        // set before any output is written.
        response.addHeader("Content-Disposition",String.format("attachment; filename=dokument_%d.%s;", idDokumentu, format));
        // The cast requires the id to belong to a DokumentRACH; any other subtype raises
        // ClassCastException before a design is opened.
        DokumentRACH dokument = (DokumentRACH) dokumentDAO.znajdzPoId(idDokumentu);
        SecurityContextUtils.sprawdzWspolnote(dokument);
        // The operation type alone decides which design file is rendered.
        TypOperacji typOperacji = dokument.getTyp();
        
            // otwórz raport
        IReportEngine reportEngine = reportEngineBean.getReportEngine();
        // Only SPRZEDAZ selects the sales design; every other type falls through to the KUPNO
        // design.
        String reportPath = servletContext.getRealPath(typOperacji.equals(TypOperacji.SPRZEDAZ) ? "/wydruki/dokumentRACH_SPRZEDAZ.rptdesign":"/wydruki/dokumentRACH_KUPNO.rptdesign");        
        IReportRunnable runnable = reportEngine.openReportDesign(reportPath);
        IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
        try {
        runAndRenderTask.setLocale(new Locale("pl", "PL"));
        // The design receives the id through a parameter matched by the name "idDokumentu".
        runAndRenderTask.setParameterValue("idDokumentu", idDokumentu);
        RenderOption options = new RenderOption();
        options.setOutputFormat(format);
        // Rendering writes directly to the response stream, so run() below produces the file body.
        options.setOutputStream(response.getOutputStream());
        runAndRenderTask.setRenderOption(options);                
        runAndRenderTask.run();
        } finally {
            // Closes the task whether the run succeeds or throws.
            runAndRenderTask.close();
        }
    }    

}

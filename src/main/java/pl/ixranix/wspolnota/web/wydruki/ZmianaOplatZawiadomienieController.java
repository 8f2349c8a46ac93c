/*
 * Serves the page and the PDF output for notices of changed fees. A GET shows the form with the
 * logged-in user's year. A POST takes a month id, gathers each party of the user's community with
 * its advances for that month, and renders one BIRT report per party that has any. The PDFs are
 * kept in memory and then joined into the response body; if none was rendered, the browser is
 * redirected back with an error flag. Header, title, summary and footer texts come from two stored
 * print templates, evaluated with Velocity against the current user, community, date, party and
 * month.
 */
package pl.ixranix.wspolnota.web.wydruki;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.sandbox.ReportEngineBean;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.ReportUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.utils.VelocityUtils;

@Controller
@RequestMapping(value = "/wydruki/zmianaOplatZawiadomienie")
public class ZmianaOplatZawiadomienieController {

    private final Logger logger = LoggerFactory.getLogger(ZmianaOplatZawiadomienieController.class);
    @Autowired
    private ServletContext servletContext;
    @Autowired
    private ReportEngineBean reportEngineBean;
    @Autowired
    private RokDAO rokDAO;
    @Autowired
    private UzytkownikDAO uzytkownikDAO;
    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private MiesiacDAO miesiacDAO;
    @Autowired
    private SzablonWydrukuDAO szablonWydrukuDAO;

    /**
     * Metoda służy do zwracania danych do wyświetlenia domyślnej strony.
     *
     * @param model obiekt model
     * @return nazwa widoku
     */
    @RequestMapping(method = RequestMethod.GET)
    public String get(Model model) {
        // The year is reloaded by id taken from the security context user, so the view receives
        // the entity as returned by the DAO.
        Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
        model.addAttribute("rok", rok);
        return "jsp/wydruki/zmianaOplat";
    }

    /**
     * Metoda główna, która zbiera dane, na podstawie których drukowane są zawiadomienia o zmianie opłat
     *
     * @param idMiesiaca ID miesiąca
     * @param response   obiekt http response
     * @param model      obiekt model
     * @return nazwa widoku
     * @throws Exception w przypadku błędu
     */
    @RequestMapping(method = RequestMethod.POST)
    public String drukuj(@RequestParam("idMiesiaca") Integer idMiesiaca, HttpServletResponse response, Model model) throws Exception {
        Miesiac miesiac = miesiacDAO.znajdzPoId(idMiesiaca);
        // The community is reloaded by id so that its parties, and their advances, are read from
        // the DAO-loaded entity.
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
        // Parties are collected in a hash set, so the order of the joined PDFs follows the set's
        // iteration order, not the community's list order.
        Set<Strona> strony = new HashSet<>();
        for (Strona strona : wspolnota.getStrony()) {
            BigDecimal sumaOplat = BigDecimal.ZERO;
            List<Zaliczka> zaliczkiDoDruku = new ArrayList<>();
            for (Zaliczka zaliczka : strona.getZaliczki()) {
                // Only advances whose month equals the chosen one count. For example, advances of
                // 100.00 and 50.00 for that month and 80.00 for another give a sum of 150.00 and a
                // list of two.
                if (zaliczka.getMiesiac().equals(miesiac)) {
                    sumaOplat = sumaOplat.add(zaliczka.getWartosc());
                    zaliczkiDoDruku.add(zaliczka);
                }
            }
            // The results are stored on the party object itself. The emptiness check below and the
            // report, which receives the party in its app context, both read them from there.
            strona.setSumaOplat(sumaOplat);
            strona.setZaliczkiDoDruku(zaliczkiDoDruku);
            strony.add(strona);
        }
        // The name uses the month index, so index 3 gives zmianyOplat_3.pdf. The header is added
        // even when the method later ends in a redirect.
        response.addHeader("Content-Disposition", String.format("attachment; filename=zmianyOplat_%d.pdf", miesiac.getIndeks()));
        Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
        // Both templates are fetched once per request and reused for every party. The loop reads
        // their fields directly, so both must be found for the community.
        SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdz(Wydruk.ZMIANA_OPLAT_ZAWIADOMIENIE, wspolnota);
        SzablonWydruku szablonWydrukuKilkaLokali = szablonWydrukuDAO.znajdz(Wydruk.ZMIANA_OPLAT_ZAWIADOMIENIE_KILKA_LOKALI, wspolnota);

        List<ByteArrayOutputStream> listPdf = new ArrayList<>();
        for (Strona strona : strony) {
            // Parties with no advances in the chosen month get no page.
            if (!strona.getZaliczkiDoDruku().isEmpty()) {
                IReportEngine reportEngine = reportEngineBean.getReportEngine();
                // The design is opened from the deployed web application path for each party, and
                // each run gets its own task and in-memory output buffer.
                IReportRunnable runnable = reportEngine.openReportDesign(servletContext.getRealPath("/wydruki/zmianaOplat.rptdesign"));
                IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);
                runAndRenderTask.setLocale(new Locale("pl", "PL"));
                RenderOption options = new RenderOption();
                options.setOutputFormat("pdf");
                ByteArrayOutputStream reportOutput = new ByteArrayOutputStream();
                options.setOutputStream(reportOutput);
                //Tworzenie kontekstu velocity używanego dla pól szablonu wydruku (naglowek, stopka, ...)
                Context velocityContext = VelocityUtils.createContext();
                velocityContext.put("uzytkownik", uzytkownik);
                velocityContext.put("wspolnota", wspolnota);
                velocityContext.put("data", DateUtils.dzis());
                velocityContext.put("strona", strona);
                velocityContext.put("miesiac", miesiac);
                Map<String, Object> appContext = new HashMap<>();
                // pola KILKA pochodzą z szablonu wydruku dla kilku lokali
                appContext.put("naglowek", VelocityUtils.evaluate(velocityContext, szablonWydruku.getNaglowek()));
                appContext.put("tytul", VelocityUtils.evaluate(velocityContext, szablonWydruku.getTytul()));
                appContext.put("podsumowanie", VelocityUtils.evaluate(velocityContext, szablonWydruku.getPodsumowanie()));
                appContext.put("stopka", VelocityUtils.evaluate(velocityContext, szablonWydruku.getStopka()));
                appContext.put("naglowekKilka", VelocityUtils.evaluate(velocityContext, szablonWydrukuKilkaLokali.getNaglowek()));
                appContext.put("tytulKilka", VelocityUtils.evaluate(velocityContext, szablonWydrukuKilkaLokali.getTytul()));
                appContext.put("podsumowanieKilka", VelocityUtils.evaluate(velocityContext, szablonWydrukuKilkaLokali.getPodsumowanie()));
                appContext.put("stopkaKilka", VelocityUtils.evaluate(velocityContext, szablonWydrukuKilkaLokali.getStopka()));
                // The party and month are passed as objects alongside the evaluated texts.
                appContext.put("strona", strona);
                appContext.put("miesiac", miesiac);
                runAndRenderTask.setRenderOption(options);
                runAndRenderTask.setAppContext(appContext);
                // Closing in finally releases the task even when the run throws; the exception
                // still leaves the method, and no PDF is sent.
                try {
                    runAndRenderTask.run();
                } finally {
                    runAndRenderTask.close();
                }
                // A buffer is added only after a run completes without throwing.
                listPdf.add(reportOutput);
            }
        }
        if (!listPdf.isEmpty()) {
            // Returning null after writing to the response stream leaves the response as written,
            // so no view is rendered.
            ReportUtils.concatPDFs(listPdf, response.getOutputStream(), false);
            return null;
        } else {
            // Reached when no party had advances in the month; the form is shown again with the
            // month id and the brakNaliczen error code.
            return new StringBuilder("redirect:/spring/wydruki/zmianaOplatZawiadomienie?idMiesiaca=").append(idMiesiaca).append("&blad=brakNaliczen").toString();
        }
    }
}

/*
 * Lets users list print templates, edit a community's templates for one print type, and edit the
 * base template for that type. A GET handler puts a template in the model under szablonWydruku,
 * and that template is kept in the session. The matching POST binds form fields onto that same
 * object and then ends the session attribute with setComplete. Names under /znaczniki become view
 * names only after a character check.
 */
package pl.ixranix.wspolnota.web.ustawienia;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping(value = "/wydruki")
@SessionAttributes(value = {"szablonWydruku"})
public class WydrukiController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private SzablonWydrukuDAO szablonWydrukuDAO;

    @RequestMapping(value = "/znaczniki/{szablon}")
    public String znaczniki(@PathVariable("szablon") String szablon) {
        logger.debug("znaczniki");
        // Without this check the path segment would go straight into the view name; a value such
        // as ../ustawienia/wydruki would leave the jsp/znaczniki/ folder and is rejected for both
        // '..' and '/'.
        if (!jestNazwaSzablonu(szablon)) {
            throw new IllegalArgumentException("Nieprawidłowa nazwa szablonu");
        }
        return new StringBuilder("jsp/znaczniki/").append(szablon).toString();
    }

    // Accepts a non-empty name holding no '/', '\\', ':' or '..'; null or empty gives false.
    private static boolean jestNazwaSzablonu(String szablon) {
        return szablon != null && !szablon.isEmpty()
                && szablon.indexOf('/') < 0 && szablon.indexOf('\\') < 0
                && szablon.indexOf(':') < 0 && !szablon.contains("..");
    }

    @RequestMapping(value = "/lista")
    public String lista(final Model model) {
        logger.debug("lista");
        // The list comes from znajdzPodstawowe; per-community templates are opened through
        // /edycja/{wydruk}.
        List<SzablonWydruku> listaSzablonow = szablonWydrukuDAO.znajdzPodstawowe();
        model.addAttribute("listaSzablonow", listaSzablonow);
        return "jsp/ustawienia/wydruki";
    }

    @RequestMapping(value = "/edycja/{wydruk}", method = RequestMethod.GET)
    public String edycja(
            @PathVariable("wydruk") Wydruk wydruk,
            @RequestParam(value = "idSzablonu", required = false) Integer idSzablonu,
            final Model model) {
        Wspolnota wspolnota = SecurityContextUtils.getUzytkownik().getWspolnota();
        List<SzablonWydruku> listaSzablonow = szablonWydrukuDAO.znajdz(wydruk);
        // When the print type has no templates yet, one is created for the current user's
        // community, seeded with the four text sections of the base template and saved, so
        // listaSzablonow.get(0) below has an entry.
        if (listaSzablonow.isEmpty()) {
            SzablonWydruku podstawowySzablonWydruku = szablonWydrukuDAO.znajdzPodstawowy(wydruk);
            SzablonWydruku szablonWydruku = new SzablonWydruku();
            szablonWydruku.setWspolnota(wspolnota);
            szablonWydruku.setWydruk(wydruk);
            szablonWydruku.setNaglowek(podstawowySzablonWydruku.getNaglowek());
            szablonWydruku.setTytul(podstawowySzablonWydruku.getTytul());
            szablonWydruku.setPodsumowanie(podstawowySzablonWydruku.getPodsumowanie());
            szablonWydruku.setStopka(podstawowySzablonWydruku.getStopka());
            szablonWydrukuDAO.zapisz(szablonWydruku);
            listaSzablonow.add(szablonWydruku);
        }
        // Templates are ordered by community name ignoring case, so the one selected by default
        // below belongs to the alphabetically first community.
        Collections.sort(listaSzablonow, new Comparator<SzablonWydruku>() {
            @Override
            public int compare(SzablonWydruku s1, SzablonWydruku s2) {
                return s1.getWspolnota().getNazwa().compareToIgnoreCase(s2.getWspolnota().getNazwa());
            }
        });
        model.addAttribute("listaSzablonow", listaSzablonow);
        SzablonWydruku szablonWydruku = listaSzablonow.get(0);
        // idSzablonu, when given, overrides the default and is loaded by id, independent of the
        // sorted list.
        if (idSzablonu != null) {
            szablonWydruku = szablonWydrukuDAO.znajdzPoId(idSzablonu);
        }
        model.addAttribute("szablonWydruku", szablonWydruku);
        return "jsp/ustawienia/wydrukiEdycja";
    }

    @RequestMapping(value = "/edycja/{wydruk}", method = RequestMethod.POST)
    public String zapis(
            @ModelAttribute("szablonWydruku") SzablonWydruku szablonWydruku,
            @RequestParam("idSzablonow") Integer[] idSzablonow, SessionStatus status) {
        // The four sections edited on the session template are copied onto every template whose id
        // was ticked, each saved with uaktualnij; the session template itself is saved only if its
        // own id is in the list.
        if (idSzablonow != null && idSzablonow.length > 0) {
            for (Integer id : idSzablonow) {
                SzablonWydruku szablon = szablonWydrukuDAO.znajdzPoId(id);
                szablon.setNaglowek(szablonWydruku.getNaglowek());
                szablon.setTytul(szablonWydruku.getTytul());
                szablon.setPodsumowanie(szablonWydruku.getPodsumowanie());
                szablon.setStopka(szablonWydruku.getStopka());
                szablonWydrukuDAO.uaktualnij(szablon);
            }
        }
        status.setComplete();
        // Redirects back to the editor for the same print type, taken from the session template.
        return new StringBuilder("redirect:/spring/wydruki/edycja/").append(szablonWydruku.getWydruk()).toString();
    }

    @RequestMapping(value = "/edycja/podstawowe/{wydruk}", method = RequestMethod.GET)
    public String edycjaPodstawowy(
            @PathVariable("wydruk") Wydruk wydruk,
            final Model model) {
        SzablonWydruku szablonWydruku = szablonWydrukuDAO.znajdzPodstawowy(wydruk);
        model.addAttribute("szablonWydruku", szablonWydruku);
        return "jsp/ustawienia/wydrukiPodstawoweEdycja";
    }

    @RequestMapping(value = "/edycja/podstawowe/{wydruk}", method = RequestMethod.POST)
    public String zapisPodstawowe(
            @PathVariable("wydruk") Wydruk wydruk,
            @ModelAttribute("szablonWydruku") SzablonWydruku szablonWydruku, SessionStatus status) {
        // Unlike zapis, the bound session object is the base template itself and is saved
        // directly.
        szablonWydrukuDAO.uaktualnij(szablonWydruku);
        status.setComplete();
        return new StringBuilder("redirect:/spring/wydruki/edycja/podstawowe/").append(wydruk).toString();
    }
}

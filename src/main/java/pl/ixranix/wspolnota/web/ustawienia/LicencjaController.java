/*
 * Shows the manager's licence and replaces it, either from an uploaded XML file or from text
 * fetched through LicencjeService with the manager's login, password and number. Both update paths
 * load the single stored Zarzadca and give it an empty Licencja if it has none. They then let that
 * Licencja read the data, save the manager and call licencjaService.reset(). Finally they redirect
 * to the GET view with r=ok or r=blad.
 */
package pl.ixranix.wspolnota.web.ustawienia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.security.KeyStoreException;
import java.util.InvalidPropertiesFormatException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

import pl.ixranix.aktywacje2_rs_klient.LicencjeService;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.model.Licencja;
import pl.ixranix.wspolnota.model.Zarzadca;
import pl.ixranix.wspolnota.web.LicencjaService;

@Controller
@RequestMapping(value = "/licencja")
public class LicencjaController {

    @Autowired
    private ZarzadcaDAO zarzadcaDAO;
    @Autowired
    private LicencjaService licencjaService;

    @RequestMapping(method = RequestMethod.GET)
    public String get(final Model model) throws KeyStoreException, SocketException {
        // The view reads the licence from licencjaService, not directly from the stored manager.
        model.addAttribute("licencja", licencjaService.getLicencja());
        return "jsp/ustawienia/licencja";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String post(
            @RequestParam("xmlFile") MultipartFile xmlFile) throws InvalidPropertiesFormatException, IOException {
        Zarzadca zarzadca = zarzadcaDAO.znajdz();
        // wczytaj is called on the manager's own Licencja, so a first upload needs this empty
        // instance to read into.
        if (zarzadca.getLicencja() == null) {
            zarzadca.setLicencja(new Licencja());
        }
        try {
            zarzadca.getLicencja().wczytaj(xmlFile.getInputStream());
            zarzadcaDAO.zapisz(zarzadca);
            licencjaService.reset();
            return "redirect:/spring/licencja?r=ok";
        } catch (Exception e) {
            return "redirect:/spring/licencja?r=blad";
        }
    }

    @RequestMapping(value = "/odswiez", method = RequestMethod.GET)
    public String refresh() throws KeyStoreException, SocketException {
        Zarzadca zarzadca = zarzadcaDAO.znajdz();
        if (zarzadca.getLicencja() == null) {
            zarzadca.setLicencja(new Licencja());
        }
        try {
            String _licencja = LicencjeService.get(zarzadca.getLogin(), zarzadca.getHaslo(), zarzadca.getNumer());
            // The fetched text goes through the same wczytaj path as an upload, encoded as UTF-8
            // bytes.
            zarzadca.getLicencja().wczytaj(new ByteArrayInputStream(_licencja.getBytes("UTF-8")));
            zarzadcaDAO.zapisz(zarzadca);
            licencjaService.reset();
            return "redirect:/spring/licencja?r=ok";
        } catch (Exception e) {
            return "redirect:/spring/licencja?r=blad";
        }
    }
}

/*
 * Lets a user enter readings for many meters at once, for one object and everything in its
 * structure. GET creates an OdczytZbiorczy with one blank reading per active meter of each object
 * in getStruktura() and each installation, plus filters on object class and installation symbol,
 * and keeps it in the session. POST validates and saves only readings whose meter passes both
 * filters, replacing that meter's later readings. It then redirects back to GET with the same
 * filters, so a fresh batch is built.
 */
package pl.ixranix.wspolnota.web.media;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.media.OdczytDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.Licznik;
import pl.ixranix.wspolnota.model.media.Odczyt;
import pl.ixranix.wspolnota.model.media.OdczytZbiorczy;
import pl.ixranix.wspolnota.walidacja.OdczytValidator;

@Controller
@RequestMapping(value = "/odczytZbiorczy")
@SessionAttributes(value = "odczytZbiorczy")
public class OdczytZbiorczyController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	@Autowired
	private OdczytDAO odczytDAO;
	@Autowired
	private OdczytValidator odczytValidator;

	@ModelAttribute("instalacje")
	public List<Instalacja> przygotujInstalacje() {
		// Runs before each handler of this controller; GET also receives this list as its
		// instalacje parameter.
		return instalacjaDAO.znajdzWszystkie();
	}

	@RequestMapping(method = RequestMethod.GET)
	public String get(@RequestParam("idObiektu") Integer idObiektu,
			@RequestParam(value = "klasyObiektow", required = false) List<String> klasyObiektow,
			@RequestParam(value = "symboleInstalacji", required = false) List<String> symboleInstalacji,
			@ModelAttribute("instalacje") List<Instalacja> instalacje, Model model) {
		OdczytZbiorczy odczytZbiorczy = new OdczytZbiorczy();
		AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(idObiektu);
		odczytZbiorczy.setObiekt(obiekt);
		odczytZbiorczy.setDomyslnaData(new Date());
		List<Odczyt> odczyty = new ArrayList<>();
		List<AbstrakcyjnyObiekt> struktura = obiekt.getStruktura();
		// Readings are collected object by object, then installation by installation; this order
		// fixes the index each reading gets as odczyty[i] in the form.
		for (AbstrakcyjnyObiekt o : struktura) {
			for (Instalacja i : instalacje) {
				for (Licznik l : o.getLiczniki(i)) {
					if (l.isAktywny()) {
						Odczyt odczyt = new Odczyt(l);
						odczyty.add(odczyt);
					}
				}
			}
		}
		odczytZbiorczy.setOdczyty(odczyty);
		// With no symbols given, every installation is selected; with no classes given, only
		// objects of class lokal are.
		if (symboleInstalacji == null) {
			symboleInstalacji = new ArrayList<>();
			for (Instalacja i : instalacje) {
				symboleInstalacji.add(i.getSymbol());
			}
		}
		odczytZbiorczy.setSymboleInstalacji(symboleInstalacji);
		if (klasyObiektow == null) {
			klasyObiektow = new ArrayList<>();
			klasyObiektow.add("lokal");
		}
		odczytZbiorczy.setKlasyObiektow(klasyObiektow);
		model.addAttribute("odczytZbiorczy", odczytZbiorczy);
		return "jsp/media/odczytZbiorczy";
	}

	@RequestMapping(method = RequestMethod.POST)
	@Transactional
	public String post(@ModelAttribute("odczytZbiorczy") OdczytZbiorczy odczytZbiorczy, BindingResult result) {
		odczytValidator.setIgnorujChronologie(true);
		// i counts every reading, including filtered-out ones, so the nested path odczyty[i]
		// matches the reading's position in the bound list.
		int i = 0;
		for (Odczyt odczyt : odczytZbiorczy.getOdczyty()) {
			if (odczytZbiorczy.getKlasyObiektow().contains(odczyt.getLicznik().getObiekt().getClazz())
					&& odczytZbiorczy.getSymboleInstalacji().contains(odczyt.getLicznik().getInstalacja().getSymbol())) {
				if (odczyt.getData() == null) {
					odczyt.setData(odczytZbiorczy.getDomyslnaData());
				}
				// The batch's default remarks overwrite each selected reading's remarks, while a
				// date is only filled in when missing.
				odczyt.setUwagi(odczytZbiorczy.getDomyslneUwagi());
				result.pushNestedPath(new StringBuilder("odczyty[").append(i).append("]").toString());
				odczytValidator.validate(odczyt, result);
				result.popNestedPath();
			}
			++i;
		}
		if (!result.hasErrors()) {
			for (Odczyt odczyt : odczytZbiorczy.getOdczyty()) {
				if (odczytZbiorczy.getKlasyObiektow().contains(odczyt.getLicznik().getObiekt().getClazz())
						&& odczytZbiorczy.getSymboleInstalacji()
								.contains(odczyt.getLicznik().getInstalacja().getSymbol())) {
					Licznik licznik = odczyt.getLicznik();
					// tailMap includes the key equal to the new reading's date, so every stored
					// reading of this meter on or after that date is deleted before the new one is
					// saved, inside the method's transaction.
					for (Odczyt o : licznik.getMapaOdczytow().tailMap(odczyt.getData()).values()) {
						odczytDAO.usunPoId(o.getId());
					}
					odczytDAO.zapisz(odczyt);
				}
			}
			// Rebuilds the filters as repeated query parameters, e.g. classes [lokal] and symbols
			// [A, B] give &klasyObiektow=lokal&symboleInstalacji=A&symboleInstalacji=B.
			StringBuffer sb = new StringBuffer();
			for (String klasaObiektu : odczytZbiorczy.getKlasyObiektow()) {
				sb.append("&klasyObiektow=").append(klasaObiektu);
			}
			for (String symbolInstalacji : odczytZbiorczy.getSymboleInstalacji()) {
				sb.append("&symboleInstalacji=").append(symbolInstalacji);
			}
			return new StringBuilder("redirect:/spring/odczytZbiorczy?idObiektu=")
					.append(odczytZbiorczy.getObiekt().getId()).append(sb.toString()).toString();
		}
		// Nothing is deleted or saved before hasErrors is checked, so on errors the session batch
		// is shown again with stored readings unchanged.
		return "jsp/media/odczytZbiorczy";
	}
}

/*
 * Recomputes a chosen norm for each unit of the user's community from its metered consumption. GET
 * prepares an UaktualnienieNorm with the community's units, a month, an optional norm, precision 2
 * and the previous calendar year as period, and keeps it and the lookup lists in the session. The
 * "oblicz" POST fills each unit's current and proposed norm value without saving and shows the
 * same view. The "zapisz" POST then saves the proposed values held on the session units and
 * redirects to GET for the same norm and month.
 */
package pl.ixranix.wspolnota.web.media;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.apache.commons.lang.time.DateUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.parametry.AbstrakcyjnaWartoscParametruDAO;
import pl.ixranix.wspolnota.dao.parametry.CechaDAO;
import pl.ixranix.wspolnota.dao.parametry.NormaDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.UaktualnienieNorm;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametruException;
import pl.ixranix.wspolnota.model.parametry.Cecha;
import pl.ixranix.wspolnota.model.parametry.Norma;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.WartoscNormy;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

@Controller
@RequestMapping("/uaktualnienieNorm")
@SessionAttributes({ "uaktualnienieNorm", "instalacje", "normy", "cechy", "parametry", "rok" })
public class UaktualnienieNormController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	@Autowired
	private NormaDAO normaDAO;
	@Autowired
	private CechaDAO cechaDAO;
	@Autowired
	private ParametrDAO parametrDAO;
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private LokalDAO lokalDAO;
	@Autowired
	private MiesiacDAO miesiacDAO;
	@Autowired
	private AbstrakcyjnaWartoscParametruDAO abstrakcyjnaWartoscParametruDAO;

	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		// These editors turn submitted ids for month, norm, installation and parameter back into
		// entities through their DAOs.
		binder.registerCustomEditor(pl.ixranix.wspolnota.model.fk.Miesiac.class,
				new DomainObjectEditor<pl.ixranix.wspolnota.model.fk.Miesiac>(miesiacDAO));
		binder.registerCustomEditor(Norma.class, new DomainObjectEditor<Norma>(normaDAO));
		binder.registerCustomEditor(Instalacja.class, new DomainObjectEditor<Instalacja>(instalacjaDAO));
		binder.registerCustomEditor(Parametr.class, new DomainObjectEditor<Parametr>(parametrDAO));
	}

	@RequestMapping(method = RequestMethod.GET)
	public String przygotujFormularz(@RequestParam(value = "idNormy", required = false) Integer idNormy,
			@RequestParam(value = "idMiesiaca", required = false) Integer idMiesiaca, Model model) {
		// The user is reloaded by id, so community and year are read from the DAO's entity rather
		// than the security context object.
		Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());
		Wspolnota wspolnota = uzytkownik.getWspolnota();
		Rok rok = uzytkownik.getRok();
		UaktualnienieNorm uaktualnienieNorm = new UaktualnienieNorm();
		uaktualnienieNorm.setLokale(wspolnota.getLokaleWeWspolnocie());
		Miesiac miesiac = idMiesiaca != null ? miesiacDAO.znajdzPoId(idMiesiaca) : rok.getDomyslnyNiezamknietyMiesiac();
		uaktualnienieNorm.setMiesiac(miesiac);
		Norma norma = idNormy != null ? normaDAO.znajdzPoId(idNormy) : null;
		uaktualnienieNorm.setNorma(norma);
		uaktualnienieNorm.setPrecyzja(2);
		LocalDate dzis = new LocalDate();
		// For any current day in year Y, dataOd is 1 January of Y-1 and dataDo is the day before 1
		// January of Y, i.e. 31 December of Y-1.
		LocalDate dataOd = dzis.minusYears(1).withDayOfYear(1);
		LocalDate dataDo = dzis.withDayOfYear(1).minusDays(1);
		uaktualnienieNorm.setDataOd(dataOd.toDateMidnight().toDate());
		uaktualnienieNorm.setDataDo(dataDo.toDateMidnight().toDate());

		List<Instalacja> instalacje = instalacjaDAO.znajdzWszystkie();
		List<Norma> normy = normaDAO.znajdzWszystkie();
		List<Cecha> cechy = cechaDAO.znajdzWszystkie();
		List<Parametr> parametry = parametrDAO.znajdzWszystkie();
		// Every feature starts mapped to null, which oblicz skips as no condition; only true or
		// false entries are passed on as feature values.
		Map<Integer, Boolean> wartosciCechWgId = new HashMap<>();
		for (Cecha cecha : cechy) {
			wartosciCechWgId.put(cecha.getId(), null);
		}
		uaktualnienieNorm.setWartosciCechWgId(wartosciCechWgId);
		// Old values are filled only when both a norm and a month are known.
		if (norma != null && miesiac != null) {
			for (Lokal lokal : uaktualnienieNorm.getLokale()) {
				lokal.setStaraWartoscParametru(lokal.getAbstrakcyjnaWartoscParametruRekurencyjnie(norma, miesiac));
			}
		}
		model.addAttribute("rok", rok);
		model.addAttribute("instalacje", instalacje);
		model.addAttribute("normy", normy);
		model.addAttribute("cechy", cechy);
		model.addAttribute("parametry", parametry);
		model.addAttribute("uaktualnienieNorm", uaktualnienieNorm);
		return "jsp/media/uaktualnienieNorm";
	}

	@RequestMapping(params = "oblicz", method = RequestMethod.POST)
	@Transactional
	public String oblicz(@Valid @ModelAttribute("uaktualnienieNorm") UaktualnienieNorm uaktualnienieNorm,
			BindingResult result) {
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
		// Old and new values are reset on every unit before hasErrors is checked, so a failed run
		// never shows values from an earlier one; the old value is read from a unit freshly loaded
		// by id but stored on the session unit.
		for (Lokal lokal : uaktualnienieNorm.getLokale()) {
			lokal.setStaraWartoscParametru(null);
			if (uaktualnienieNorm.getNorma() != null) {
				Lokal _lokal = lokalDAO.znajdzPoId(lokal.getId());
				lokal.setStaraWartoscParametru(_lokal.getAbstrakcyjnaWartoscParametruRekurencyjnie(
						uaktualnienieNorm.getNorma(), uaktualnienieNorm.getMiesiac()));
			}
			lokal.setNowaWartoscParametru(null);
		}
		if (!result.hasErrors()) {
			Map<Integer, Cecha> cechyWgId = cechaDAO.getCechyWgId();
			Map<Cecha, Boolean> wartosciCech = new HashMap<>();
			Map<Integer, Boolean> wartosciCechWgId = uaktualnienieNorm.getWartosciCechWgId();
			for (Integer idCechy : wartosciCechWgId.keySet()) {
				Boolean wartoscCechy = wartosciCechWgId.get(idCechy);
				if (wartoscCechy != null) {
					Cecha cecha = cechyWgId.get(idCechy);
					wartosciCech.put(cecha, wartoscCechy);
				}
			}
			Date dataOd = uaktualnienieNorm.getDataOd();
			Date dataDo = uaktualnienieNorm.getDataDo();
			LocalDate _dataOd = LocalDate.fromDateFields(dataOd);
			LocalDate _dataDo = LocalDate.fromDateFields(dataDo);
			// A month m of year y becomes 100*y+m, so numeric order follows calendar order and the
			// DAO can select months between two plain integers.
			Integer indeksOd = 100 * _dataOd.getYear() + _dataOd.getMonthOfYear();
			Integer indeksDo = 100 * _dataDo.getYear() + _dataDo.getMonthOfYear();
			Integer precyzja = uaktualnienieNorm.getPrecyzja();
			List<Miesiac> miesiace = miesiacDAO.znajdzWgIndeksow(wspolnota, indeksOd, indeksDo);
			if (!miesiace.isEmpty()) {
				for (Lokal lokal : uaktualnienieNorm.getLokale()) {
					Lokal _lokal = lokalDAO.znajdzPoId(lokal.getId());
					// Only units that posiadaZgodne accepts for the selected feature values and
					// chosen month get a new value.
					if (_lokal.posiadaZgodne(wartosciCech, uaktualnienieNorm.getMiesiac())) {
						// The end bound passed is one day after dataDo, so the span given to
						// getZuzycie reaches past the start of the last selected day.
						BigDecimal zuzycie = _lokal.getZuzycie(uaktualnienieNorm.getInstalacja(), dataOd,
								DateUtils.addDays(dataDo, 1));
						// The divisor adds the parameter's value for each month, or 1 per month
						// without a parameter, making it the month count; e.g. consumption 120
						// over 12 months gives 120 / 12 = 10.00 without a parameter, and 120 / (12
						// * 50) = 0.20 with a parameter worth 50 each month.
						BigDecimal sumaWartosci = BigDecimal.ZERO;
						for (Miesiac m : miesiace) {
							try {
								sumaWartosci = sumaWartosci
										.add(uaktualnienieNorm.getParametr() != null
												? _lokal.getWartosc(uaktualnienieNorm.getParametr(), m)
												: BigDecimal.ONE);
							} catch (AbstrakcyjnaWartoscParametruException e) {
								// A failing parameter value marks this unit's row with the
								// exception message and zeroes the sum, so the unit is skipped
								// below instead of using a partial divisor.
								result.rejectValue("lokale[" + uaktualnienieNorm.getLokale().indexOf(lokal) + "]", null, e.getMessage());
								sumaWartosci = BigDecimal.ZERO;
								break;
							}
						}
						// A zero divisor, from an error or from values summing to zero, leaves the
						// unit without a new value and avoids dividing by zero.
						if (sumaWartosci.signum() == 0) {
							continue;
						}
						// Rounds up at the requested scale, e.g. 100 / 3 at precision 2 gives
						// 33.34.
						BigDecimal wartosc = zuzycie.divide(sumaWartosci, precyzja, RoundingMode.UP);
						WartoscNormy nowaWartoscNormy = new WartoscNormy();
						nowaWartoscNormy.setObiekt(lokal);
						nowaWartoscNormy.setParametr(uaktualnienieNorm.getNorma());
						nowaWartoscNormy.setMiesiac(uaktualnienieNorm.getMiesiac());
						nowaWartoscNormy.setWartosc(wartosc);
						// The value is only attached to the session unit here; zapisz is what
						// saves it.
						lokal.setNowaWartoscParametru(nowaWartoscNormy);
					}
				}
			} else {
				// An empty month range becomes a form-level error, and no unit gets a new value.
				result.reject("NotEmpty", null, "Brak miesięcy księgowych we wskazanym okresie!");
			}
		}
		return "jsp/media/uaktualnienieNorm";
	}

	@RequestMapping(params = "zapisz", method = RequestMethod.POST)
	@Transactional
	public String zapisz(@Valid @ModelAttribute("uaktualnienieNorm") UaktualnienieNorm uaktualnienieNorm,
			BindingResult result) {
		// Saves the values left on the session units by the last oblicz run; units without one are
		// skipped.
		for (Lokal lokal : uaktualnienieNorm.getLokale()) {
			if (lokal.getNowaWartoscParametru() != null) {
				abstrakcyjnaWartoscParametruDAO.zapisz(lokal.getNowaWartoscParametru());
			}
		}
		// Redirects to GET with the same norm and month ids, so the form is rebuilt for them.
		return String.format("redirect:/spring/uaktualnienieNorm?idNormy=%s&idMiesiaca=%s",
				uaktualnienieNorm.getNorma().getId(), uaktualnienieNorm.getMiesiac().getId());
	}
}

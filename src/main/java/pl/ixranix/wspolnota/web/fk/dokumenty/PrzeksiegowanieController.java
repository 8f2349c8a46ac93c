/*
 * Builds a PK rebooking document that evens out balances across subaccounts through an
 * intermediate account. The GET prefills today's dates, the user's default unclosed month, the
 * community's FK bank account as the intermediate account, and the numbers of all LOKATORZY-group
 * accounts. The POST resolves the chosen numbers to accounts. For each index i it takes the i-th
 * subaccount of every chosen account, turns their balances into Ma-minus-Wn values with persalda,
 * and computes offsetting changes with przeksiegowania. Each nonzero change becomes a pair of
 * entries against the intermediate account. One transaction per index that has entries is saved
 * with the document.
 */
package pl.ixranix.wspolnota.web.fk.dokumenty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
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
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.AutonumerDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.Autonumer;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentPK;
import pl.ixranix.wspolnota.utils.DateUtils;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.DokumentValidator;

/**
 * kontaLokatorow sits in the session next to the document, so the account list set by the GET
 * stays available for the POST and for a re-render.
 */
@Controller
@SessionAttributes({"dokument", "kontaLokatorow"})
@RequestMapping("/dokumentPK/przeksiegowanie")
public class PrzeksiegowanieController {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private DokumentDAO dokumentDAO;
	@Autowired
	private KlasaDokumentuDAO klasaDokumentuDAO;
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	@Autowired
	private AutonumerDAO autonumerDAO;
	@Autowired
	private DokumentValidator dokumentValidator;
	@Autowired
	private RokDAO rokDAO;
	@Autowired
	private MiesiacDAO miesiacDAO;

	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		binder.registerCustomEditor(Miesiac.class, new DomainObjectEditor<Miesiac>(miesiacDAO));
	}

	@RequestMapping(method = RequestMethod.GET)
	public String dodawanieGET(Model model) throws Exception {
		DokumentPK dokument = new DokumentPK();
		Date dzis = DateUtils.dzis();
		dokument.setDataDokumentu(dzis);
		dokument.setDataWprowadzenia(dzis);
		// Number and title are always generated here, without consulting the document class.
		dokument.setAutonumer(true);
		dokument.setAutotytul(true);

		Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
		dokument.setMiesiac(rok.getDomyslnyNiezamknietyMiesiac());
		Wspolnota wspolnota = SecurityContextUtils.getUzytkownik().getWspolnota();
		dokument.setNumerKontaPosredniego(wspolnota.getNrKontaFKBanku());
		
		// The map has no entry when the chart holds no LOKATORZY accounts, so null becomes an
		// empty list. The selection is then preset with every account number found.
		List<Konto> kontaLokatorow = rok.getPlanKont().getKontaWgGrup().get(Grupa.LOKATORZY);
		kontaLokatorow = kontaLokatorow != null ? kontaLokatorow : new ArrayList<Konto>();
		List<String> numeryKontLokatorow = new ArrayList<String>();
		for (Konto konto : kontaLokatorow) {
			numeryKontLokatorow.add(konto.getNumer());
		}
		dokument.setNumeryKontLokatorow(numeryKontLokatorow);

		model.addAttribute("rok", rok);
		model.addAttribute("dokument", dokument);
		model.addAttribute("kontaLokatorow", kontaLokatorow);
		return "jsp/fk/dokumenty/nowePrzeksiegowanie";
	}

	@Transactional
	@RequestMapping(method = RequestMethod.POST)
	public String dodawaniePOST(@ModelAttribute("dokument") @Valid DokumentPK dokument, BindingResult result, SessionStatus status, Model model) throws Exception {
		Rok rok = rokDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getRok().getId());
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getWspolnota().getId());
		dokument.setKlasaDokumentu(klasaDokumentuDAO.znajdzPoId(dokument.getClass().getSimpleName()));
		dokument.uzupelnijAutopola(wspolnota);
		PlanKont planKont = rok.getPlanKont();
		// Transactions are cleared before validation and built again below only if the input
		// passes.
		dokument.setTransakcje(null);
		dokumentValidator.validate(dokument, result);
		if (!result.hasErrors()) {
			// Numbers resolve through the chart's number map, and blank entries in the selection
			// are skipped.
			dokument.setKontoPosrednie(planKont.getKontaWgNumerow().get(dokument.getNumerKontaPosredniego()));
			List<Konto> kontaLokatorow = new ArrayList<Konto>();
			for(String numerKontaLokatorow : dokument.getNumeryKontLokatorow()){
				if(StringUtils.isNotEmpty(numerKontaLokatorow)){
					kontaLokatorow.add(planKont.getKontaWgNumerow().get(numerKontaLokatorow));
				}
			}
			dokument.setKontaLokatorow(kontaLokatorow);
			// A missing intermediate account is reported on its field; an empty selection is a
			// global error.
			if (dokument.getKontoPosrednie() == null) {
				result.rejectValue("numerKontaPosredniego", "NotEmpty", "Brak konta!");
			}
			if(dokument.getKontaLokatorow().isEmpty()){
				result.reject("NotEmpty", "Brak kont lokatorów!");
			}
		}
		if (!result.hasErrors()) {
			List<Transakcja> transakcje = new ArrayList<Transakcja>();
			// The first chosen account's subaccount count sets how many indexes are processed. The
			// same index is read from every chosen account's ascending subaccount list, so each of
			// them needs at least that many subaccounts.
			Integer liczbaLokatorow = dokument.getKontaLokatorow().get(0).getPodrzedneRosnaco().size();
			for (Integer indeksLokatora = 0; indeksLokatora < liczbaLokatorow; indeksLokatora++) {
				List<Konto> kontaLokatora = new ArrayList<Konto>();
				for (Konto kontoLokatorow : dokument.getKontaLokatorow()) {
					kontaLokatora.add(kontoLokatorow.getPodrzedneRosnaco().get(indeksLokatora));
				}
				List<BigDecimal> przeksiegowania = przeksiegowania(persalda(kontaLokatora));
				Transakcja transakcja = new Transakcja(dokument);
				List<Wpis> wpisy = new ArrayList<Wpis>();
				// lp numbers the entry pairs inside one transaction from 0 and advances only on
				// nonzero changes, so both entries of a pair share the same lp.
				int lp = 0;
				int liczbaKontLokatora = kontaLokatora.size();
				for (int indeksKontaLokatora = 0; indeksKontaLokatora < liczbaKontLokatora; indeksKontaLokatora++) {
					Konto kontoLokatora = kontaLokatora.get(indeksKontaLokatora);
					BigDecimal pi = przeksiegowania.get(indeksKontaLokatora);
					if (pi.compareTo(BigDecimal.ZERO) != 0) {
						// Each nonzero change puts the amount in opposite amount arguments for the
						// subaccount and the intermediate account, so every pair balances.
						wpisy.add(new Wpis(transakcja, lp, kontoLokatora, null, pi));
						wpisy.add(new Wpis(transakcja, lp, dokument.getKontoPosrednie(), pi, null));
						lp++;
					}
				}
				transakcja.setWpisy(wpisy);
				// An index where all changes are zero gets no entries, and its transaction is
				// dropped.
				if(!transakcja.getWpisy().isEmpty()){
					// The title uses the party of the first entry's account, which is the first
					// subaccount with a nonzero change.
					Strona strona = wpisy.get(0).getKonto().getStrona();
					Podmiot podmiot = strona.getPodmiot();
					transakcja.setTytul(new StringBuilder(String.valueOf(podmiot.getNazwa())).append(" - przeksięgowanie").toString());
					transakcja.setDataOperacji(dokument.getDataDokumentu());
					transakcja.setDataZaksiegowania(dokument.getDataWprowadzenia());
					transakcje.add(transakcja);
				}
			}
			// Kept transactions are numbered from 1 in order, so dropped indexes leave no gaps.
			int lp = 1;
			for (Transakcja transakcja : transakcje) {
				transakcja.setLp(lp++);
			}
			dokument.setTransakcje(transakcje);
			// If every index was already balanced, nothing is generated, and this counts as an
			// error.
			if(dokument.getTransakcje().isEmpty()){
				result.reject("NotEmpty", "Nie wygenerowano transakcji.");
			}
		}
		if (!result.hasErrors()) {
			for (Autonumer autonumer : wspolnota.getAutonumery()) {
				if (autonumer.isUzyty()) {
					autonumer.zwiekszWartosc();
					autonumerDAO.zapisz(autonumer);
				}
			}

			dokumentDAO.zapisz(dokument);
			status.setComplete();
			return new StringBuilder("redirect:/spring/dokumentPK/").append(dokument.getId()).toString();
		}
		model.addAttribute("rok", rok);
		return "jsp/fk/dokumenty/nowePrzeksiegowanie";
	}

	// Returns Ma minus Wn for each account in input order. For example, Wn 100 and Ma 30 gives
	// -70.
	private List<BigDecimal> persalda(List<Konto> konta) {
		List<BigDecimal> persalda = new ArrayList<BigDecimal>();
		for (Konto konto : konta) {
			BigDecimal saldoWn = konto.getSaldoWn();
			BigDecimal saldoMa = konto.getSaldoMa();
			BigDecimal persaldo = saldoMa.subtract(saldoWn);
			persalda.add(persaldo);
		}
		return persalda;
	}

	// Moves amounts from positive values, scanned from the end, to negative values, scanned from
	// the start, and returns each element's change. Moves keep the sum constant, so the changes
	// total zero. If the total is at least zero, every negative ends at zero; otherwise every
	// positive does.
	private List<BigDecimal> przeksiegowania(List<BigDecimal> l) {
		List<BigDecimal> p = new ArrayList<BigDecimal>(l);
		int n = l.size();
		int skad = n - 1;
		int dokad = 0;
		// The loop ends once no positive value remains behind skad or no negative value remains
		// from dokad on. Every move zeroes at least one side, so the loop terminates.
		while (skad >= 0 && dokad < n) {
			if (p.get(skad).compareTo(BigDecimal.ZERO) <= 0) {
				skad--;
				continue;
			}
			if (p.get(dokad).compareTo(BigDecimal.ZERO) >= 0) {
				dokad++;
				continue;
			}
			// Example: for [-50, 20, 40], the first move of 40 gives [-10, 20, 0], and the next
			// move of 10 gives [0, 10, 0].
			BigDecimal _d = p.get(skad).abs().min(p.get(dokad).abs());
			p.set(skad, p.get(skad).subtract(_d));
			p.set(dokad, p.get(dokad).add(_d));
		}
		// Subtracting the input turns final values into changes. For the example, [0, 10, 0] minus
		// [-50, 20, 40] gives [50, -10, -40].
		for (int i = 0; i < n; i++) {
			p.set(i, p.get(i).subtract(l.get(i)));
		}
		return p;
	}
}

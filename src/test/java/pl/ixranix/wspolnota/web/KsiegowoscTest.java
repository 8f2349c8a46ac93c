package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.util.NestedServletException;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.fk.AutotytulDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.KlasaDokumentuDAO;
import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaOdsetekDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.fk.Autotytul;
import pl.ixranix.wspolnota.model.fk.KlasaDokumentu;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.RodzajKonta;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.StawkaOdsetek;
import pl.ixranix.wspolnota.model.fk.Transakcja;
import pl.ixranix.wspolnota.model.fk.TypKonta;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.Zespol;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentPK;

/** J44–J55: years, chart of accounts, accounts, account lookup, auto-titles, document classes, VAT and interest rates. */
public class KsiegowoscTest extends WebTestBase {

	@Autowired
	private PlatformTransactionManager transactionManager;
	@Autowired
	private PlanKontDAO planKontDAO;
	@Autowired
	private KontoDAO kontoDAO;
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	@Autowired
	private DokumentDAO dokumentDAO;
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private AutotytulDAO autotytulDAO;
	@Autowired
	private KlasaDokumentuDAO klasaDokumentuDAO;
	@Autowired
	private StawkaVATDAO stawkaVATDAO;
	@Autowired
	private StawkaOdsetekDAO stawkaOdsetekDAO;

	interface Krok<T> {
		T wykonaj() throws Exception;
	}

	/** In one transaction, so that lazy collections of what it loads, also through requests, can be read. */
	private <T> T wTransakcji(Krok<T> krok) {
		return new TransactionTemplate(transactionManager).execute(s -> {
			try {
				return krok.wykonaj();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The messages of all errors of a model attribute. */
	private static List<String> bledy(MvcResult wynik, String atrybut) {
		BindingResult bindingResult = (BindingResult) wynik.getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + atrybut);
		List<String> komunikaty = new ArrayList<>();
		for (ObjectError blad : bindingResult.getAllErrors()) {
			komunikaty.add(blad.getDefaultMessage());
		}
		return komunikaty;
	}

	private Rok rokSesji(MockHttpSession sesja) {
		return rokDAO.znajdzPoId(uzytkownikDAO.znajdzPoLoginie("admin.test").getRok().getId());
	}

	/** Account group "2" (J39's screen makes it once). */
	private Zespol zespol(MockHttpSession sesja) throws Exception {
		if (grupaKontDAO.znajdzPoNumerze("2") == null) {
			mvc.perform(wyslij("/grupyKont/dodawanie").session(sesja).param("numer", "2").param("nazwa", "Rozrachunki"))
					.andExpect(redirectedUrl("/spring/grupyKont/lista"));
		}
		return grupaKontDAO.znajdzPoNumerze("2");
	}

	/** J47: a top-level account of group "2" in the session's year; returns its id. */
	private Integer noweKonto(MockHttpSession sesja, String numer, String nazwa, String grupa) throws Exception {
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idZespolu", zespol(sesja).getId().toString()))
				.andExpect(forwardedUrl("/WEB-INF/jsp/fk/noweKonto.jsp"));
		String adres = mvc.perform(wyslij("/noweKonto").session(sesja).param("numer", numer).param("nazwa", nazwa)
				.param("typKonta", "BILANSOWE").param("grupa", grupa)).andReturn().getResponse().getRedirectedUrl();
		return Integer.valueOf(adres.substring("/spring/konto/".length()));
	}

	/** A PK voucher in January of the year with one transaction Wn nrWn / Ma nrMa (J57's form keeps a detached month here, so the DAO). */
	private void ksieguj(Integer idRoku, String nrWn, String nrMa, String kwota) {
		wTransakcji(() -> {
			Rok rok = rokDAO.znajdzPoId(idRoku);
			DokumentPK dokument = new DokumentPK();
			dokument.setMiesiac(rok.getPierwszyMiesiac());
			dokument.setNumer("PK " + System.nanoTime());
			dokument.setTytul("Księgowanie");
			dokument.setDataDokumentu(rok.getPierwszyDzien());
			dokument.setDataWprowadzenia(rok.getPierwszyDzien());
			Transakcja transakcja = new Transakcja();
			transakcja.setDokument(dokument);
			transakcja.setLp(1);
			transakcja.setTytul("Transakcja");
			transakcja.setDataOperacji(rok.getPierwszyDzien());
			transakcja.setDataZaksiegowania(rok.getPierwszyDzien());
			BigDecimal k = new BigDecimal(kwota);
			transakcja.setWpisy(new ArrayList<>(Arrays.asList(new Wpis(transakcja, 0, kontoDAO.znajdzPoNumerze(idRoku, nrWn), k, BigDecimal.ZERO),
					new Wpis(transakcja, 0, kontoDAO.znajdzPoNumerze(idRoku, nrMa), BigDecimal.ZERO, k))));
			dokument.setTransakcje(new ArrayList<>(Arrays.asList(transakcja)));
			dokumentDAO.zapisz(dokument);
			return null;
		});
	}

	@Test
	public void j44NowyRokKopiujeDomyslnyPlanKontITworzyMiesiace() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Lata", 2024);
		mvc.perform(pobierz("/lata/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/lataLista.jsp"))
				.andExpect(model().attributeExists("lata"));
		// the seed's default plan has no accounts: one is lent to it for this test
		Konto wzor = new Konto();
		wzor.setPlanKont(planKontDAO.znajdzDomyslny());
		wzor.setNumer("T" + System.nanoTime());
		wzor.setNazwa("Konto wzorcowe");
		wzor.setTypKonta(TypKonta.WYNIKOWE);
		wzor.setRodzajKonta(RodzajKonta.SYNTETYCZNE);
		kontoDAO.zapisz(wzor);
		try {
			mvc.perform(pobierz("/lata/dodawanie").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/lataFormularz.jsp"));
			mvc.perform(wyslij("/lata/dodawanie").session(sesja).param("numer", "2030").param("poprzedniRok", ""))
					.andExpect(redirectedUrl("/spring/lata/lista"));
		} finally {
			kontoDAO.usunPoId(wzor.getId());
		}
		Integer idRoku = rokDAO.znajdz(rokSesji(sesja).getWspolnota(), 2030).getId();
		wTransakcji(() -> {
			Rok rok = rokDAO.znajdzPoId(idRoku);
			assertEquals(13, rok.getMiesiace().size());
			for (int i = 0; i <= 12; i++) {
				assertEquals(Integer.valueOf(i), rok.getMiesiace().get(i).getNumer());
				assertEquals("only month 0 (BO) starts closed", i == 0, rok.getMiesiace().get(i).getZamkniety());
			}
			assertNull(rok.getPoprzedniRok());
			assertEquals(1, rok.getPlanKont().getKonta().size());
			Konto kopia = rok.getPlanKont().getKonta().get(0);
			assertEquals(wzor.getNumer(), kopia.getNumer());
			assertEquals("Konto wzorcowe", kopia.getNazwa());
			assertEquals(TypKonta.WYNIKOWE, kopia.getTypKonta());
			assertFalse(wzor.getId().equals(kopia.getId()));
			return null;
		});
		mvc.perform(pobierz("/lata/dodawanie").session(sesja));
		MvcResult wynik = mvc.perform(wyslij("/lata/dodawanie").session(sesja).param("numer", "2030"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/fk/lataFormularz.jsp")).andReturn();
		assertEquals("[Rok istnieje!]", bledy(wynik, "rok").toString());
	}

	@Test
	public void j44KolejnyRokDostajeBilansOtwarciaIUsuwaSieTylkoOstatni() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Bilans", 2024);
		noweKonto(sesja, "230", "Rachunek bankowy", "");
		noweKonto(sesja, "201", "Rozrachunki z lokatorami", "");
		Rok rok2024 = rokSesji(sesja);
		ksieguj(rok2024.getId(), "230", "201", "500.00");
		ksieguj(rok2024.getId(), "201", "230", "200.00");
		mvc.perform(pobierz("/lata/dodawanie").session(sesja));
		mvc.perform(wyslij("/lata/dodawanie").session(sesja).param("numer", "2025").param("poprzedniRok", rok2024.getId().toString()))
				.andExpect(redirectedUrl("/spring/lata/lista"));
		Integer idRoku2025 = rokDAO.znajdz(rok2024.getWspolnota(), 2025).getId();
		wTransakcji(() -> {
			Rok rok = rokDAO.znajdzPoId(idRoku2025);
			assertEquals(rok2024.getId(), rok.getPoprzedniRok().getId());
			assertEquals(idRoku2025, rokDAO.znajdzPoId(rok2024.getId()).getNastepnyRok().getId());
			assertEquals(13, rok.getMiesiace().size());
			assertEquals(2, rok.getPlanKont().getKonta().size());
			Dokument bo = dokumentDAO.znajdzBilansOtwarcia(rok);
			assertEquals("BO 2025", bo.getNumer());
			assertEquals(Integer.valueOf(0), bo.getMiesiac().getNumer());
			// 230: Wn 500, Ma 200 -> Wn 300; 201: Wn 200, Ma 500 -> Ma 300; on the new year's accounts
			for (Wpis wpis : bo.getTransakcje().get(0).getWpisy()) {
				assertEquals(rok.getPlanKont().getId(), wpis.getKonto().getPlanKont().getId());
				boolean bank = "230".equals(wpis.getKonto().getNumer());
				assertEquals(0, wpis.getKwotaWn().compareTo(new BigDecimal(bank ? "300" : "0")));
				assertEquals(0, wpis.getKwotaMa().compareTo(new BigDecimal(bank ? "0" : "300")));
			}
			assertEquals(2, bo.getTransakcje().get(0).getWpisy().size());
			return null;
		});
		try {
			mvc.perform(pobierz("/lata/usuwanie").session(sesja).param("idRoku", rok2024.getId().toString()));
			fail("only the last year may be deleted");
		} catch (NestedServletException e) {
			assertEquals("Usuwany rok musi być ostatnim rokiem we wspólnocie.", e.getCause().getMessage());
		}
		mvc.perform(pobierz("/lata/usuwanie").session(sesja).param("idRoku", idRoku2025.toString())).andExpect(redirectedUrl("/spring/lata/lista"));
		assertNull(rokDAO.znajdz(rok2024.getWspolnota(), 2025));
		assertNull(rokDAO.znajdzPoId(rok2024.getId()).getNastepnyRok());
	}

	@Test
	public void j45WyborRoku() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Wybor", 2024);
		Rok rok2024 = rokSesji(sesja);
		mvc.perform(pobierz("/lata/dodawanie").session(sesja));
		mvc.perform(wyslij("/lata/dodawanie").session(sesja).param("numer", "2025").param("poprzedniRok", rok2024.getId().toString()));
		Integer idRoku2025 = rokDAO.znajdz(rok2024.getWspolnota(), 2025).getId();
		mvc.perform(pobierz("/lata/wybor").session(sesja).param("idRoku", idRoku2025.toString())).andExpect(redirectedUrl("/spring/lata/lista"));
		assertEquals(idRoku2025, rokSesji(sesja).getId());
		// the principal takes the choice at the next login (MyFilter, left out here, would copy it at once)
		mvc.perform(pobierz("/planKont").session(zalogujAdministratora()))
				.andExpect(model().attribute("planKont", org.hamcrest.CoreMatchers.notNullValue()));
		mvc.perform(pobierz("/lata/wybor").session(sesja).param("idRoku", "abc")).andExpect(status().isBadRequest());
	}

	@Test
	public void j46j47PlanKontINoweKonto() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Plan", 2024);
		Integer idRoku = rokSesji(sesja).getId();
		Integer id230 = noweKonto(sesja, "230", "Rachunek bankowy", "");
		Integer id201 = noweKonto(sesja, "201", "Rozrachunki z lokatorami", "LOKATORZY");
		Konto konto201 = kontoDAO.znajdzPoId(id201);
		assertEquals(RodzajKonta.SYNTETYCZNE, konto201.getRodzajKonta());
		assertEquals(Grupa.LOKATORZY, konto201.getGrupa());
		assertEquals(idRoku, planKontDAO.znajdzPoId(konto201.getPlanKont().getId()).getRok().getId());
		// a sub-account takes its parent's group and type and is analytic
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idNadrzednego", id230.toString())).andExpect(forwardedUrl("/WEB-INF/jsp/fk/noweKonto.jsp"));
		mvc.perform(wyslij("/noweKonto").session(sesja).param("numer", "230-1").param("nazwa", "Rachunek bieżący").param("grupa", ""))
				.andExpect(status().isFound());
		Konto podrzedne = kontoDAO.znajdzPoNumerze(idRoku, "230-1");
		assertEquals(id230, podrzedne.getNadrzedne().getId());
		assertEquals(RodzajKonta.ANALITYCZNE, podrzedne.getRodzajKonta());
		assertEquals(TypKonta.BILANSOWE, podrzedne.getTypKonta());
		assertEquals("2", grupaKontDAO.znajdzPoId(konto201.getZespol().getId()).getNumer());
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idNadrzednego", id201.toString()))
				.andExpect(redirectedUrl("/spring/konto/" + id201)).andExpect(flash().attribute("alert", "Nie można dodać konta do konta przypisanego do grupy!"));
		// the validator's messages
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idZespolu", zespol(sesja).getId().toString()));
		String[][] proby = { { "2", "Krótkie", "[Numer konta jest za krótki!]" }, { "201", "Drugie", "[Konto o tym numerze istnieje!]" },
				{ "202", "", "[Wprowadź nazwę!]" }, { "", "Bez numeru", "[Wprowadź numer!]" } };
		for (String[] proba : proby) {
			MvcResult wynik = mvc.perform(wyslij("/noweKonto").session(sesja).param("numer", proba[0]).param("nazwa", proba[1]))
					.andExpect(forwardedUrl("/WEB-INF/jsp/fk/noweKonto.jsp")).andReturn();
			assertEquals(proba[2], bledy(wynik, "konto").toString());
		}
		// J46
		MvcResult wynik = mvc.perform(pobierz("/planKont").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/planKont.jsp"))
				.andExpect(model().attributeExists("grupyKont")).andReturn();
		assertNull("the unfinished new account is dropped", wynik.getRequest().getSession().getAttribute("konto"));
		PlanKont planKont = (PlanKont) wynik.getModelAndView().getModel().get("planKont");
		assertEquals(idRoku, planKont.getRok().getId());
		assertEquals(Integer.valueOf(3), wTransakcji(() -> planKontDAO.znajdzDlaRoku(planKont.getRok()).getKonta().size()));
	}

	@Test
	public void j48EdycjaOdlaczanieIUsuwanieKonta() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Konto", 2024);
		Integer idRoku = rokSesji(sesja).getId();
		Integer id230 = noweKonto(sesja, "230", "Rachunek bankowy", "");
		Integer id201 = noweKonto(sesja, "201", "Rozrachunki z lokatorami", "LOKATORZY");
		Integer id202 = noweKonto(sesja, "202", "Rozrachunki inne", "");
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idNadrzednego", id230.toString()));
		mvc.perform(wyslij("/noweKonto").session(sesja).param("numer", "230-1").param("nazwa", "Rachunek bieżący"));
		Integer id2301 = kontoDAO.znajdzPoNumerze(idRoku, "230-1").getId();

		mvc.perform(pobierz("/konto/" + id201).session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/kontoFormularz.jsp"));
		mvc.perform(wyslij("/konto/" + id201).session(sesja).param("numer", "201").param("nazwa", "Rozrachunki – lokatorzy")
				.param("typKonta", "BILANSOWE").param("zablokowane", "true").param("grupa", "LOKATORZY")).andExpect(redirectedUrl("/spring/konto/" + id201));
		Konto konto = kontoDAO.znajdzPoId(id201);
		assertEquals("Rozrachunki – lokatorzy", konto.getNazwa());
		assertTrue(konto.zablokowane());
		mvc.perform(pobierz("/konto/" + id201).session(sesja));
		MvcResult wynik = mvc.perform(wyslij("/konto/" + id201).session(sesja).param("numer", "230").param("nazwa", "Rozrachunki"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/fk/kontoFormularz.jsp")).andReturn();
		assertEquals("[Konto o tym numerze istnieje!]", bledy(wynik, "konto").toString());

		mvc.perform(pobierz("/konto/" + id201 + "/usun").session(sesja)).andExpect(flash().attribute("alert", "Błąd usuwania! Konto jest przypisane do grupy."));
		mvc.perform(pobierz("/konto/" + id201 + "/odlaczOdGrupy").session(sesja)).andExpect(redirectedUrl("/spring/konto/" + id201));
		assertNull(kontoDAO.znajdzPoId(id201).getGrupa());
		mvc.perform(pobierz("/konto/" + id230 + "/usun").session(sesja)).andExpect(flash().attribute("alert", "Błąd usuwania! Istnieją konta podrzędne."));
		ksieguj(idRoku, "230-1", "201", "100.00");
		mvc.perform(pobierz("/konto/" + id2301 + "/usun").session(sesja))
				.andExpect(flash().attribute("alert", "Błąd usuwania! Na koncie istnieją zaksięgowane wpisy."));
		mvc.perform(pobierz("/konto/" + id230 + "/odlaczOdGrupy").session(sesja))
				.andExpect(flash().attribute("alert", "Błąd odłączania! Na koncie istnieją zaksięgowane wpisy."));
		mvc.perform(pobierz("/konto/" + id202 + "/usun").session(sesja)).andExpect(redirectedUrl("/spring/planKont"));
		assertNull(kontoDAO.znajdzPoId(id202));
	}

	@Test
	public void j49HistoriaKontaZPodrzednymi() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Historia", 2024);
		Integer idRoku = rokSesji(sesja).getId();
		Integer id230 = noweKonto(sesja, "230", "Rachunek bankowy", "");
		noweKonto(sesja, "201", "Rozrachunki z lokatorami", "");
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idNadrzednego", id230.toString()));
		mvc.perform(wyslij("/noweKonto").session(sesja).param("numer", "230-1").param("nazwa", "Rachunek bieżący"));
		ksieguj(idRoku, "230-1", "201", "500.00");
		ksieguj(idRoku, "201", "230-1", "200.00");
		wTransakcji(() -> {
			MvcResult wynik = mvc.perform(pobierz("/konto/" + id230 + "/historia").session(sesja))
					.andExpect(forwardedUrl("/WEB-INF/jsp/fk/kontoHistoria.jsp")).andExpect(model().attributeExists("grupyKont")).andReturn();
			Konto konto = (Konto) wynik.getModelAndView().getModel().get("konto");
			// the parent shows its sub-account's entries: Wn 500, Ma 200; it has none of its own
			assertEquals(2, konto.getWpisyRekurencyjnieOdNajstarszych().size());
			assertEquals(0, konto.getSaldoWnRekurencyjnie().compareTo(new BigDecimal("500")));
			assertEquals(0, konto.getSaldoMaRekurencyjnie().compareTo(new BigDecimal("200")));
			assertEquals(0, konto.getSaldoWn().signum());
			return null;
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void j50PodpowiadanieKontJakoJSON() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Podpowiadanie", 2024);
		Integer id230 = noweKonto(sesja, "230", "Rachunek bankowy", "");
		noweKonto(sesja, "201", "Rozrachunki z lokatorami", "LOKATORZY");
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idNadrzednego", id230.toString()));
		mvc.perform(wyslij("/noweKonto").session(sesja).param("numer", "230-1").param("nazwa", "Rachunek bieżący"));
		ObjectMapper json = new ObjectMapper();
		String odpowiedz = mvc.perform(pobierz("/podpowiadanieKont").session(sesja).param("term", "20"))
				.andExpect(content().contentType("application/json;charset=UTF-8")).andReturn().getResponse().getContentAsString();
		List<Map<String, Object>> konta = json.readValue(odpowiedz, List.class);
		assertEquals(1, konta.size());
		assertEquals("[id, numer, nazwa, nadrzedne, typKonta, rodzajKonta, zablokowane, grupa]", konta.get(0).keySet().toString());
		assertEquals("LOKATORZY", konta.get(0).get("grupa"));
		// numbers match from the start, names anywhere, case aside, with spaces as wildcards
		odpowiedz = mvc.perform(pobierz("/podpowiadanieKont").session(sesja).param("term", "RACH bież")).andReturn().getResponse().getContentAsString();
		konta = json.readValue(odpowiedz, List.class);
		assertEquals(1, konta.size());
		assertEquals("230-1", konta.get(0).get("numer"));
		assertEquals("230", ((Map<String, Object>) konta.get(0).get("nadrzedne")).get("numer"));
		assertEquals(2, json.readValue(mvc.perform(pobierz("/podpowiadanieKont").session(sesja).param("term", "rachunek")).andReturn()
				.getResponse().getContentAsString(), List.class).size());
		mvc.perform(pobierz("/podpowiadanieKont").session(sesja).param("idStrony", "0")).andExpect(content().string("[]"));
		mvc.perform(pobierz("/podpowiadanieKont").session(sesja).param("idStrony", "abc")).andExpect(status().isBadRequest());
	}

	/** J51: a rule through the add form; returns its id. */
	private Integer nowyAutotytul(MockHttpSession sesja, String wzorzecWn, String wzorzecMa, String szablon) throws Exception {
		mvc.perform(pobierz("/autotytuly/dodawanie").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/autotytulyFormularz.jsp"));
		mvc.perform(wyslij("/autotytuly/dodawanie").session(sesja).param("wzorzecKontaWn", wzorzecWn).param("wzorzecKontaMa", wzorzecMa)
				.param("szablon", szablon)).andExpect(redirectedUrl("/spring/autotytuly/lista"));
		Integer id = null;
		for (Autotytul autotytul : autotytulDAO.znajdzWszystkie()) {
			if (szablon.equals(autotytul.getSzablon()) && (id == null || autotytul.getId() > id)) {
				id = autotytul.getId();
			}
		}
		return id;
	}

	@Test
	public void j51RegulyAutotytulow() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String szablon = "Wpłata " + System.nanoTime() + ": $kontoMa.nazwa";
		Integer id = nowyAutotytul(sesja, "130.*", "201-.*", szablon);
		mvc.perform(pobierz("/autotytuly/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/autotytulyLista.jsp"))
				.andExpect(model().attributeExists("autotytuly"));
		MvcResult wynik = mvc.perform(wyslij("/autotytuly/dodawanie").session(sesja).param("wzorzecKontaWn", "").param("wzorzecKontaMa", "")
				.param("szablon", "")).andExpect(forwardedUrl("/WEB-INF/jsp/fk/autotytulyFormularz.jsp")).andReturn();
		List<String> komunikaty = bledy(wynik, "autotytul");
		assertEquals(3, komunikaty.size());
		assertTrue(komunikaty.containsAll(Arrays.asList("Nie wprowadzono wzorca konta wn.", "Nie wprowadzono wzorca konta ma.", "Wprowadź szablon tytułu.")));
		mvc.perform(pobierz("/autotytuly/edycja").session(sesja).param("idAutotytulu", id.toString()))
				.andExpect(forwardedUrl("/WEB-INF/jsp/fk/autotytulyFormularz.jsp"));
		mvc.perform(wyslij("/autotytuly/edycja").session(sesja).param("id", id.toString()).param("wzorzecKontaWn", "13.*")
				.param("wzorzecKontaMa", "201-.*").param("szablon", szablon)).andExpect(redirectedUrl("/spring/autotytuly/edycja?idAutotytulu=" + id));
		assertEquals("13.*", autotytulDAO.znajdzPoId(id).getWzorzecKontaWn());
		wynik = mvc.perform(wyslij("/autotytuly/edycja").session(sesja).param("id", id.toString()).param("wzorzecKontaWn", "13.*")
				.param("wzorzecKontaMa", "201-.*").param("szablon", "")).andExpect(forwardedUrl("/WEB-INF/jsp/fk/autotytulyFormularz.jsp")).andReturn();
		assertEquals("[Wprowadź szablon tytułu.]", bledy(wynik, "autotytul").toString());
		mvc.perform(pobierz("/autotytuly/usuwanie").session(sesja).param("idAutotytulu", id.toString())).andExpect(redirectedUrl("/spring/autotytuly/lista"));
		assertNull(autotytulDAO.znajdzPoId(id));
	}

	@Test
	public void j52PodpowiedzTytuluZOstatniejPasujacejReguly() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Autotytul", 2024);
		Integer id230 = noweKonto(sesja, "230", "Rachunek bankowy", "");
		noweKonto(sesja, "201", "Rozrachunki z lokatorami", "");
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idNadrzednego", id230.toString()));
		mvc.perform(wyslij("/noweKonto").session(sesja).param("numer", "230-1").param("nazwa", "Rachunek bieżący"));
		// rules are ordered by their patterns: "23.*" before "230-.*"
		List<Integer> reguly = Arrays.asList(nowyAutotytul(sesja, "23.*", "20.*", "Wpłata: $kontoMa.nazwa"),
				nowyAutotytul(sesja, "230-.*", "20.*", "Bieżący: $kontoWn.nazwa / $kontoMa.numer"), nowyAutotytul(sesja, "99.*", "99.*", "#if("));
		try {
			String[][] proby = { { "230", "201", "Wpłata: Rozrachunki z lokatorami" }, { "230-1", "201", "Bieżący: Rachunek bieżący / 201" },
					{ "201", "230", "" }, { "990", "990", "???" } };
			for (String[] proba : proby) {
				mvc.perform(pobierz("/autotytul").session(sesja).param("nrKontaWn", proba[0]).param("nrKontaMa", proba[1]))
						.andExpect(content().contentType("text/plain;charset=UTF-8")).andExpect(content().string(proba[2]));
			}
			mvc.perform(pobierz("/autotytul").session(sesja).param("nrKontaWn", "230")).andExpect(status().isBadRequest());
		} finally {
			for (Integer id : reguly) {
				autotytulDAO.usunPoId(id);
			}
		}
	}

	@Test
	public void j53KlasyDokumentowSzablonyNumeruITytulu() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Klasy", 2024);
		Integer idRoku = rokSesji(sesja).getId();
		MvcResult wynik = mvc.perform(pobierz("/klasyDokumentow/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/klasyDokumentowLista.jsp")).andReturn();
		assertEquals(8, ((List<?>) wynik.getModelAndView().getModel().get("klasyDokumentow")).size());
		KlasaDokumentu dawna = klasaDokumentuDAO.znajdzPoId("DokumentPK");
		mvc.perform(pobierz("/klasyDokumentow/edycja").session(sesja).param("idKlasyDokumentu", "DokumentPK"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/fk/klasyDokumentowFormularz.jsp")).andExpect(model().attributeExists("klasaDokumentu"));
		try {
			mvc.perform(wyslij("/klasyDokumentow/edycja").session(sesja).param("id", "DokumentPK").param("nazwa", dawna.getNazwa())
					.param("autonumer", "PK/$auto.numer('PK',$rok.numer,3)/$rok.numer").param("autotytul", "Polecenie księgowania - $miesiac.nazwa"))
					.andExpect(redirectedUrl("/spring/klasyDokumentow/edycja?idKlasyDokumentu=DokumentPK"));
			KlasaDokumentu klasa = klasaDokumentuDAO.znajdzPoId("DokumentPK");
			assertEquals(dawna.getNazwa(), klasa.getNazwa());
			// the templates as a new PK voucher of the year's January evaluates them (J43 counter 'PK'/2024 starts at 1)
			wTransakcji(() -> {
				DokumentPK dokument = new DokumentPK();
				dokument.setKlasaDokumentu(klasa);
				dokument.setMiesiac(rokDAO.znajdzPoId(idRoku).getPierwszyMiesiac());
				dokument.setAutonumer(true);
				dokument.setAutotytul(true);
				dokument.uzupelnijAutopola(dokument.getMiesiac().getRok().getWspolnota());
				assertEquals("PK/001/2024", dokument.getNumer());
				assertEquals("Polecenie księgowania - styczeń", dokument.getTytul());
				return null;
			});
		} finally {
			klasaDokumentuDAO.uaktualnij(dawna);
		}
	}

	@Test
	public void j54StawkiVATUnikalneNazwyIWartosci() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		long n = System.nanoTime();
		String nazwa = "VAT " + n, wartosc = new BigDecimal(n % 9000).movePointLeft(2).add(BigDecimal.TEN).toPlainString();
		mvc.perform(pobierz("/stawkiVAT/dodawanie").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/stawkiVATFormularz.jsp"));
		mvc.perform(wyslij("/stawkiVAT/dodawanie").session(sesja).param("nazwa", nazwa).param("wartosc", wartosc).param("nrKontaMa", "222"))
				.andExpect(redirectedUrl("/spring/stawkiVAT/lista"));
		Integer id = stawkaVATDAO.znajdzPoNazwie(nazwa).getId();
		try {
			mvc.perform(pobierz("/stawkiVAT/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/stawkiVATLista.jsp"))
					.andExpect(model().attributeExists("stawkiVAT"));
			String[][] proby = { { nazwa + " bis", wartosc, "[Wartość w użyciu!]" }, { nazwa, "", "[Nazwa w użyciu!]" }, { "", "", "[Wprowadź nazwę!]" } };
			for (String[] proba : proby) {
				MvcResult wynik = mvc.perform(wyslij("/stawkiVAT/dodawanie").session(sesja).param("nazwa", proba[0]).param("wartosc", proba[1]))
						.andExpect(forwardedUrl("/WEB-INF/jsp/fk/stawkiVATFormularz.jsp")).andReturn();
				assertEquals(proba[2], bledy(wynik, "stawkaVAT").toString());
			}
			// its own name and value do not clash with itself
			mvc.perform(pobierz("/stawkiVAT/edycja").session(sesja).param("idStawkiVAT", id.toString()));
			mvc.perform(wyslij("/stawkiVAT/edycja").session(sesja).param("id", id.toString()).param("nazwa", nazwa).param("wartosc", wartosc)
					.param("nieaktywna", "true").param("nrKontaMa", "222")).andExpect(redirectedUrl("/spring/stawkiVAT/edycja?idStawkiVAT=" + id));
			assertTrue(stawkaVATDAO.znajdzPoId(id).isNieaktywna());
		} finally {
			mvc.perform(pobierz("/stawkiVAT/usuwanie").session(sesja).param("idStawkiVAT", id.toString())).andExpect(redirectedUrl("/spring/stawkiVAT/lista"));
		}
		assertNull(stawkaVATDAO.znajdzPoId(id));
	}

	@Test
	public void j55StawkiOdsetekOdDatyZastepujaPozniejsze() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Odsetki", 2024);
		Integer idWspolnoty = rokSesji(sesja).getWspolnota().getId();
		mvc.perform(pobierz("/stawkiOdsetek").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/stawkiOdsetek.jsp"))
				.andExpect(model().attribute("stawkiOdsetek", new ArrayList<StawkaOdsetek>()))
				.andExpect(model().attribute("stawkaOdsetek", org.hamcrest.CoreMatchers.notNullValue()));
		String[][] proby = { { "2024-01-01", "11.25", "[2024-01-01 11.25]" }, { "2024-07-01", "10.50", "[2024-01-01 11.25, 2024-07-01 10.50]" },
				// the rate in force already: nothing added
				{ "2024-09-01", "10.50", "[2024-01-01 11.25, 2024-07-01 10.50]" },
				// no rate: only those from the date on go
				{ "2024-03-01", "", "[2024-01-01 11.25]" }, { "2024-01-01", "9.00", "[2024-01-01 9.00]" } };
		for (String[] proba : proby) {
			mvc.perform(wyslij("/stawkiOdsetek").session(sesja).param("data", proba[0]).param("wartosc", proba[1])).andExpect(redirectedUrl("/spring/stawkiOdsetek"));
			List<String> stawki = new ArrayList<>();
			for (StawkaOdsetek stawka : stawkaOdsetekDAO.znajdz(idWspolnoty)) {
				stawki.add(new SimpleDateFormat("yyyy-MM-dd").format(stawka.getData()) + " " + stawka.getWartosc());
			}
			assertEquals(proba[2], stawki.toString());
		}
		MvcResult wynik = mvc.perform(wyslij("/stawkiOdsetek").session(sesja).param("data", "").param("wartosc", "8"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/fk/stawkiOdsetek.jsp")).andExpect(model().attributeHasFieldErrors("stawkaOdsetek", "data")).andReturn();
		assertEquals("NotNull", ((BindingResult) wynik.getModelAndView().getModel().get(BindingResult.MODEL_KEY_PREFIX + "stawkaOdsetek")).getFieldError("data").getCode());
	}

}

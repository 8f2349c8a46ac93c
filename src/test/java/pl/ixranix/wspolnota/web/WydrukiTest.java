package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;

/** J09: print templates and the marker help pages; J84–J89: the printouts rendered by BIRT. */
public class WydrukiTest extends WebTestBase {

	@Autowired
	private SzablonWydrukuDAO szablonWydrukuDAO;
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private RejestrVATDAO rejestrVATDAO;
	@Autowired
	private StawkaVATDAO stawkaVATDAO;
	@Autowired
	private PlatformTransactionManager transactionManager;

	/** One community with year 2024, accounts 130, 201 (tenants), 700, 800, and two tenants for the printouts. */
	private static MockHttpSession sesja;
	private static String w;
	private static List<String> miesiace = new ArrayList<>();
	private static String jan, anna;

	@Before
	public void przygotujWspolnote() throws Exception {
		if (sesja != null) {
			return;
		}
		sesja = sesjaZNowaWspolnota("Wydruki", 2024);
		final Uzytkownik uzytkownik = (Uzytkownik) ((SecurityContext) sesja
				.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY)).getAuthentication().getPrincipal();
		w = uzytkownik.getWspolnota().getId().toString();
		new TransactionTemplate(transactionManager).execute(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus s) {
				for (Miesiac m : rokDAO.znajdzPoId(uzytkownik.getRok().getId()).getMiesiace()) {
					miesiace.add(m.getId().toString());
				}
				return null;
			}
		});
		jan = lokator("Jan Żółkiewski");
		anna = lokator("Anna Nowak");
		mvc.perform(pobierz("/grupyKont/dodawanie").session(sesja));
		mvc.perform(wyslij("/grupyKont/dodawanie").session(sesja).param("numer", "9").param("nazwa", "Wydruki"));
		String zespol = grupaKontDAO.znajdzPoNumerze("9").getId().toString();
		String[][] konta = { { "130", "Rachunek bankowy", "BILANSOWE", "" }, { "201", "Rozrachunki z lokatorami", "BILANSOWE", "LOKATORZY" },
				{ "700", "Przychody", "WYNIKOWE", "" }, { "800", "Fundusz", "BILANSOWE", "" } };
		for (String[] k : konta) {
			mvc.perform(pobierz("/noweKonto").param("idZespolu", zespol).session(sesja));
			mvc.perform(wyslij("/noweKonto").session(sesja).param("numer", k[0]).param("nazwa", k[1]).param("typKonta", k[2]).param("grupa", k[3]))
					.andExpect(status().isFound());
		}
		dokument("PK", "PK/1", "2024-01-15", 1, "transakcje[0].tytul", "Czynsz", "transakcje[0].liczbaWpisowWn", "2", "transakcje[0].liczbaWpisowMa",
				"1", "transakcje[0].wpisyWn[0].nrKonta", "201-" + jan, "transakcje[0].wpisyWn[0].kwotaWn", "350.00",
				"transakcje[0].wpisyWn[1].nrKonta", "201-" + anna, "transakcje[0].wpisyWn[1].kwotaWn", "120.00", "transakcje[0].wpisyMa[0].nrKonta",
				"700", "transakcje[0].wpisyMa[0].kwotaMa", "470.00");
	}

	/** A tenant through J13; returns the party's number (its account is 201-number). */
	private String lokator(String nazwa) throws Exception {
		String numer = Long.toString(System.nanoTime(), 26);
		StringBuilder login = new StringBuilder("lokator.");
		for (char c : numer.toCharArray()) {
			login.append((char) ('a' + Character.digit(c, 26)));
		}
		mvc.perform(pobierz("/nowaStrona").param("grupa", "LOKATORZY").session(sesja));
		mvc.perform(wyslij("/nowaStrona").session(sesja).param("podmiot.nazwa", nazwa + " " + numer).param("podmiot.numer", numer)
				.param("podmiot.adres.ulica", "Długa").param("podmiot.adres.numerDomu", "5").param("podmiot.adres.numerLokalu", "1").param("podmiot.adres.pocztaKod", "00-950")
				.param("podmiot.adres.pocztaMiejscowosc", "Warszawa").param("podmiot.adres.miejscowosc", "Warszawa")
				.param("podmiot.login", login.toString()).param("podmiot.noweHaslo", "abcd").param("klasaDokumentuNaliczen", "DokumentNLZ"))
				.andExpect(redirectedUrl("/spring/strony/LOKATORZY"));
		return numer;
	}

	/** A manual document (J57–J60) in the given month of 2024; returns its id. */
	private String dokument(String typ, String numer, String data, int miesiac, String... pola) throws Exception {
		mvc.perform(pobierz("/dokument" + typ + "/dodawanie").session(sesja));
		MockHttpServletRequestBuilder zadanie = wyslij("/dokument" + typ + "/dodawanie").session(sesja).param("numer", numer).param("tytul", typ + " testowy")
				.param("dataDokumentu", data).param("dataWprowadzenia", data).param("miesiac", miesiace.get(miesiac)).param("liczbaTransakcji", "1");
		for (int i = 0; i < pola.length; i += 2) {
			zadanie.param(pola[i], pola[i + 1]);
		}
		String adres = mvc.perform(zadanie).andExpect(status().isFound()).andReturn().getResponse().getRedirectedUrl();
		return adres.substring(adres.lastIndexOf('/') + 1);
	}

	private static String[] polacz(String[] a, String... b) {
		String[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private String idStrony(String numer) {
		for (Strona strona : stronaDAO.znajdz(Grupa.LOKATORZY, wspolnotaDAO.znajdzPoId(Integer.valueOf(w)))) {
			if (strona.getPodmiot().getNumer().equals(numer)) {
				return strona.getId().toString();
			}
		}
		return null;
	}

	/** The printout's text, page by page; checks it is one PDF with the given number of pages. */
	private String[] pdf(MockHttpServletResponse odpowiedz, int strony) throws Exception {
		PdfReader pdf = new PdfReader(odpowiedz.getContentAsByteArray());
		assertEquals(strony, pdf.getNumberOfPages());
		String[] teksty = new String[strony];
		for (int i = 0; i < strony; i++) {
			teksty[i] = new PdfTextExtractor(pdf).getTextFromPage(i + 1);
		}
		return teksty;
	}

	private MockHttpServletResponse drukuj(MockHttpServletRequestBuilder zadanie) throws Exception {
		return mvc.perform(zadanie.session(sesja)).andExpect(status().isOk()).andReturn().getResponse();
	}

	/** J09: the community's template of the printout gets the given title (and texts that show it is the community's). */
	private void zmienSzablon(Wydruk wydruk, String tytul) throws Exception {
		String id = szablonWydrukuDAO.znajdz(wydruk, wspolnotaDAO.znajdzPoId(Integer.valueOf(w))).getId().toString();
		mvc.perform(pobierz("/wydruki/edycja/" + wydruk).param("idSzablonu", id).session(sesja));
		mvc.perform(wyslij("/wydruki/edycja/" + wydruk).session(sesja).param("naglowek", "$wspolnota.nazwa").param("tytul", tytul)
				.param("podsumowanie", "Podsumowanie").param("stopka", "Stopka").param("idSzablonow", id));
	}

	/** J84: PK in PDF and HTML with the community's template texts, BO (all accounts of the year), WB; no format ⇒ 400. */
	@Test
	public void j84Dokumenty() throws Exception {
		zmienSzablon(Wydruk.DOKUMENT_PK, "Polecenie $dokument.numer");
		String pk = dokument("PK", "PK/2", "2024-02-01", 2, "transakcje[0].tytul", "Koszty wody", "transakcje[0].liczbaWpisowWn", "1",
				"transakcje[0].liczbaWpisowMa", "1", "transakcje[0].wpisyWn[0].nrKonta", "700", "transakcje[0].wpisyWn[0].kwotaWn", "100.00",
				"transakcje[0].wpisyMa[0].nrKonta", "130", "transakcje[0].wpisyMa[0].kwotaMa", "100.00");
		String tekst = pdf(drukuj(pobierz("/wydruki/dokumentPK/" + pk).param("format", "pdf")), 1)[0];
		System.out.println(tekst);
		assertTrue(tekst, tekst.contains("Polecenie PK/2") && tekst.contains("Koszty wody130 100,00"));
		String html = drukuj(pobierz("/wydruki/dokumentPK/" + pk).param("format", "html")).getContentAsString();
		assertTrue(html, html.contains("Polecenie PK/2") && html.contains("Koszty wody"));
		mvc.perform(pobierz("/wydruki/dokumentPK/" + pk).session(sesja)).andExpect(status().isBadRequest());

		List<?> wpisy = ((Dokument) mvc.perform(pobierz("/dokumentBO/dodawanie").session(sesja)).andReturn().getModelAndView().getModel().get("dokument"))
				.getTransakcje().get(0).getWpisy();
		MockHttpServletRequestBuilder bo = wyslij("/dokumentBO/dodawanie").session(sesja);
		for (int i = 0; i < wpisy.size(); i++) {
			String konto = ((Wpis) wpisy.get(i)).getKonto().getNumer();
			bo.param("transakcje[0].wpisy[" + i + "].kwotaWn", konto.equals("130") ? "10000.00" : "0").param("transakcje[0].wpisy[" + i + "].kwotaMa",
					konto.equals("800") ? "10000.00" : "0");
		}
		String adres = mvc.perform(bo).andExpect(status().isFound()).andReturn().getResponse().getRedirectedUrl();
		String idBO = adres.split("/")[3];
		tekst = pdf(drukuj(pobierz("/wydruki/dokumentBO/" + idBO).param("format", "pdf")), 1)[0];
		System.out.println(tekst);

		String wb = dokument("WB", "WB/1", "2024-03-05", 3, "nrKontaFKBanku", "130", "liczbaPozycji", "2", "pozycje[0].typ", "WPLATA",
				"pozycje[0].data", "2024-03-05", "pozycje[0].kwota", "350.00", "pozycje[0].nrKonta", "201-" + jan, "pozycje[0].tytul", "Czynsz 03/2024",
				"pozycje[1].typ", "WYPLATA", "pozycje[1].data", "2024-03-06", "pozycje[1].kwota", "600.00", "pozycje[1].nrKonta", "700",
				"pozycje[1].tytul", "Faktura woda");
		tekst = pdf(drukuj(pobierz("/wydruki/dokumentWB/" + wb).param("format", "pdf")), 1)[0];
		System.out.println(tekst);

		RejestrVAT rejestr = new RejestrVAT();
		rejestr.setSymbol("RS" + System.nanoTime());
		rejestr.setNazwa("Sprzedaż");
		rejestr.setTyp(TypOperacji.SPRZEDAZ);
		rejestrVATDAO.zapisz(rejestr);
		StawkaVAT stawka = new StawkaVAT();
		for (StawkaVAT s : stawkaVATDAO.znajdzWszystkie()) {
			stawka = "23%".equals(s.getNazwa()) ? s : stawka;
		}
		if (stawka.getId() == null) {
			stawka.setNazwa("23%");
			stawka.setWartosc(new BigDecimal("23"));
			stawkaVATDAO.zapisz(stawka);
		}
		String[] sprzedaz = { "strona", idStrony(jan), "sposobPlatnosci", "PRZELEW", "terminPlatnosci", "2024-03-20", "liczbaPozycji", "1",
				"pozycje[0].nazwa", "Najem lokalu użytkowego", "pozycje[0].ilosc", "1", "pozycje[0].cena", "1000.00", "transakcje[0].tytul", "Sprzedaż",
				"transakcje[0].liczbaWpisowWn", "1", "transakcje[0].liczbaWpisowMa", "1", "transakcje[0].wpisyWn[0].nrKonta", "201-" + jan,
				"transakcje[0].wpisyWn[0].kwotaWn", "1000.00", "transakcje[0].wpisyMa[0].nrKonta", "700", "transakcje[0].wpisyMa[0].kwotaMa", "1000.00" };
		String fvat = dokument("FVAT", "FV/1", "2024-03-06", 3, polacz(sprzedaz, "pozycje[0].stawkaVAT", stawka.getId().toString(),
				"pozycje[0].wartoscNetto", "1000.00", "pozycje[0].kwotaVAT", "230.00", "pozycje[0].wartoscBrutto", "1230.00", "wpisRejestruVAT.rejestrVAT",
				rejestr.getId().toString()));
		tekst = pdf(drukuj(pobierz("/wydruki/dokumentFVAT/" + fvat).param("format", "pdf")), 1)[0];
		System.out.println(tekst);
		String rach = dokument("RACH", "RS/1", "2024-03-06", 3, polacz(sprzedaz, "typ", "SPRZEDAZ", "pozycje[0].wartosc", "1000.00"));
		tekst = pdf(drukuj(pobierz("/wydruki/dokumentRACH/" + rach).param("format", "pdf")), 1)[0];
		System.out.println(tekst);
	}

	/** J85 interest notes, one page per tenant, from an NLO (J62) over Q1 2024; its J84 print; an NLO without positions ⇒ blad. */
	@Test
	public void j85NotyOdsetkowe() throws Exception {
		String nazwa = wspolnotaDAO.znajdzPoId(Integer.valueOf(w)).getNazwa();
		mvc.perform(pobierz("/wspolnota/" + w).session(sesja));
		mvc.perform(wyslij("/wspolnota/" + w).session(sesja).param("nazwa", nazwa).param("dzienNaliczen", "10").param("adres.ulica", "Długa")
				.param("adres.numerDomu", "1").param("adres.pocztaKod", "00-950").param("adres.pocztaMiejscowosc", "Warszawa")
				.param("adres.miejscowosc", "Warszawa").param("nrKontaWnOdsetek", "201").param("uzupelniajNrKontaWnOdsetek", "true")
				.param("nrKontaMaOdsetek", "700").param("uzupelniajNrKontaMaOdsetek", "false")).andExpect(status().isFound());
		mvc.perform(pobierz("/stawkiOdsetek").session(sesja));
		mvc.perform(wyslij("/stawkiOdsetek").session(sesja).param("data", "2024-01-01").param("wartosc", "11.25")).andExpect(status().isFound());
		zmienSzablon(Wydruk.NOTA_ODSETKOWA, "Nota dla $strona.podmiot.nazwa");
		String nlo = nlo("NLO/1", "0");
		mvc.perform(pobierz("/wydruki/notyOdsetkowe").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/wydruki/notyOdsetkowe.jsp"));
		String[] noty = pdf(drukuj(wyslij("/wydruki/notyOdsetkowe").param("idDokumentu", nlo).param("format", "pdf")), 2);
		System.out.println(noty[0] + "\n----\n" + noty[1]);
		String tekst = pdf(drukuj(pobierz("/wydruki/dokumentNLO/" + nlo).param("format", "pdf")), 1)[0];
		System.out.println(tekst);
		String pusty = nlo("NLO/2", "1000000");
		mvc.perform(wyslij("/wydruki/notyOdsetkowe").session(sesja).param("idDokumentu", pusty).param("format", "pdf"))
				.andExpect(redirectedUrl("/spring/wydruki/notyOdsetkowe?blad=brakPozycji&idDokumentu=" + pusty + "&format=pdf"));
	}

	private String nlo(String numer, String minimalneOdsetki) throws Exception {
		mvc.perform(pobierz("/dokumentNLO/dodawanie").session(sesja));
		String adres = mvc.perform(wyslij("/dokumentNLO/dodawanie").param("nalicz", "").session(sesja).param("numer", numer).param("tytul", "Odsetki")
				.param("dataOd", "2024-01-01").param("dataDo", "2024-04-01").param("terminPlatnosci", "2024-04-10").param("minimalnaKwotaNaleznosci", "0")
				.param("minimalnaKwotaOdsetek", minimalneOdsetki).param("dataDokumentu", "2024-03-31").param("dataWprowadzenia", "2024-03-31")
				.param("miesiac", miesiace.get(3))).andExpect(status().isFound()).andReturn().getResponse().getRedirectedUrl();
		return adres.substring(adres.lastIndexOf('/') + 1);
	}

	@Test
	public void j88WezwaniaDoZaplaty() throws Exception {
		zmienSzablon(Wydruk.WEZWANIE_DO_ZAPLATY, "Wezwanie dla $strona.podmiot.nazwa");
		mvc.perform(pobierz("/wydruki/wezwaniaDoZaplaty").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/wydruki/wezwaniaDoZaplaty.jsp"));
		String[] strony = pdf(drukuj(wyslij("/wydruki/wezwaniaDoZaplaty").param("minimalnaKwotaNaleznosci", "0.01").param("format", "pdf")), 2);
		System.out.println(strony[0] + "\n----\n" + strony[1]);
		mvc.perform(wyslij("/wydruki/wezwaniaDoZaplaty").session(sesja).param("minimalnaKwotaNaleznosci", "999999").param("format", "pdf"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/wydruki/wezwaniaDoZaplaty.jsp"));
	}

	@Test
	public void j09SzablonyWspolnotIPodstawowe() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Wydruki", 2024);
		List<?> podstawowe = (List<?>) mvc.perform(pobierz("/wydruki/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydruki.jsp"))
				.andReturn().getModelAndView().getModel().get("listaSzablonow");
		assertEquals(Wydruk.values().length, podstawowe.size());

		SzablonWydruku szablon = (SzablonWydruku) mvc.perform(pobierz("/wydruki/edycja/SALDA").session(sesja))
				.andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydrukiEdycja.jsp")).andReturn().getModelAndView().getModel().get("szablonWydruku");
		mvc.perform(pobierz("/wydruki/edycja/SALDA").session(sesja).param("idSzablonu", szablon.getId().toString()));
		mvc.perform(wyslij("/wydruki/edycja/SALDA").session(sesja).param("naglowek", "$wspolnota.nazwa").param("tytul", "Salda kont na $data")
				.param("podsumowanie", "").param("stopka", "").param("idSzablonow", szablon.getId().toString()))
				.andExpect(redirectedUrl("/spring/wydruki/edycja/SALDA"));
		assertEquals("Salda kont na $data", szablonWydrukuDAO.znajdzPoId(szablon.getId()).getTytul());

		mvc.perform(pobierz("/wydruki/edycja/podstawowe/ZALICZKA").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydrukiPodstawoweEdycja.jsp"));
		mvc.perform(wyslij("/wydruki/edycja/podstawowe/ZALICZKA").session(sesja).param("tytul", "Zawiadomienie"))
				.andExpect(redirectedUrl("/spring/wydruki/edycja/podstawowe/ZALICZKA"));
		assertEquals("Zawiadomienie", szablonWydrukuDAO.znajdzPodstawowy(Wydruk.ZALICZKA).getTytul());
	}

	@Test
	public void j09BledneZadania() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		mvc.perform(pobierz("/wydruki/edycja/SALDO").session(sesja)).andExpect(status().isBadRequest());
		mvc.perform(pobierz("/wydruki/edycja/podstawowe/SALDA").session(sesja));
		mvc.perform(wyslij("/wydruki/edycja/SALDA").session(sesja).param("tytul", "x")).andExpect(status().isBadRequest());
	}

	@Test
	public void j09Znaczniki() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		for (Wydruk wydruk : Wydruk.values()) {
			mvc.perform(pobierz("/wydruki/znaczniki/" + wydruk).session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/znaczniki/" + wydruk + ".jsp"));
			assertTrue(new java.io.File("src/main/webapp/WEB-INF/jsp/znaczniki/" + wydruk + ".jsp").isFile());
		}
	}

}

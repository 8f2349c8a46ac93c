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

import pl.ixranix.wspolnota.dao.JednostkaDAO;
import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.RozliczenieDAO;
import pl.ixranix.wspolnota.dao.ewidencja.ZaliczkaDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.model.Jednostka;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieRozliczen;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieZaliczek;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;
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
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentyZaliczek;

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
	private JednostkaDAO jednostkaDAO;
	@Autowired
	private PowierzchniaDAO powierzchniaDAO;
	@Autowired
	private CenaDAO cenaDAO;
	@Autowired
	private ZaliczkaDAO zaliczkaDAO;
	@Autowired
	private RozliczenieDAO rozliczenieDAO;

	@Autowired
	private StawkaVATDAO stawkaVATDAO;
	@Autowired
	private PlatformTransactionManager transactionManager;

	/** One community with year 2024, accounts 130, 201 (tenants), 700, 800, and two tenants for the printouts. */
	private static MockHttpSession sesja;
	private static String w;
	private static List<String> miesiace = new ArrayList<>();
	private static String jan, anna;
	private static List<String> lokale;
	private static String idPowierzchni, idDefinicjiZaliczki;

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
				{ "700", "Przychody", "WYNIKOWE", "" }, { "800", "Fundusz", "BILANSOWE", "" }, { "401", "Koszty", "WYNIKOWE", "" } };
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
		StawkaVAT stawka = stawka23();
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

	/**
	 * Once: three units of 50, 60 and 70 m² (Jan owns the first two, Anna the third) and an advance
	 * component at 2.50 a m² (J21, J22, J24, J66), with the advances of March 2024 calculated and
	 * saved through J68: 125.00, 150.00 and 175.00.
	 */
	private void zaliczki() throws Exception {
		if (lokale != null) {
			return;
		}
		String n = " " + System.nanoTime();
		Jednostka jednostka = new Jednostka();
		jednostka.setSymbol("m2" + n);
		jednostka.setNazwa("metr" + n);
		jednostkaDAO.zapisz(jednostka);
		Powierzchnia powierzchnia = new Powierzchnia();
		powierzchnia.setNazwa("użytkowa" + n);
		powierzchnia.setPrecyzja(2);
		powierzchnia.setJednostka(jednostka);
		powierzchniaDAO.zapisz(powierzchnia);
		Cena cena = new Cena();
		cena.setNazwa("eksploatacja" + n);
		cena.setPrecyzja(2);
		cena.setJednostka(jednostka);
		cenaDAO.zapisz(cena);
		StawkaVAT stawka = stawka23();
		mvc.perform(pobierz("/wspolnota/" + w + "/parametry/" + cena.getId()).session(sesja));
		mvc.perform(wyslij("/wspolnota/" + w + "/parametry/" + cena.getId()).session(sesja).param("miesiac", miesiace.get(1)).param("wartosc", "2.50")
				.param("stawkaVAT", stawka.getId().toString())).andExpect(status().isFound());
		List<String> lokale = new ArrayList<>();
		String adres;
		String[][] dane = { { "1", "50", jan }, { "2", "60", jan }, { "3", "70", anna } };
		for (String[] d : dane) {
			adres = mvc.perform(wyslij("/nowyLokal").session(sesja).param("idObiektuNadrzednego", w).param("adres.ulica", "Długa")
					.param("adres.numerDomu", "5").param("adres.numerLokalu", d[0]).param("adres.pocztaKod", "00-950")
					.param("adres.pocztaMiejscowosc", "Warszawa").param("adres.miejscowosc", "Warszawa")).andExpect(status().isFound()).andReturn()
					.getResponse().getRedirectedUrl();
			String lokal = adres.substring(adres.lastIndexOf('/') + 1);
			lokale.add(lokal);
			mvc.perform(pobierz("/lokal/" + lokal + "/parametry/" + powierzchnia.getId()).session(sesja));
			mvc.perform(wyslij("/lokal/" + lokal + "/parametry/" + powierzchnia.getId()).session(sesja).param("miesiac", miesiace.get(1))
					.param("wartosc", d[1])).andExpect(status().isFound());
			mvc.perform(pobierz("/lokal/" + lokal + "/wlasciciele").session(sesja));
			mvc.perform(wyslij("/lokal/" + lokal + "/wlasciciele").session(sesja).param("nowePrzypisanie.data", "2024-01-01")
					.param("nowePrzypisanie.idStrony", idStrony(d[2]))).andExpect(status().isFound());
		}
		mvc.perform(pobierz("/algorytmSkladnikaZaliczki").param("idMiesiaca", miesiace.get(1)).session(sesja));
		idPowierzchni = powierzchnia.getId().toString();
		adres = mvc.perform(wyslij("/algorytmSkladnikaZaliczki").param("zapiszAlgorytm", "").session(sesja)
				.param("definicjaSkladnikaZaliczki.nazwa", "Eksploatacja" + n).param("definicjaSkladnikaZaliczki.nrKontaWn", "201")
				.param("definicjaSkladnikaZaliczki.uzupelniajNrKontaWn", "true").param("definicjaSkladnikaZaliczki.nrKontaMa", "700")
				.param("definicjaSkladnikaZaliczki.uzupelniajNrKontaMa", "false").param("warianty[0].nieaktywny", "false")
				.param("warianty[0].licznik", "1").param("warianty[0].mianownik", "1").param("warianty[0].cena", cena.getId().toString())
				.param("warianty[0].powierzchnia", powierzchnia.getId().toString())).andExpect(status().isFound()).andReturn().getResponse()
				.getRedirectedUrl();
		idDefinicjiZaliczki = adres.replaceAll(".*idDefinicjiSkladnikaZaliczki=(\\d+).*", "$1");
		mvc.perform(pobierz("/naliczenieZaliczek").param("idObiektu", w).param("idMiesiaca", miesiace.get(3)).session(sesja));
		mvc.perform(wyslij("/naliczenieZaliczek").param("nalicz", "").session(sesja).param("miesiac", miesiace.get(3))
				.param("idLokali", lokale.toArray(new String[0])));
		// J68's own save (?zapisz) reads each unit's advances lazily from the session-held units, which only works when the
		// form's JSP has loaded them; the calculated previews are saved here as it would save them.
		for (Lokal lokal : ((NaliczenieZaliczek) sesja.getAttribute("naliczenieZaliczek")).getLokale()) {
			for (Zaliczka zaliczka : lokal.getMapaNowychZaliczek().values()) {
				zaliczkaDAO.zapisz(zaliczka);
			}
		}
		WydrukiTest.lokale = lokale;
	}

	/** The VAT rate 23% (one for the whole database), its VAT posted to 700. */
	private StawkaVAT stawka23() {
		StawkaVAT stawka = new StawkaVAT();
		for (StawkaVAT s : stawkaVATDAO.znajdzWszystkie()) {
			stawka = "23%".equals(s.getNazwa()) ? s : stawka;
		}
		stawka.setNazwa("23%");
		stawka.setWartosc(new BigDecimal("23"));
		stawka.setNrKontaMa("700");
		if (stawka.getId() == null) {
			stawkaVATDAO.zapisz(stawka);
		} else {
			stawkaVATDAO.uaktualnij(stawka);
		}
		return stawka;
	}

	/**
	 * J86 settlement notices: a settlement component splitting the balance of account 401 (Ma 900.00)
	 * by area against the advances (J67), settled Jan–Mar through J69 (unit 1: 125.00 − 900.00 × 50/180
	 * = −125.00); the month's notices, one alone in HTML, the NLR made from them (J63, printed by J84).
	 */
	@Test
	public void j86Rozliczenia() throws Exception {
		zaliczki();
		dokument("PK", "PK/K", "2024-03-31", 3, "transakcje[0].tytul", "Koszty", "transakcje[0].liczbaWpisowWn", "1", "transakcje[0].liczbaWpisowMa",
				"1", "transakcje[0].wpisyWn[0].nrKonta", "130", "transakcje[0].wpisyWn[0].kwotaWn", "900.00", "transakcje[0].wpisyMa[0].nrKonta", "401",
				"transakcje[0].wpisyMa[0].kwotaMa", "900.00");
		mvc.perform(pobierz("/algorytmSkladnikaRozliczenia").param("idMiesiaca", miesiace.get(3)).session(sesja));
		// J67's form leaves a new definition without its community (JOBS.md appendix D): its validator and J69 need it.
		((AlgorytmSkladnikaRozliczenia) sesja.getAttribute("algorytmSkladnikaRozliczenia")).getDefinicjaSkladnikaRozliczenia()
				.setWspolnota(wspolnotaDAO.znajdzPoId(Integer.valueOf(w)));
		mvc.perform(wyslij("/algorytmSkladnikaRozliczenia").param("zapiszAlgorytm", "").session(sesja)
				.param("definicjaSkladnikaRozliczenia.nazwa", "Rozliczenie kosztów " + System.nanoTime())
				.param("definicjaSkladnikaRozliczenia.definicjaSkladnikaZaliczki", idDefinicjiZaliczki).param("definicjaSkladnikaRozliczenia.nrKontaWn", "201")
				.param("definicjaSkladnikaRozliczenia.uzupelniajNrKontaWn", "true").param("definicjaSkladnikaRozliczenia.nrKontaMa", "700")
				.param("definicjaSkladnikaRozliczenia.uzupelniajNrKontaMa", "false").param("definicjaSkladnikaRozliczenia.nrKontaKosztow", "401")
				.param("warianty[0].aktywny", "true").param("warianty[0].sposobWyliczania", "PODZIAL_WG_POWIERZCHNI")
				.param("warianty[0].powierzchnia", idPowierzchni).param("warianty[1].aktywny", "false")).andExpect(status().isFound());
		mvc.perform(pobierz("/naliczenieRozliczen").param("idObiektu", w).param("idMiesiacaOd", miesiace.get(1)).param("idMiesiacaDo", miesiace.get(3))
				.session(sesja));
		mvc.perform(wyslij("/naliczenieRozliczen").param("nalicz", "").session(sesja).param("miesiacOd", miesiace.get(1)).param("miesiacDo", miesiace.get(3)));
		// As in zaliczki(): J69's ?zapisz reads the session-held units' settlements lazily; its previews are saved as it would.
		for (Lokal lokal : ((NaliczenieRozliczen) sesja.getAttribute("naliczenieRozliczen")).getWybraneLokale()) {
			for (Rozliczenie rozliczenie : lokal.getMapaNowychRozliczen().values()) {
				rozliczenieDAO.zapisz(rozliczenie);
			}
		}
		zmienSzablon(Wydruk.ROZLICZENIE, "");
		mvc.perform(pobierz("/wydruki/rozliczenia").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/wydruki/rozliczenia.jsp"));
		String[] strony = pdf(drukuj(wyslij("/wydruki/rozliczenia").param("idMiesiaca", miesiace.get(3)).param("format", "pdf")), 3);
		System.out.println(strony[0] + "\n----\n" + strony[1] + "\n----\n" + strony[2]);
		String id = rozliczenieDAO.znajdz(Integer.valueOf(miesiace.get(3))).get(0).getId().toString();
		String html = drukuj(pobierz("/wydruki/rozliczenia/" + id).param("format", "html")).getContentAsString();
		System.out.println(html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
		mvc.perform(wyslij("/wydruki/rozliczenia").session(sesja).param("idMiesiaca", miesiace.get(4)).param("format", "pdf"))
				.andExpect(redirectedUrl("/spring/wydruki/rozliczenia?blad=brakNaliczen&idMiesiaca=" + miesiace.get(4) + "&format=pdf"));

		mvc.perform(pobierz("/dokumentNLR/dodawanie").session(sesja));
		Dokument nlr = (Dokument) mvc.perform(wyslij("/dokumentNLR/dodawanie").session(sesja).param("miesiac", miesiace.get(3)).param("numer", "NLR/1")
				.param("tytul", "Rozliczenia marca").param("dataDokumentu", "2024-03-31").param("dataWprowadzenia", "2024-03-31")
				.param("terminPlatnosci", "2024-04-10")).andExpect(forwardedUrl("/WEB-INF/jsp/fk/dokumenty/nowyDokumentNLRPodsumowanie.jsp")).andReturn()
				.getModelAndView().getModel().get("dokument");
		String tekst = pdf(drukuj(pobierz("/wydruki/dokumentNLR/" + nlr.getId()).param("format", "pdf")), 1)[0];
		System.out.println(tekst);
	}

	/** J87 advance notices of March, one page per advance, and one advance alone (from J26); a month without advances ⇒ blad. */
	@Test
	public void j87Zaliczki() throws Exception {
		zaliczki();
		zmienSzablon(Wydruk.ZALICZKA, "Zaliczka lokalu $zaliczka.lokal.nazwa");
		mvc.perform(pobierz("/wydruki/zaliczki").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/wydruki/zaliczki.jsp"));
		String[] strony = pdf(drukuj(wyslij("/wydruki/zaliczki").param("idMiesiaca", miesiace.get(3)).param("format", "pdf")), 3);
		System.out.println(strony[0] + "\n----\n" + strony[1] + "\n----\n" + strony[2]);
		mvc.perform(wyslij("/wydruki/zaliczki").session(sesja).param("idMiesiaca", miesiace.get(4)).param("format", "pdf"))
				.andExpect(redirectedUrl("/spring/wydruki/zaliczki?blad=brakNaliczen&idMiesiaca=" + miesiace.get(4) + "&format=pdf"));
		String id = zaliczkaDAO.znajdz(Integer.valueOf(miesiace.get(3))).get(0).getId().toString();
		String tekst = pdf(drukuj(pobierz("/wydruki/zaliczki/" + id).param("format", "pdf")), 1)[0];
		System.out.println(tekst);

		mvc.perform(pobierz("/dokumentyZaliczek").session(sesja));
		DokumentyZaliczek nlz = (DokumentyZaliczek) mvc.perform(wyslij("/dokumentyZaliczek").session(sesja).param("miesiac", miesiace.get(3))
				.param("dataDokumentu", "2024-03-01").param("dataWprowadzenia", "2024-03-01").param("terminPlatnosci", "2024-03-10"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/fk/dokumenty/dokumentyZaliczekPodsumowanie.jsp")).andReturn().getModelAndView().getModel()
				.get("dokumentyZaliczek");
		tekst = pdf(drukuj(pobierz("/wydruki/dokumentNLZ/" + nlz.getDokumenty().get(0).getId()).param("format", "pdf")), 1)[0];
		System.out.println(tekst);
	}

	/** J89 fee-change notices of March, one per owner: Jan with two units gets the several-units texts; a month without advances ⇒ blad. */
	@Test
	public void j89ZmianaOplat() throws Exception {
		zaliczki();
		zmienSzablon(Wydruk.ZMIANA_OPLAT_ZAWIADOMIENIE, "Nowe opłaty od $miesiac.nazwa");
		zmienSzablon(Wydruk.ZMIANA_OPLAT_ZAWIADOMIENIE_KILKA_LOKALI, "Nowe opłaty za lokale od $miesiac.nazwa");
		mvc.perform(pobierz("/wydruki/zmianaOplatZawiadomienie").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/wydruki/zmianaOplat.jsp"));
		String[] strony = pdf(drukuj(wyslij("/wydruki/zmianaOplatZawiadomienie").param("idMiesiaca", miesiace.get(3))), 2);
		System.out.println(strony[0] + "\n----\n" + strony[1]);
		mvc.perform(wyslij("/wydruki/zmianaOplatZawiadomienie").session(sesja).param("idMiesiaca", miesiace.get(4)))
				.andExpect(redirectedUrl("/spring/wydruki/zmianaOplatZawiadomienie?idMiesiaca=" + miesiace.get(4) + "&blad=brakNaliczen"));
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

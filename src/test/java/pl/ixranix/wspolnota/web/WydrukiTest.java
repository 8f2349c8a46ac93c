/*
 * Sets up, once for the whole class, a community with its year, accounts, three tenants and their
 * opening debts, then drives the print screens through MockMvc and reads the printed text back
 * with iText's PdfReader and PdfTextExtractor. JUnit makes a new instance for each test, so the
 * shared session and ids live in static fields. przygotujWspolnote builds them on the first
 * @Before only, and zaliczki builds units, advances and prices the first time any test calls it.
 * The helpers pass forms as name/value varargs, take new ids from redirect URLs, and put known
 * titles into the community's templates so each printout can be found by text. The j09 tests use
 * their own sessions.
 */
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
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.ewidencja.RozliczenieDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.ZaliczkaDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.dao.parametry.CenaDAO;
import pl.ixranix.wspolnota.dao.parametry.PowierzchniaDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.fk.RejestrVAT;
import pl.ixranix.wspolnota.model.fk.StawkaVAT;
import pl.ixranix.wspolnota.model.fk.TypOperacji;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentyZaliczek;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieRozliczen;
import pl.ixranix.wspolnota.model.oplaty.NaliczenieZaliczek;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnyParametr;
import pl.ixranix.wspolnota.model.parametry.Cena;
import pl.ixranix.wspolnota.model.parametry.Powierzchnia;

/**
 * J09: print templates and the marker help pages. J84–J89: the printouts BIRT renders, on data
 * entered through the program's screens; each carries a title set through J09.
 */
public class WydrukiTest extends WebTestBase {

	/**
	 * DAOs used to seed what has no screen here (VAT register, rates, parameters), to find ids,
	 * and to save previews the web flow leaves in the session.
	 */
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
	private PowierzchniaDAO powierzchniaDAO;
	@Autowired
	private CenaDAO cenaDAO;
	@Autowired
	private ZaliczkaDAO zaliczkaDAO;
	@Autowired
	private RozliczenieDAO rozliczenieDAO;
	@Autowired
	private MiesiacDAO miesiacDAO;

	/** A community with year 2024, accounts 130, 201 (tenants), 401, 700, 800; tenants owing 350.00, 120.00, 80.00 (only here) from 2024-01-15. */
	private static MockHttpSession sesja;
	/**
	 * w is the community id as text; jan, anna and ewa are the tenants' party numbers (their
	 * accounts are 201-number); the last two are set by zaliczki.
	 */
	private static String w, jan, anna, ewa, idPowierzchni, idDefinicjiZaliczki;
	/**
	 * miesiace holds the month ids for indices 202400 to 202412 in the order the DAO returns them,
	 * so m(k) is read as month k of 2024. lokale stays null until zaliczki finishes and serves as
	 * its once-flag.
	 */
	private static List<String> miesiace = new ArrayList<>(), lokale;

	@Before
	public void przygotujWspolnote() throws Exception {
		// The static session is the once-flag: later tests reuse the community built by the first.
		if (sesja != null) {
			return;
		}
		sesja = sesjaZNowaWspolnota("Wydruki", 2024);
		// Reads the user that sesjaZNowaWspolnota logged in from the Spring Security context
		// stored in the session, to get its chosen community.
		Uzytkownik uzytkownik = (Uzytkownik) ((SecurityContext) sesja
				.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY)).getAuthentication().getPrincipal();
		w = uzytkownik.getWspolnota().getId().toString();
		miesiacDAO.znajdzWgIndeksow(uzytkownik.getWspolnota(), 202400, 202412).forEach(m -> miesiace.add(m.getId().toString()));
		// Tenants first: adding group account 201 gives each its sub-account.
		jan = lokator("Jan Żółkiewski");
		anna = lokator("Anna Nowak");
		ewa = lokator("Ewa Kowalska");
		get("/grupyKont/dodawanie");
		// A group of accounts "9" holds this class's accounts. Its id is looked up by number right
		// after.
		mvc.perform(post("/grupyKont/dodawanie", "numer", "9", "nazwa", "Wydruki"));
		String zespol = grupaKontDAO.znajdzPoNumerze("9").getId().toString();
		// Each row gives number, name, type and party group; only 201 is tied to LOKATORZY, so it
		// gets a sub-account for each of the three tenants.
		String[][] konta = { { "130", "Bank", "BILANSOWE", "" }, { "201", "Lokatorzy", "BILANSOWE", "LOKATORZY" }, { "401", "Koszty", "WYNIKOWE", "" },
				{ "700", "Przychody", "WYNIKOWE", "" }, { "800", "Fundusz", "BILANSOWE", "" } };
		for (String[] k : konta) {
			get("/noweKonto?idZespolu=" + zespol);
			dodaj(post("/noweKonto", "numer", k[0], "nazwa", k[1], "typKonta", k[2], "grupa", k[3]));
		}
		// The opening debts: each tenant's sub-account is debited and 700 is credited in month 1,
		// which the notes, demands and balances rely on.
		dokument("PK", "PK/J", "2024-01-15", 1, ksiegowanie("Czynsz", "201-" + jan, "700", "350.00"));
		dokument("PK", "PK/A", "2024-01-15", 1, ksiegowanie("Czynsz", "201-" + anna, "700", "120.00"));
		dokument("PK", "PK/E", "2024-01-15", 1, ksiegowanie("Czynsz", "201-" + ewa, "700", "80.00"));
	}

	private ResultActions get(String sciezka) throws Exception {
		return mvc.perform(pobierz(sciezka).session(sesja));
	}

	private static String m(int numer) {
		return miesiace.get(numer);
	}

	/**
	 * pola alternates name and value; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last name.
	 */
	private MockHttpServletRequestBuilder post(String sciezka, String... pola) {
		MockHttpServletRequestBuilder zadanie = wyslij(sciezka).session(sesja);
		for (int i = 0; i < pola.length; i += 2) {
			zadanie.param(pola[i], pola[i + 1]);
		}
		return zadanie;
	}

	/**
	 * Prefixes the name at each even index of the fixed address, then appends the extra pairs;
	 * adres("adres.") gives adres.ulica, Długa, adres.numerDomu, 5 and so on.
	 */
	private static String[] adres(String przedrostek, String... pola) {
		String[] adres = { "ulica", "Długa", "numerDomu", "5", "pocztaKod", "00-950", "pocztaMiejscowosc", "Warszawa", "miejscowosc", "Warszawa" };
		for (int i = 0; i < adres.length; i += 2) {
			adres[i] = przedrostek + adres[i];
		}
		return polacz(adres, pola);
	}

	private static String[] polacz(String[] a, String... b) {
		String[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Requires a 302 and returns the last run of digits after a slash, with only non-digits after
	 * it: "/spring/dokumentPK/57?x=y" gives 57. If digits follow, the regex does not match and the
	 * whole URL comes back.
	 */
	private String dodaj(MockHttpServletRequestBuilder zadanie) throws Exception {
		String adres = mvc.perform(zadanie).andExpect(status().isFound()).andReturn().getResponse().getRedirectedUrl();
		return adres.replaceAll("^.*/(\\d+)\\D*$", "$1");
	}

	/** A tenant through J13; returns the party's number (its account is 201-number). */
	private String lokator(String nazwa) throws Exception {
		// The number is nanoTime in base 26. Each of its digits maps to a letter a–z for the
		// login, e.g. 'p' (25) to 'z' and '1' to 'b', so the login holds letters only.
		String numer = Long.toString(System.nanoTime(), 26);
		StringBuilder login = new StringBuilder("lokator.");
		for (char c : numer.toCharArray()) {
			login.append((char) ('a' + Character.digit(c, 26)));
		}
		get("/nowaStrona?grupa=LOKATORZY");
		mvc.perform(post("/nowaStrona", adres("podmiot.adres.", "podmiot.adres.numerLokalu", "1", "podmiot.nazwa", nazwa + " " + numer, "podmiot.numer", numer, "podmiot.login",
				login.toString(), "podmiot.noweHaslo", "abcd", "klasaDokumentuNaliczen", "DokumentNLZ"))).andExpect(redirectedUrl("/spring/strony/LOKATORZY"));
		return numer;
	}

	private String idStrony(String numer) {
		// get() throws when no tenant of this community has the number.
		return stronaDAO.znajdz(Grupa.LOKATORZY, wspolnotaDAO.znajdzPoId(Integer.valueOf(w))).stream().filter(s -> s.getPodmiot().getNumer().equals(numer))
				.findAny().get().getId().toString();
	}

	/** A document of J57–J60 in month number miesiac of 2024. */
	private String dokument(String typ, String numer, String data, int miesiac, String... pola) throws Exception {
		get("/dokument" + typ + "/dodawanie");
		// Common header fields come first and the type's own fields are appended. miesiac is the
		// month's id, not its number.
		return dodaj(post("/dokument" + typ + "/dodawanie", polacz(new String[] { "numer", numer, "tytul", typ + " testowy", "dataDokumentu", data,
				"dataWprowadzenia", data, "miesiac", m(miesiac), "liczbaTransakcji", "1" }, pola)));
	}

	/**
	 * One balanced transaction: a single Wn entry and a single Ma entry of the same amount.
	 */
	private static String[] ksiegowanie(String tytul, String wn, String ma, String kwota) {
		return new String[] { "transakcje[0].tytul", tytul, "transakcje[0].liczbaWpisowWn", "1", "transakcje[0].liczbaWpisowMa", "1",
				"transakcje[0].wpisyWn[0].nrKonta", wn, "transakcje[0].wpisyWn[0].kwotaWn", kwota, "transakcje[0].wpisyMa[0].nrKonta", ma,
				"transakcje[0].wpisyMa[0].kwotaMa", kwota };
	}

	/** J09: the community's template gets the title. */
	private void szablon(Wydruk wydruk, String tytul) throws Exception {
		// Edits this community's copy of the template, not the base one. The footer Stopka is what
		// the tests later look for.
		String id = szablonWydrukuDAO.znajdz(wydruk, wspolnotaDAO.znajdzPoId(Integer.valueOf(w))).getId().toString();
		get("/wydruki/edycja/" + wydruk + "?idSzablonu=" + id);
		mvc.perform(post("/wydruki/edycja/" + wydruk, "naglowek", "$wspolnota.nazwa", "tytul", tytul, "podsumowanie", "", "stopka", "Stopka",
				"idSzablonow", id));
	}

	/**
	 * The GET only has to forward to the form's JSP.
	 */
	private void formularz(String sciezka, String widok) throws Exception {
		get("/wydruki/" + sciezka).andExpect(forwardedUrl("/WEB-INF/jsp/wydruki/" + widok + ".jsp"));
	}

	/** Nothing to print: back to the form with the error and the choice. */
	private void blad(String sciezka, String parametry, String... pola) throws Exception {
		// The controller redirects back to the form with the error and the posted choice in the
		// query; the order of parameters differs between forms.
		mvc.perform(post("/wydruki/" + sciezka, pola)).andExpect(redirectedUrl("/spring/wydruki/" + sciezka + "?" + parametry));
	}

	private String html(String sciezka) throws Exception {
		// drukuj adds the session; the body is decoded as UTF-8 for the Polish letters.
		return new String(drukuj(pobierz(sciezka + "?format=html")).getContentAsByteArray(), "UTF-8");
	}

	private MockHttpServletResponse drukuj(MockHttpServletRequestBuilder zadanie) throws Exception {
		return mvc.perform(zadanie.session(sesja)).andExpect(status().isOk()).andReturn().getResponse();
	}

	/** The text of each page of one PDF of so many pages. */
	private String[] pdf(MockHttpServletRequestBuilder zadanie, int strony) throws Exception {
		MockHttpServletResponse odpowiedz = drukuj(zadanie);
		// Checks the PDF header before parsing, so a non-PDF body fails here with a clear
		// assertion rather than inside PdfReader.
		assertTrue(odpowiedz.getContentAsString().startsWith("%PDF"));
		PdfReader pdf = new PdfReader(odpowiedz.getContentAsByteArray());
		assertEquals(strony, pdf.getNumberOfPages());
		String[] teksty = new String[strony];
		for (int i = 0; i < strony; i++) {
			// iText pages start at 1. Runs of whitespace are collapsed, so phrases split across
			// lines still match.
			teksty[i] = new PdfTextExtractor(pdf).getTextFromPage(i + 1).replaceAll("\\s+", " ");
		}
		return teksty;
	}

	/** The page that shows the text. */
	private static String strona(String[] strony, String tekst) {
		// The stream is sequential, so findAny gives the first page with the text; null when none
		// has it.
		return Arrays.stream(strony).filter(s -> s.contains(tekst)).findAny().orElse(null);
	}

	/** The PDF's text joins table cells: spaces (also in 10 000,00) are not compared. */
	private static void zawiera(String tekst, String... fragmenty) {
		for (String f : fragmenty) {
			// Both sides lose whitespace and no-break spaces, so "10 000,00" matches "10000,00"
			// whatever spacing the renderer used.
			assertTrue(f + " in: " + tekst, tekst.replaceAll("[\\s\u00a0]", "").contains(f.replaceAll("[\\s\u00a0]", "")));
		}
	}

	/** J84: PK in PDF and HTML, BO (every account of the year), WB, FVAT and RACH; no format ⇒ 400. */
	@Test
	public void j84Dokumenty() throws Exception {
		// The title's marker $dokument.numer becomes PK/2 in the print.
		szablon(Wydruk.DOKUMENT_PK, "Polecenie $dokument.numer");
		String pk = dokument("PK", "PK/2", "2024-02-01", 2, ksiegowanie("Koszty wody", "700", "130", "100.00"));
		zawiera(pdf(pobierz("/wydruki/dokumentPK/" + pk + "?format=pdf"), 1)[0], "Polecenie PK/2", "Dokument PK/2 z dnia 2024-02-01",
				"1 Koszty wody 700 100,00", "Koszty wody 130 100,00", "Stopka");
		zawiera(html("/wydruki/dokumentPK/" + pk), "Polecenie PK/2", "Koszty wody");
		pdf(pobierz("/wydruki/dokumentPK/" + pk + "?format=pdf"), 1); // J84: printing saves no blank transactions
		get("/wydruki/dokumentPK/" + pk).andExpect(status().isBadRequest());

		get("/dokumentBO/dodawanie"); // one row an account by number: 130, 201, its three, 401, 700, 800
		// The form lists one row for each account by number (see its comment), so row 0 is 130 and
		// row 7 is 800: 10000 goes to the debit of 130 and the credit of 800.
		String bo = dodaj(post("/dokumentBO/dodawanie", "transakcje[0].wpisy[0].kwotaWn", "10000", "transakcje[0].wpisy[7].kwotaMa", "10000"));
		zawiera(pdf(pobierz("/wydruki/dokumentBO/" + bo + "?format=pdf"), 1)[0], "130 10 000,00 0,00", "201-" + ewa + " 0,00 0,00",
				"800 0,00 10 000,00");

		String wb = dokument("WB", "WB/1", "2024-03-05", 3, "nrKontaFKBanku", "130", "liczbaPozycji", "1", "pozycje[0].typ", "WPLATA",
				"pozycje[0].data", "2024-03-05", "pozycje[0].kwota", "350.00", "pozycje[0].nrKonta", "201-" + jan, "pozycje[0].tytul", "Czynsz 03/2024");
		zawiera(pdf(pobierz("/wydruki/dokumentWB/" + wb + "?format=pdf"), 1)[0], "konto banku: 130", "1 2024-03-05 WPŁATA 201-" + jan + " Czynsz 03/2024 350,00");

		// The VAT register has no screen here, so it is saved through the DAO with a unique
		// symbol.
		RejestrVAT rejestr = new RejestrVAT();
		rejestr.setSymbol("RS" + System.nanoTime());
		rejestr.setTyp(TypOperacji.SPRZEDAZ);
		rejestrVATDAO.zapisz(rejestr);
		// Fields shared by the invoice and the bill: the 1230.00 posting, buyer, payment and one
		// line of 1000.00.
		String[] sprzedaz = polacz(ksiegowanie("Sprzedaż", "201-" + jan, "700", "1230.00"), "strona", idStrony(jan), "sposobPlatnosci", "PRZELEW",
				"terminPlatnosci", "2024-03-20", "liczbaPozycji", "1", "pozycje[0].nazwa", "Najem lokalu użytkowego", "pozycje[0].ilosc", "1",
				"pozycje[0].cena", "1000.00");
		// 1000.00 net at 23% gives 230.00 VAT and 1230.00 gross, the amount booked by the shared
		// posting.
		String fvat = dokument("FVAT", "FV/1", "2024-03-06", 3, polacz(sprzedaz, "pozycje[0].stawkaVAT", stawka23().getId().toString(),
				"pozycje[0].wartoscNetto", "1000.00", "pozycje[0].kwotaVAT", "230.00", "pozycje[0].wartoscBrutto", "1230.00", "wpisRejestruVAT.rejestrVAT",
				rejestr.getId().toString()));
		zawiera(pdf(pobierz("/wydruki/dokumentFVAT/" + fvat + "?format=pdf"), 1)[0], "Faktura VAT nr FV/1 z dnia 2024-03-06",
				"Nabywca: Jan Żółkiewski", "Najem lokalu użytkowego 1,00 1 000,00 1 000,00 23% 230,00 1 230,00");
		// The bill reuses the same fields without VAT, with the line's value given directly.
		String rach = dokument("RACH", "RS/1", "2024-03-06", 3, polacz(sprzedaz, "typ", "SPRZEDAZ", "pozycje[0].wartosc", "1000.00"));
		zawiera(pdf(pobierz("/wydruki/dokumentRACH/" + rach + "?format=pdf"), 1)[0], "Rachunek nr RS/1", "Najem lokalu użytkowego 1,00 1 000,00 1 000,00");
	}

	/** J85: NLO (J62) at 11.25% from 2024-01-01 to 02-29 (dataDo 03-01), a note a tenant: 350.00 × 11.25% × 46/365 = 4.96; its J84 print; no positions ⇒ blad. */
	@Test
	public void j85NotyOdsetkowe() throws Exception {
		String nazwa = wspolnotaDAO.znajdzPoId(Integer.valueOf(w)).getNazwa();
		get("/wspolnota/" + w);
		// The community edit must resend name and address; it sets 130 and 700 as the interest
		// accounts the notes book to.
		dodaj(post("/wspolnota/" + w, adres("adres.", "nazwa", nazwa, "dzienNaliczen", "10", "nrKontaWnOdsetek", "130", "nrKontaMaOdsetek", "700")));
		get("/stawkiOdsetek");
		dodaj(post("/stawkiOdsetek", "data", "2024-01-01", "wartosc", "11.25"));
		szablon(Wydruk.NOTA_ODSETKOWA, "Nota dla $strona.podmiot.nazwa");
		// A minimum interest of 0 gives a note for every tenant, one page each.
		String nlo = nlo("NLO/1", "0");
		formularz("notyOdsetkowe", "notyOdsetkowe");
		String[] noty = pdf(post("/wydruki/notyOdsetkowe", "idDokumentu", nlo, "format", "pdf"), 3);
		zawiera(strona(noty, jan), "Nota dla Jan Żółkiewski", "2024-01-15 2024-02-29 46 11,25 350,00 4,96");
		// Same rule for the 80.00 debt: 80.00 × 11.25% × 46/365 ≈ 1.134, printed as 1,13.
		zawiera(strona(noty, ewa), "Nota dla Ewa Kowalska", "2024-01-15 2024-02-29 46 11,25 80,00 1,13");
		zawiera(pdf(pobierz("/wydruki/dokumentNLO/" + nlo + "?format=pdf"), 1)[0], "odsetki od 2024-01-01 do 2024-02-29", "Ewa Kowalska " + ewa + " 1,13");
		// A minimum interest of 1000 leaves no positions, so printing goes back to the form with
		// brakPozycji.
		String pusty = nlo("NLO/2", "1000");
		blad("notyOdsetkowe", "blad=brakPozycji&idDokumentu=" + pusty + "&format=pdf", "idDokumentu", pusty, "format", "pdf");
	}

	private String nlo(String numer, String minimalneOdsetki) throws Exception {
		get("/dokumentNLO/dodawanie");
		// nalicz is posted with the form so the interest is worked out before the document is
		// saved. Both minimum amounts come from the caller or are zero.
		return dodaj(post("/dokumentNLO/dodawanie", "nalicz", "", "numer", numer, "tytul", "Odsetki", "dataOd", "2024-01-01", "dataDo", "2024-03-01",
				"terminPlatnosci", "2024-03-10", "minimalnaKwotaNaleznosci", "0", "minimalnaKwotaOdsetek", minimalneOdsetki, "dataDokumentu",
				"2024-02-29", "dataWprowadzenia", "2024-02-29", "miesiac", m(2)));
	}

	private StawkaVAT stawka23() {
		// Finds the 23% rate or makes one, then sets its fields every time. It saves only when
		// new, so repeated calls and runs reuse one rate.
		StawkaVAT stawka = stawkaVATDAO.znajdzWszystkie().stream().filter(s -> "23%".equals(s.getNazwa())).findAny().orElse(new StawkaVAT());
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

	/** Once: units of 50, 60, 70 m² (Jan's, Jan's, Anna's), 2.50 a m² (J21, J22, J24, J66); March advances by J68: 125, 150, 175. */
	private void zaliczki() throws Exception {
		if (lokale != null) {
			return;
		}
		// The suffix keeps the parameter and definition names unique across runs.
		String n = " " + System.nanoTime();
		Powierzchnia powierzchnia = new Powierzchnia();
		Cena cena = new Cena();
		for (AbstrakcyjnyParametr p : new AbstrakcyjnyParametr[] { powierzchnia, cena }) {
			p.setNazwa("Eksploatacja" + n);
			p.setPrecyzja(2);
			p.setJednostka(null);
		}
		powierzchniaDAO.zapisz(powierzchnia);
		cenaDAO.zapisz(cena);
		idPowierzchni = powierzchnia.getId().toString();
		get("/wspolnota/" + w + "/parametry/" + cena.getId());
		// The price 2.50 applies from month 1, with the 23% rate.
		dodaj(post("/wspolnota/" + w + "/parametry/" + cena.getId(), "miesiac", m(1), "wartosc", "2.50", "stawkaVAT",
				stawka23().getId().toString()));
		List<String> nowe = new ArrayList<>();
		// Each row gives unit number, area in m² and owner's party number; the total area is 50 +
		// 60 + 70 = 180.
		String[][] dane = { { "1", "50", jan }, { "2", "60", jan }, { "3", "70", anna } };
		for (String[] d : dane) {
			String lokal = dodaj(post("/nowyLokal", polacz(adres("adres."), "idObiektuNadrzednego", w, "adres.numerLokalu", d[0])));
			nowe.add(lokal);
			get("/lokal/" + lokal + "/parametry/" + idPowierzchni);
			// The area applies from month 1; with the price, unit 1's advance is 50 × 2.50 =
			// 125.00.
			dodaj(post("/lokal/" + lokal + "/parametry/" + idPowierzchni, "miesiac", m(1), "wartosc", d[1]));
			get("/lokal/" + lokal + "/wlasciciele");
			dodaj(post("/lokal/" + lokal + "/wlasciciele", "nowePrzypisanie.data", "2024-01-01", "nowePrzypisanie.idStrony", idStrony(d[2])));
		}
		get("/algorytmSkladnikaZaliczki?idMiesiaca=" + m(1));
		String d = "definicjaSkladnikaZaliczki.";
		// A single active variant of 1/1 × price × area. The new definition's id is read from the
		// redirect's idDefinicjiSkladnikaZaliczki parameter.
		idDefinicjiZaliczki = mvc.perform(post("/algorytmSkladnikaZaliczki", "zapiszAlgorytm", "", d + "nazwa", "Eksploatacja" + n, d + "nrKontaWn", "201",
				d + "uzupelniajNrKontaWn", "true", d + "nrKontaMa", "700", "warianty[0].nieaktywny", "false", "warianty[0].licznik", "1", "warianty[0].mianownik",
				"1", "warianty[0].cena", cena.getId().toString(), "warianty[0].powierzchnia", idPowierzchni)).andExpect(status().isFound()).andReturn()
				.getResponse().getRedirectedUrl().replaceAll(".*idDefinicjiSkladnikaZaliczki=(\\d+).*", "$1");
		get("/naliczenieZaliczek?idObiektu=" + w + "&idMiesiaca=" + m(3));
		// Works out the March advances for the three new units only; the results stay in the
		// session's naliczenieZaliczek.
		mvc.perform(post("/naliczenieZaliczek", "nalicz", "", "miesiac", m(3)).param("idLokali", nowe.toArray(new String[0])));
		// J68's ?zapisz reads the session-held units' advances lazily (loaded only by its JSP): its previews are saved as it does.
		for (Lokal lokal : ((NaliczenieZaliczek) sesja.getAttribute("naliczenieZaliczek")).getLokale()) {
			for (Zaliczka zaliczka : lokal.getMapaNowychZaliczek().values()) {
				zaliczkaDAO.zapisz(zaliczka);
			}
		}
		// Set last, so if an earlier step throws, lokale stays null and the next call builds
		// everything again.
		lokale = nowe;
	}

	/**
	 * J86: 401's balance (Ma 900.00) split by area (J67), settled Jan–Mar by J69: unit 1 has 900.00 × 50/180 = 250.00 of costs
	 * against 125.00 of advances; one notice alone in HTML; the NLR of them (J63) printed by J84; no settlements ⇒ blad.
	 */
	@Test
	public void j86Rozliczenia() throws Exception {
		zaliczki();
		// Debits 130 and credits 401 with 900.00, so 401 has the balance that the settlement
		// splits.
		dokument("PK", "PK/K", "2024-03-31", 3, ksiegowanie("Koszty", "130", "401", "900.00"));
		get("/algorytmSkladnikaRozliczenia?idMiesiaca=" + m(3));
		// J67's form leaves a new definition without its community (JOBS.md appendix D): its validator and J69 need it.
		((AlgorytmSkladnikaRozliczenia) sesja.getAttribute("algorytmSkladnikaRozliczenia")).getDefinicjaSkladnikaRozliczenia()
				.setWspolnota(wspolnotaDAO.znajdzPoId(Integer.valueOf(w)));
		String d = "definicjaSkladnikaRozliczenia.";
		// Variant 0 splits 401's balance by the area parameter and variant 1 is off. Unit 3 gets
		// 900.00 × 70/180 = 350.00 against 175.00 of advances, which gives -175,00.
		dodaj(post("/algorytmSkladnikaRozliczenia", "zapiszAlgorytm", "", d + "nazwa", "Koszty " + System.nanoTime(), d + "definicjaSkladnikaZaliczki",
				idDefinicjiZaliczki, d + "nrKontaWn", "201", d + "uzupelniajNrKontaWn", "true", d + "nrKontaMa", "700", d + "nrKontaKosztow", "401",
				"warianty[0].aktywny", "true", "warianty[0].sposobWyliczania", "PODZIAL_WG_POWIERZCHNI", "warianty[0].powierzchnia", idPowierzchni,
				"warianty[1].aktywny", "false"));
		get("/naliczenieRozliczen?idObiektu=" + w + "&idMiesiacaOd=" + m(1) + "&idMiesiacaDo=" + m(3));
		// Settles months 1 to 3; the previews stay in the session until saved below.
		mvc.perform(post("/naliczenieRozliczen", "nalicz", "", "miesiacOd", m(1), "miesiacDo", m(3)));
		// As in zaliczki() for J69's ?zapisz.
		for (Lokal lokal : ((NaliczenieRozliczen) sesja.getAttribute("naliczenieRozliczen")).getWybraneLokale()) {
			for (Rozliczenie rozliczenie : lokal.getMapaNowychRozliczen().values()) {
				rozliczenieDAO.zapisz(rozliczenie);
			}
		}
		// An empty title still leaves the header and footer set by szablon in the print.
		szablon(Wydruk.ROZLICZENIE, "");
		formularz("rozliczenia", "rozliczenia");
		// One page for each of the three settled units.
		String[] strony = pdf(post("/wydruki/rozliczenia", "idMiesiaca", m(3), "format", "pdf"), 3);
		// The summary line prints -125.00 with a point, while the table prints -125,00 with a
		// comma.
		zawiera(strona(strony, "lokalu 1 "), "Rozliczenie lokalu 1 (Jan Żółkiewski", "za okres 2024-01-01 – 2024-03-31: -125.00", "250,00 125,00 -125,00",
				"Stopka");
		zawiera(strona(strony, "lokalu 3 "), "Anna Nowak", "350,00 175,00 -175,00");
		// Prints the first settlement of March alone by its id, in HTML.
		zawiera(html("/wydruki/rozliczenia/" + rozliczenieDAO.znajdz(Integer.valueOf(m(3))).get(0).getId()), "Rozliczenie lokalu", "Stopka");
		// April has no settlements, so the print goes back to the form with brakNaliczen.
		blad("rozliczenia", "blad=brakNaliczen&idMiesiaca=" + m(4) + "&format=pdf", "idMiesiaca", m(4), "format", "pdf");

		get("/dokumentNLR/dodawanie");
		// This post answers with a model rather than a redirect, so the saved document is taken
		// from its dokument attribute.
		Dokument nlr = (Dokument) mvc.perform(post("/dokumentNLR/dodawanie", "miesiac", m(3), "numer", "NLR/1", "tytul", "Rozliczenia",
				"dataDokumentu", "2024-03-31", "dataWprowadzenia", "2024-03-31", "terminPlatnosci", "2024-04-10")).andReturn().getModelAndView()
				.getModel().get("dokument");
		zawiera(pdf(pobierz("/wydruki/dokumentNLR/" + nlr.getId() + "?format=pdf"), 1)[0], "Dokument NLR/1 z dnia 2024-03-31", "/ lok. 3");
	}

	/** J87: March's advance notices, one a page, and one alone (J26's link); no advances ⇒ blad; their NLZ (J64) printed by J84. */
	@Test
	public void j87Zaliczki() throws Exception {
		zaliczki();
		szablon(Wydruk.ZALICZKA, "Zaliczka lokalu $zaliczka.lokal.nazwa");
		formularz("zaliczki", "zaliczki");
		// One page for each of the three units' March advances.
		String[] strony = pdf(post("/wydruki/zaliczki", "idMiesiaca", m(3), "format", "pdf"), 3);
		// Unit 2: 60 m² × 2.50 = 150.00.
		zawiera(strona(strony, "lokalu 2"), "Lokal 2 (Jan Żółkiewski", "marzec 2024, od 2024-03-01: 150.00", "60,00 2,50 150,00");
		blad("zaliczki", "blad=brakNaliczen&idMiesiaca=" + m(4) + "&format=pdf", "idMiesiaca", m(4), "format", "pdf");
		// The first saved March advance, printed alone as the single-notice link does.
		String id = zaliczkaDAO.znajdz(Integer.valueOf(m(3))).get(0).getId().toString();
		zawiera(pdf(pobierz("/wydruki/zaliczki/" + id + "?format=pdf"), 1)[0], "Zaliczka lokalu", "marzec 2024");

		get("/dokumentyZaliczek");
		DokumentyZaliczek nlz = (DokumentyZaliczek) mvc.perform(post("/dokumentyZaliczek", "miesiac", m(3), "dataDokumentu", "2024-03-01",
				"dataWprowadzenia", "2024-03-01", "terminPlatnosci", "2024-03-10")).andReturn().getModelAndView().getModel().get("dokumentyZaliczek");
		// The debit and credit totals are 125.00 + 150.00 + 175.00 = 450.00.
		zawiera(pdf(pobierz("/wydruki/dokumentNLZ/" + nlz.getDokumenty().get(0).getId() + "?format=pdf"), 1)[0],
				"Anna Nowak " + anna + " / lok. 3 201-" + anna + " 175,00", "Razem Wn: 450.00, Ma: 450.00");
	}

	/** J88: demands to tenants owing at least the minimum: 0.01 ⇒ all three (Ewa 80.00), 100 ⇒ not Ewa, none ⇒ all, 999999 ⇒ the form again. */
	@Test
	public void j88WezwaniaDoZaplaty() throws Exception {
		szablon(Wydruk.WEZWANIE_DO_ZAPLATY, "Wezwanie dla $strona.podmiot.nazwa");
		formularz("wezwaniaDoZaplaty", "wezwaniaDoZaplaty");
		// Every opening debt is at least 0.01, so there are three demands.
		String[] strony = pdf(post("/wydruki/wezwaniaDoZaplaty", "minimalnaKwotaNaleznosci", "0.01", "format", "pdf"), 3);
		zawiera(strona(strony, ewa), "Wezwanie dla Ewa Kowalska", "rok 2024", "201-" + ewa + " Ewa Kowalska " + ewa + " 80,00");
		// 80.00 is below 100, so only two pages remain and none of them names ewa.
		assertEquals(null, strona(pdf(post("/wydruki/wezwaniaDoZaplaty", "minimalnaKwotaNaleznosci", "100", "format", "pdf"), 2), ewa));
		// an empty minimum sets no threshold
		pdf(post("/wydruki/wezwaniaDoZaplaty", "minimalnaKwotaNaleznosci", "", "format", "pdf"), 3);
		// No one owes 999999, so the form is shown again by forward, not by a redirect with an
		// error as in blad.
		mvc.perform(post("/wydruki/wezwaniaDoZaplaty", "minimalnaKwotaNaleznosci", "999999", "format", "pdf"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/wydruki/wezwaniaDoZaplaty.jsp"));
	}

	/** J89: March's fee-change notices, one an owner: Jan's two units take the several-units texts; no advances ⇒ blad. */
	@Test
	public void j89ZmianaOplat() throws Exception {
		zaliczki();
		szablon(Wydruk.ZMIANA_OPLAT_ZAWIADOMIENIE, "Nowe opłaty od $miesiac.nazwa");
		szablon(Wydruk.ZMIANA_OPLAT_ZAWIADOMIENIE_KILKA_LOKALI, "Nowe opłaty za lokale od $miesiac.nazwa");
		formularz("zmianaOplatZawiadomienie", "zmianaOplat");
		// Two pages: one owner with two units and one with a single unit.
		String[] strony = pdf(post("/wydruki/zmianaOplatZawiadomienie", "idMiesiaca", m(3)), 2);
		// The two-unit owner's page totals 125.00 + 150.00 = 275.00 and uses the several-units
		// template.
		zawiera(strona(strony, "275.00"), "Nowe opłaty za lokale od marzec", "1 125,00", "2 150,00");
		zawiera(strona(strony, "175.00"), "Nowe opłaty od marzec", "3 175,00");
		// The query here puts idMiesiaca before blad, unlike the other prints.
		blad("zmianaOplatZawiadomienie", "idMiesiaca=" + m(4) + "&blad=brakNaliczen", "idMiesiaca", m(4));
	}

	@Test
	public void j09SzablonyWspolnotIPodstawowe() throws Exception {
		// Its own new community, apart from the shared one.
		MockHttpSession sesja = sesjaZNowaWspolnota("Wydruki", 2024);
		List<?> podstawowe = (List<?>) mvc.perform(pobierz("/wydruki/lista").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydruki.jsp"))
				.andReturn().getModelAndView().getModel().get("listaSzablonow");
		// The list shows one template for each Wydruk constant.
		assertEquals(Wydruk.values().length, podstawowe.size());

		// The edit GET without idSzablonu puts the template in the model; the GET with its id
		// selects it before the post.
		SzablonWydruku szablon = (SzablonWydruku) mvc.perform(pobierz("/wydruki/edycja/SALDA").session(sesja))
				.andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydrukiEdycja.jsp")).andReturn().getModelAndView().getModel().get("szablonWydruku");
		mvc.perform(pobierz("/wydruki/edycja/SALDA").session(sesja).param("idSzablonu", szablon.getId().toString()));
		mvc.perform(wyslij("/wydruki/edycja/SALDA").session(sesja).param("naglowek", "$wspolnota.nazwa").param("tytul", "Salda kont na $data")
				.param("podsumowanie", "").param("stopka", "").param("idSzablonow", szablon.getId().toString()))
				.andExpect(redirectedUrl("/spring/wydruki/edycja/SALDA"));
		assertEquals("Salda kont na $data", szablonWydrukuDAO.znajdzPoId(szablon.getId()).getTytul());

		// The base template is edited by constant only, apart from the community's copy.
		mvc.perform(pobierz("/wydruki/edycja/podstawowe/ZALICZKA").session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/ustawienia/wydrukiPodstawoweEdycja.jsp"));
		mvc.perform(wyslij("/wydruki/edycja/podstawowe/ZALICZKA").session(sesja).param("tytul", "Zawiadomienie"))
				.andExpect(redirectedUrl("/spring/wydruki/edycja/podstawowe/ZALICZKA"));
		assertEquals("Zawiadomienie", szablonWydrukuDAO.znajdzPodstawowy(Wydruk.ZALICZKA).getTytul());
	}

	@Test
	public void j09BledneZadania() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		// SALDO is not a Wydruk constant, so the request fails with 400.
		mvc.perform(pobierz("/wydruki/edycja/SALDO").session(sesja)).andExpect(status().isBadRequest());
		mvc.perform(pobierz("/wydruki/edycja/podstawowe/SALDA").session(sesja));
		// A post with only a title is refused with 400.
		mvc.perform(wyslij("/wydruki/edycja/SALDA").session(sesja).param("tytul", "x")).andExpect(status().isBadRequest());
	}

	@Test
	public void j09Znaczniki() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		for (Wydruk wydruk : Wydruk.values()) {
			mvc.perform(pobierz("/wydruki/znaczniki/" + wydruk).session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/znaczniki/" + wydruk + ".jsp"));
			// The path is relative to the working directory, so this check holds only when the
			// tests run from the project root.
			assertTrue(new java.io.File("src/main/webapp/WEB-INF/jsp/znaczniki/" + wydruk + ".jsp").isFile());
		}
	}

}

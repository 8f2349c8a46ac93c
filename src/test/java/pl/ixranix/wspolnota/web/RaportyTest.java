/*
 * Checks each report endpoint's form page and its PDF and HTML output against one data set built
 * once per class. The first test to run fills static fields: a community session, a tenant,
 * accounts 201 and 401, a unit owned by the tenant, a posted PK document, a parameter value, a VAT
 * register entry, an advance and a settlement. The last three of these are saved straight through
 * the DAOs, and later tests find sesja already set and skip the setup. Each test sends its
 * requests through wykonaj, which binds the shared session. It then turns the response into text
 * with pdf or html and searches it for runs of expected cell values. Names carry a per-run number
 * n so the assertions pick out these rows.
 */
package pl.ixranix.wspolnota.web;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.dao.ewidencja.RozliczenieDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.ZaliczkaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.RejestrVATDAO;
import pl.ixranix.wspolnota.dao.fk.WpisRejestruVATDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Lokal;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.dokumenty.WpisRejestruVAT;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.Rozliczenie;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;

/**
 * J73–J83: each report rendered from data entered through the program's screens (accounts J39/J47,
 * a tenant J13, a unit J21 and its owner J22, a PK document J57, a parameter J34/J24, a VAT
 * register J40); advances, settlements and a VAT register entry, which only calculations and
 * invoices make, through the DAOs.
 */
public class RaportyTest extends WebTestBase {

	/** One community for the whole class: the data persist between the tests. */
	private static MockHttpSession sesja;
	/**
	 * Static so the values set by the one setup survive into the other test instances JUnit
	 * creates; each carries n, so the text searches match this run's rows.
	 */
	private static String nazwaStrony, numerStrony, numerDokumentu, symbolRejestru, nazwaParametru;
	/**
	 * The tenant, the parameter and the March month, as ids for the report requests that take them
	 * as path or query values.
	 */
	private static Integer idStrony, idParametru, idMarca;

	/**
	 * Injected into every test instance, unlike the static data, so all of them are usable
	 * whichever test runs the setup.
	 */
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private LokalDAO lokalDAO;
	@Autowired
	private DokumentDAO dokumentDAO;
	@Autowired
	private ParametrDAO parametrDAO;
	@Autowired
	private RejestrVATDAO rejestrVATDAO;
	@Autowired
	private WpisRejestruVATDAO wpisRejestruVATDAO;
	@Autowired
	private ZaliczkaDAO zaliczkaDAO;
	@Autowired
	private RozliczenieDAO rozliczenieDAO;

	@Before
	public void przygotujDane() throws Exception {
		// Only the first test in the class builds the data; the rest reuse the same community and
		// session.
		if (sesja != null) {
			return;
		}
		sesja = sesjaZNowaWspolnota("Raporty", 2024);
		// Kept under 10^8 so the suffix stays at most eight digits; e.g. n = 700 gives "R700" and
		// "PK/700".
		long n = System.nanoTime() % 100000000L;
		// Base 26 writes digits 0-9 and letters a-p; replacing the digits leaves letters only. For
		// example 700 is "10o" in base 26, which becomes "xxo" and yields the login "rap.xxo".
		String litery = Long.toString(n, 26).replaceAll("[0-9]", "x");
		// The community and year are read from the admin.test record as it stands after the
		// session was made.
		Uzytkownik admin = uzytkownikDAO.znajdzPoLoginie("admin.test");
		Integer idWspolnoty = admin.getWspolnota().getId();
		// The fourth entry of the year's months is used as March everywhere below: in the
		// document, the parameter, the advance and the settlement.
		Miesiac marzec = rokDAO.znajdzPoId(admin.getRok().getId()).getMiesiace().get(3);
		idMarca = marzec.getId();

		// A tenant (J13), then accounts 201 (tenants' group: J47 adds 201-<numer> for the tenant) and 401.
		nazwaStrony = "Żółkiewski Łukasz " + n;
		numerStrony = "R" + n;
		// The form is opened with the tenants' group before the tenant is posted.
		wykonaj(pobierz("/nowaStrona").param("grupa", "LOKATORZY"));
		wykonaj(wyslij("/nowaStrona").param("podmiot.nazwa", nazwaStrony).param("podmiot.numer", numerStrony)
				.param("podmiot.adres.ulica", "Długa").param("podmiot.adres.numerDomu", "1").param("podmiot.adres.numerLokalu", "12")
				.param("podmiot.adres.pocztaKod", "00-950").param("podmiot.adres.pocztaMiejscowosc", "Warszawa")
				.param("podmiot.adres.miejscowosc", "Warszawa").param("podmiot.login", "rap." + litery).param("podmiot.noweHaslo", "abcd")
				.param("klasaDokumentuNaliczen", "DokumentNLZ"));
		// The community is new, so the first tenant found there is the one just posted.
		Strona strona = stronaDAO.znajdz(Grupa.LOKATORZY, wspolnotaDAO.znajdzPoId(idWspolnoty)).get(0);
		idStrony = strona.getId();
		// Each row holds group number, account number, account name, account grupa and typKonta;
		// 401 has an empty grupa.
		for (String[] k : new String[][] { { "2", "201", "Rozrachunki z lokatorami", "LOKATORZY", "BILANSOWE" },
				{ "4", "401", "Zużycie materiałów", "", "WYNIKOWE" } }) {
			// A group is added only when none with that number exists yet, and is then read back
			// to get its id.
			if (grupaKontDAO.znajdzPoNumerze(k[0]) == null) {
				wykonaj(wyslij("/grupyKont/dodawanie").param("numer", k[0]).param("nazwa", "Zespół " + k[0]));
			}
			String idZespolu = grupaKontDAO.znajdzPoNumerze(k[0]).getId().toString();
			// The account form is opened under the group before the account is posted.
			wykonaj(pobierz("/noweKonto").param("idZespolu", idZespolu));
			wykonaj(wyslij("/noweKonto").param("numer", k[1]).param("nazwa", k[2]).param("grupa", k[3]).param("typKonta", k[4]));
		}
		// Unit 12 (J21) of the tenant from 2024-01-01 (J22).
		wykonaj(pobierz("/nowyLokal").param("idObiektuNadrzednego", idWspolnoty.toString()));
		// The unit's page address is taken from the redirect, with the /spring prefix dropped, so
		// it can serve as the base path for the owner and parameter screens below.
		String lokal = wykonaj(wyslij("/nowyLokal").param("idObiektuNadrzednego", idWspolnoty.toString()).param("adres.ulica", "Długa")
				.param("adres.numerDomu", "1").param("adres.numerLokalu", "12").param("adres.pocztaKod", "00-950")
				.param("adres.pocztaMiejscowosc", "Warszawa").param("adres.miejscowosc", "Warszawa"))
				.andReturn().getResponse().getRedirectedUrl().replace("/spring", "");
		wykonaj(pobierz(lokal + "/wlasciciele"));
		// The tenant becomes the unit's owner from 2024-01-01; the owners report expects that
		// date.
		wykonaj(wyslij(lokal + "/wlasciciele").param("nowePrzypisanie.data", "2024-01-01").param("nowePrzypisanie.idStrony", idStrony.toString()));
		// A PK document (J57) of 2024-03-15: Wn 201-<numer> 123.45 / Ma 401 123.45.
		numerDokumentu = "PK/" + n;
		wykonaj(pobierz("/dokumentPK/dodawanie"));
		// The redirect address ends with the new document's id, which the VAT entry below
		// extracts.
		String dokument = wykonaj(wyslij("/dokumentPK/dodawanie").param("numer", numerDokumentu).param("tytul", "Koszty wody")
				.param("miesiac", marzec.getId().toString()).param("dataDokumentu", "2024-03-15").param("dataWprowadzenia", "2024-03-15")
				.param("transakcje[0].tytul", "Woda za marzec").param("transakcje[0].wpisyWn[0].nrKonta", "201-" + numerStrony)
				.param("transakcje[0].wpisyWn[0].kwotaWn", "123.45").param("transakcje[0].wpisyMa[0].nrKonta", "401")
				.param("transakcje[0].wpisyMa[0].kwotaMa", "123.45")).andReturn().getResponse().getRedirectedUrl();
		// A parameter (J34) whose value for unit 12 from March is 3 (J24).
		nazwaParametru = "Liczba osób " + n;
		// Precision 0, yet the report is expected to print the value as 3,00.
		wykonaj(wyslij("/parametry/dodawanie").param("nazwa", nazwaParametru).param("precyzja", "0").param("jednostka", ""));
		idParametru = parametrDAO.znajdzPoNazwie(nazwaParametru).getId();
		wykonaj(pobierz(lokal + "/parametry/" + idParametru));
		// The value is set from March, the month the parameter report is asked for.
		wykonaj(wyslij(lokal + "/parametry/" + idParametru).param("miesiac", marzec.getId().toString()).param("wartosc", "3"));
		// A sales register (J40) holding the PK document at 100.00 + 23.45 VAT.
		symbolRejestru = "RS" + n;
		wykonaj(wyslij("/rejestryVAT/dodawanie").param("symbol", symbolRejestru).param("typ", "SPRZEDAZ"));
		// Everything after the last slash of the redirect is the document id, e.g. ".../15" gives
		// 15. The entry's net 100.00 plus VAT 23.45 equals the document's 123.45.
		WpisRejestruVAT wpis = new WpisRejestruVAT(dokumentDAO.znajdzPoId(Integer.valueOf(dokument.replaceAll(".*/", ""))));
		wpis.setRejestrVAT(rejestrVATDAO.znajdzPoSymbolu(symbolRejestru));
		wpis.setWartoscNetto(new BigDecimal("100.00"));
		wpis.setKwotaVAT(new BigDecimal("23.45"));
		wpis.setWartoscBrutto(new BigDecimal("123.45"));
		wpisRejestruVATDAO.zapisz(wpis);
		// March's advance of 250.00 and a settlement of 77.70 ending in March for unit 12.
		Lokal lokal12 = lokalDAO.znajdzPoId(Integer.valueOf(lokal.replaceAll(".*/", "")));
		Zaliczka zaliczka = new Zaliczka();
		zaliczka.setStrona(strona);
		zaliczka.setLokal(lokal12);
		zaliczka.setMiesiac(marzec);
		// The period runs to 2024-04-01; the reports are expected to print its end as 2024-03-31.
		zaliczka.setPoczatek(java.sql.Date.valueOf("2024-03-01"));
		zaliczka.setKoniec(java.sql.Date.valueOf("2024-04-01"));
		zaliczka.setWartosc(new BigDecimal("250.00"));
		zaliczkaDAO.zapisz(zaliczka);
		Rozliczenie rozliczenie = new Rozliczenie();
		rozliczenie.setStrona(strona);
		rozliczenie.setLokal(lokal12);
		rozliczenie.setMiesiacOd(marzec);
		rozliczenie.setMiesiacDo(marzec);
		rozliczenie.setPoczatek(java.sql.Date.valueOf("2024-03-01"));
		rozliczenie.setKoniec(java.sql.Date.valueOf("2024-04-01"));
		// Settled for March alone, so the settlement report lists it only for ranges that include
		// month 3.
		rozliczenie.setWartosc(new BigDecimal("77.70"));
		rozliczenieDAO.zapisz(rozliczenie);
	}

	/**
	 * Every request of this class runs in the shared session of the community built in setup.
	 */
	private ResultActions wykonaj(MockHttpServletRequestBuilder zadanie) throws Exception {
		return mvc.perform(zadanie.session(sesja));
	}

	private static int rozmiar(ResultActions wynik, String atrybut) {
		// The model attribute is cast to a Collection so any list of rows can be counted.
		return ((java.util.Collection<?>) wynik.andReturn().getModelAndView().getModel().get(atrybut)).size();
	}

	private static String pdf(MockHttpServletResponse odpowiedz) throws Exception {
		assertEquals("application/pdf", odpowiedz.getContentType());
		// Pages are numbered from 1 in PdfReader; the text of all of them is appended with no
		// separator.
		PdfReader reader = new PdfReader(odpowiedz.getContentAsByteArray());
		StringBuilder tekst = new StringBuilder();
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			// Cells of a row come out joined without spaces, which is why the assertions look for
			// strings such as "401Zużycie materiałów0,00123,45".
			tekst.append(new PdfTextExtractor(reader).getTextFromPage(i));
		}
		return tekst.toString();
	}

	private String pdf(MockHttpServletRequestBuilder zadanie) throws Exception {
		// Requires status 200 before the body is parsed as a PDF.
		return pdf(wykonaj(zadanie).andExpect(status().isOk()).andReturn().getResponse());
	}

	private String html(MockHttpServletRequestBuilder zadanie) throws Exception {
		MockHttpServletResponse odpowiedz = wykonaj(zadanie).andExpect(status().isOk()).andReturn().getResponse();
		assertThat(odpowiedz.getContentType(), containsString("text/html"));
		// BIRT writes UTF-8 (its page says so in a meta tag).
		return new String(odpowiedz.getContentAsByteArray(), "UTF-8");
	}

	/** J73: the form, then the year's turnover of 201-<numer> (in 201 too) and 401. */
	@Test
	public void obroty() throws Exception {
		wykonaj(pobierz("/raporty/obroty")).andExpect(forwardedUrl("/WEB-INF/jsp/raporty/obroty.jsp"));
		// The text extractor joins the cells; this controller sets no locale, hence 123.45.
		String tekst = pdf(wyslij("/raporty/obroty").param("format", "pdf"));
		// Debit 123.45 then credit 0.00, joined: the document debited the tenant's sub-account
		// only.
		assertThat(tekst, containsString("201-" + numerStrony + nazwaStrony + "123.450.00"));
		// The parent account 201 shows the same turnover as its single sub-account.
		assertThat(tekst, containsString("201Rozrachunki z lokatorami123.450.00"));
		assertThat(html(wyslij("/raporty/obroty").param("format", "html")), containsString("Zużycie materiałów"));
		// A POST with no format parameter is answered with 400.
		wykonaj(wyslij("/raporty/obroty")).andExpect(status().isBadRequest());
	}

	/** J74: settlements whose last month lies in the range chosen. */
	@Test
	public void rozliczenia() throws Exception {
		wykonaj(pobierz("/raporty/rozliczenia")).andExpect(forwardedUrl("/WEB-INF/jsp/raporty/rozliczenia.jsp"));
		String tekst = pdf(wyslij("/raporty/rozliczenia").param("numerMiesiacaOd", "1").param("numerMiesiacaDo", "12").param("format", "pdf"));
		// This report prints 77,70 with a decimal comma, unlike the turnover and advance reports.
		assertThat(tekst, containsString("marzec12" + nazwaStrony + "2024-03-012024-03-3177,70"));
		// The settlement ends in March, so the range 3 to 3 includes it, while 4 to 12 leaves it
		// out.
		assertThat(html(wyslij("/raporty/rozliczenia").param("numerMiesiacaOd", "3").param("numerMiesiacaDo", "3").param("format", "html")),
				containsString("77,70"));
		assertThat(html(wyslij("/raporty/rozliczenia").param("numerMiesiacaOd", "4").param("numerMiesiacaDo", "12").param("format", "html")),
				not(containsString("77,70")));
		// Leaving out numerMiesiacaOd gives 400 instead of a report.
		wykonaj(wyslij("/raporty/rozliczenia").param("numerMiesiacaDo", "3").param("format", "pdf"))
				.andExpect(status().isBadRequest());
	}

	/** J75: advances of the months chosen. */
	@Test
	public void zaliczki() throws Exception {
		wykonaj(pobierz("/raporty/zaliczki")).andExpect(forwardedUrl("/WEB-INF/jsp/raporty/zaliczki.jsp"));
		String tekst = pdf(wyslij("/raporty/zaliczki").param("numerMiesiacaOd", "1").param("numerMiesiacaDo", "3").param("format", "pdf"));
		// The advance is printed with a decimal point, as the turnover report is.
		assertThat(tekst, containsString("marzec12" + nazwaStrony + "2024-03-012024-03-31250.00"));
		// Months 1 to 2 stop before March, so the advance is not listed.
		assertThat(html(wyslij("/raporty/zaliczki").param("numerMiesiacaOd", "1").param("numerMiesiacaDo", "2").param("format", "html")),
				not(containsString("250.00")));
	}

	/**
	 * J76: the tenant owes 123.45 fallen due on 2024-03-15; March's advance is 250.00. Listed when
	 * the debt reaches both the minimum and mnoznik times the advance of dataDo's month.
	 */
	@Test
	public void zaleglosci() throws Exception {
		wykonaj(pobierz("/raporty/zaleglosci")).andExpect(forwardedUrl("/WEB-INF/jsp/raporty/zaleglosci.jsp"));
		// Only March has an advance, so with dataDo in December the multiplier test cannot exclude
		// the debt, and 123.45 reaches the minimum of 100. The tenant is listed with 123,45
		// followed by 0,00.
		assertThat(pdf(zaleglosci("2024-01-01", "2024-12-31", "1", "100", "pdf")), containsString(nazwaStrony + "123,450,00"));
		// 0.4 times March's 250.00 is 100.00, which the debt of 123.45 reaches, so the row is
		// shown with the advance 250,00.
		assertThat(html(zaleglosci("2024-03-01", "2024-03-31", "0.4", "0", "html")), containsString("250,00"));
		// 0.5 times 250.00 is 125.00, above the debt of 123.45, so the tenant is left out.
		assertThat(html(zaleglosci("2024-03-01", "2024-03-31", "0.5", "0", "html")), not(containsString(nazwaStrony)));
		// A minimum of 123.46 is one grosz above the debt.
		assertThat(html(zaleglosci("2024-01-01", "2024-12-31", "0", "123.46", "html")), not(containsString(nazwaStrony)));
		// The range starts the day after the debt fell due on 2024-03-15, so it is not reported.
		assertThat(html(zaleglosci("2024-03-16", "2024-12-31", "0", "0", "html")), not(containsString(nazwaStrony)));
	}

	private MockHttpServletRequestBuilder zaleglosci(String od, String doDnia, String mnoznik, String minimum, String format) {
		return wyslij("/raporty/zaleglosci").param("dataOd", od).param("dataDo", doDnia).param("mnoznik", mnoznik).param("minimum", minimum)
				.param("format", format);
	}

	/** J77: the page of the accounts in the range, then their balances. */
	@Test
	public void salda() throws Exception {
		// The page lists two accounts from 201 to 201-<numer>: the parent account and the tenant's
		// sub-account.
		assertEquals(2, rozmiar(wykonaj(pobierz("/raporty/salda").param("nrKontaOd", "201").param("nrKontaDo", "201-" + numerStrony))
				.andExpect(forwardedUrl("/WEB-INF/jsp/raporty/salda.jsp")), "konta"));
		String tekst = pdf(pobierz("/raporty/salda").param("nrKontaOd", "300").param("format", "pdf"));
		// 401 was only credited: debit 0,00, credit 123,45.
		assertThat(tekst, containsString("401Zużycie materiałów0,00123,45"));
		// The range starts at 300, so neither 201 nor its sub-account appear.
		assertThat(tekst, not(containsString("201")));
		// With no range given, the report covers every account, the tenant's included.
		assertThat(html(pobierz("/raporty/salda").param("format", "html")), containsString("201-" + numerStrony));
	}

	/** J78: transactions in the date range, with their entries. */
	@Test
	public void transakcje() throws Exception {
		// The page for March counts one transaction: the PK document.
		assertEquals(1, rozmiar(wykonaj(pobierz("/raporty/transakcje").param("dataOd", "2024-03-01").param("dataDo", "2024-03-31"))
				, "transakcje"));
		// An unparsable date re-shows the page with a field error on dataOd.
		wykonaj(pobierz("/raporty/transakcje").param("dataOd", "abc")).andExpect(model().attributeHasFieldErrors("filtrTransakcji", "dataOd"))
				.andExpect(forwardedUrl("/WEB-INF/jsp/raporty/transakcje.jsp"));
		String tekst = pdf(pobierz("/raporty/transakcje").param("dataOd", "2024-03-01").param("dataDo", "2024-03-31").param("format", "pdf"));
		// The debit line joins date, document number, title, account and amount.
		assertThat(tekst, containsString("2024-03-15" + numerDokumentu + "Woda za marzec201-" + numerStrony + "123,45"));
		// The credit line for 401 repeats the title, with a space between account and amount.
		assertThat(tekst, containsString("Woda za marzec401 123,45"));
		// From 2024-03-16 onwards the document of 2024-03-15 falls outside the range.
		assertThat(html(pobierz("/raporty/transakcje").param("dataOd", "2024-03-16").param("dataDo", "2024-03-31").param("format", "html")),
				not(containsString(numerDokumentu)));
	}

	/** J79: entries of an account and its sub-accounts; an unknown account gives the page. */
	@Test
	public void wpisy() throws Exception {
		String tekst = pdf(pobierz("/raporty/wpisy").param("nrKonta", "201").param("dataOd", "2024-01-01").param("dataDo", "2024-12-31")
				.param("format", "pdf"));
		// The report is headed by the account asked for; the entry below it was booked on its
		// sub-account.
		assertThat(tekst, containsString("201 Rozrachunki z lokatorami"));
		assertThat(tekst, containsString("2024-03-15" + numerDokumentu + "Woda za marzec201-" + numerStrony + "123,45"));
		assertThat(html(pobierz("/raporty/wpisy").param("nrKonta", "401").param("dataOd", "2024-01-01").param("dataDo", "2024-12-31")
				.param("format", "html")), containsString(numerDokumentu));
		// For an unknown account even a pdf request falls back to the page, with an empty wpisy
		// list.
		assertEquals(0, rozmiar(wykonaj(pobierz("/raporty/wpisy").param("nrKonta", "999").param("format", "pdf")).andExpect(forwardedUrl("/WEB-INF/jsp/raporty/wpisy.jsp"))
				, "wpisy"));
	}

	/** J80: entries of the sales registers; none among the purchases; an unknown type is refused. */
	@Test
	public void wpisyRejestrowVAT() throws Exception {
		wykonaj(pobierz("/raporty/wpisyRejestrowVAT/SPRZEDAZ")).andExpect(forwardedUrl("/WEB-INF/jsp/raporty/wpisyRejestrowVAT.jsp"));
		String tekst = pdf(pobierz("/raporty/wpisyRejestrowVAT/SPRZEDAZ").param("format", "pdf"));
		// Register symbol, document number and date, then net, VAT and gross, joined.
		assertThat(tekst, containsString(symbolRejestru + numerDokumentu + "2024-03-15100,0023,45123,45"));
		assertThat(html(pobierz("/raporty/wpisyRejestrowVAT/KUPNO").param("format", "html")), not(containsString(symbolRejestru)));
		// A register type other than SPRZEDAZ or KUPNO gives 400.
		wykonaj(pobierz("/raporty/wpisyRejestrowVAT/INNE")).andExpect(status().isBadRequest());
	}

	/** J81: the parameter's value for each unit in the month chosen. */
	@Test
	public void wartosciParametru() throws Exception {
		// Without idMiesiaca, the page is shown with no lokale attribute.
		wykonaj(pobierz("/raporty/wartosciParametru").param("idParametru", idParametru.toString()))
				.andExpect(forwardedUrl("/WEB-INF/jsp/raporty/wartosciParametru.jsp")).andExpect(model().attributeDoesNotExist("lokale"));
		String tekst = pdf(pobierz("/raporty/wartosciParametru").param("idParametru", idParametru.toString())
				.param("idMiesiaca", idMarca.toString()).param("format", "pdf"));
		assertThat(tekst, containsString(nazwaParametru));
		assertThat(tekst, containsString("12" + "3,00")); // unit 12, value 3
		assertThat(html(pobierz("/raporty/wartosciParametru").param("idParametru", idParametru.toString())
				.param("idMiesiaca", idMarca.toString()).param("format", "html")), containsString("3,00"));
	}

	/** J82: the units and their owners. */
	@Test
	public void wlascicieleLokali() throws Exception {
		wykonaj(pobierz("/raporty/wlascicieleLokali")).andExpect(forwardedUrl("/WEB-INF/jsp/raporty/wlascicieleLokali.jsp"));
		// Here the format is a path segment rather than a format parameter.
		assertThat(pdf(pobierz("/raporty/wlascicieleLokali/pdf")), containsString("12" + nazwaStrony + "2024-01-01"));
		assertThat(html(pobierz("/raporty/wlascicieleLokali/html")), containsString(nazwaStrony));
	}

	/** J83: the tenant's ledger card. */
	@Test
	public void kartotekaKsiegowa() throws Exception {
		// The tenant is chosen by id in the path, followed by the format.
		String tekst = pdf(pobierz("/raporty/kartoteka/" + idStrony + "/pdf"));
		assertThat(tekst, containsString(nazwaStrony));
		assertThat(tekst, containsString("2024-03-15" + numerDokumentu + "Woda za marzec201-" + numerStrony + "123,45"));
		assertThat(html(pobierz("/raporty/kartoteka/" + idStrony + "/html")), containsString(numerDokumentu));
	}
}

/*
 * Drives the accounting document pages end to end through MockMvc against a real database, and
 * reads the results back with JdbcTemplate. przygotujWspolnote runs before each test, but it
 * builds the community only once: its accounts, parties, the 23% VAT rate and the ids of April and
 * December. These are kept in static fields that the tests and helpers share. Requests are built
 * with z and d, which attach the one shared session; most forms are opened with a GET before they
 * are posted. Tests then check redirects, field or global errors in the model, or the "konto Wn
 * Ma" rows that wpisy returns.
 */
package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.validation.Errors;

import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.ZaliczkaDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.fk.StawkaVATDAO;
import pl.ixranix.wspolnota.dao.oplaty.AlgorytmSkladnikaZaliczkiDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.fk.Wpis;
import pl.ixranix.wspolnota.model.fk.Zespol;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLO;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentyZaliczek;
import pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaWpisuRejestruVAT;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.SkladnikZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.Zaliczka;
import pl.ixranix.wspolnota.utils.DateUtils;

/** J56–J65 in a community of their own (accounts J39/J47, parties J13); amounts worked out by hand. */
public class DokumentyTest extends WebTestBase {

	/**
	 * Prefix of the JSP views that the document controllers forward to; the assertions compare
	 * forwardedUrl against WIDOKI plus the view name.
	 */
	private static final String WIDOKI = "/WEB-INF/jsp/fk/dokumenty/";

	/**
	 * Session of the user logged into the new community. It is static so it outlives the per-test
	 * instances, and it also serves as the "setup done" flag checked in przygotujWspolnote.
	 */
	private static MockHttpSession sesja;
	/**
	 * Id of the community the session belongs to, used in month lookups and in community-level
	 * form posts.
	 */
	private static Integer idWspolnoty;
	/** Run-unique party numbers (tenants 1–3, supplier) and the ids of months 4 and 12 of 2024. */
	private static String sufiks, l1, l2, l3, dostawca, idOdbiorcy, kwiecien, grudzien;

	/**
	 * grupaKontDAO serves konto and dataSource serves jdbc; the transaction manager and the
	 * remaining DAOs are used only in j64, which saves advances directly.
	 */
	@Autowired private GrupaKontDAO grupaKontDAO;
	@Autowired private DataSource dataSource;
	@Autowired private PlatformTransactionManager transactionManager;
	@Autowired private ZaliczkaDAO zaliczkaDAO;
	@Autowired private LokalDAO lokalDAO;
	@Autowired private StronaDAO stronaDAO;
	@Autowired private MiesiacDAO miesiacDAO;
	@Autowired private StawkaVATDAO stawkaVATDAO;
	@Autowired private AlgorytmSkladnikaZaliczkiDAO algorytmSkladnikaZaliczkiDAO;

	@Before
	public void przygotujWspolnote() throws Exception {
		// Once an earlier test has completed setup, sesja is set and the shared community is
		// reused rather than rebuilt, because the tests expect the same accounts and parties.
		if (sesja != null) {
			return;
		}
		try {
			sesja = sesjaZNowaWspolnota("Dokumenty", 2024);
			// The community id comes from the Uzytkownik principal stored under Spring Security's
			// session attribute, so it matches the community the session is logged into.
			idWspolnoty = ((Uzytkownik) ((SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication().getPrincipal())
					.getWspolnota().getId();
			// Each comma-separated entry is split on spaces into konto's four arguments (zespol,
			// numer, nazwa, grupa), so names must be single words. For example, "2 201 Lokatorzy
			// LOKATORZY" adds account 201 in group 2 with party group LOKATORZY, and "-" means no
			// party group.
			for (String konto : ("1 130 Rachunek -,2 201 Lokatorzy LOKATORZY,2 202 Media LOKATORZY,2 210 Dostawcy DOSTAWCY,2 220 Odbiorcy -,2 222 VAT -,"
					+ "4 401 Koszty -,7 700 Przychody -,7 750 Odsetki -,8 800 Fundusz -").split(",")) {
				konto(konto.split(" "));
			}
			// The suffix is built from the last eight digits of System.nanoTime, each digit mapped
			// to a letter ('0'→'a' … '9'→'j'); for example, 12034 gives "bcade". Party numbers and
			// logins therefore differ from run to run.
			sufiks = "";
			for (char c : Long.toString(System.nanoTime() % 100000000L).toCharArray()) {
				sufiks += (char) ('a' + c - '0');
			}
			// Tenants 1 and 2 are charged on DokumentNLZ and tenant 3 on DokumentRACH; j64 relies
			// on this split to expect one NLZ and one RACH document.
			l1 = strona("LOKATORZY", "a" + sufiks, "jan." + sufiks, "DokumentNLZ");
			l2 = strona("LOKATORZY", "b" + sufiks, "anna." + sufiks, "DokumentNLZ");
			l3 = strona("LOKATORZY", "c" + sufiks, "ewa." + sufiks, "DokumentRACH");
			// The supplier and the buyer get no login, so strona skips the password fields for
			// them.
			dostawca = strona("DOSTAWCY", "d" + sufiks, null, "DokumentNLZ");
			// Only the buyer's strona id is needed, as the "strona" field of the invoice in j59.
			idOdbiorcy = idStrony(strona("ODBIORCY", "e" + sufiks, null, "DokumentNLZ"));
			// VAT rates are shared by all communities and their values are unique: 23% is made once (J54).
			if (jdbc().queryForList("select id from stawkavat where wartosc = 23").isEmpty()) {
				// The rate posts its VAT to account 222, which j59 and j64 expect on the Ma side.
				otworz("/stawkiVAT/dodawanie");
				mvc.perform(z(wyslij("/stawkiVAT/dodawanie"), "nazwa", "23%", "wartosc", "23", "nrKontaMa", "222"));
			} else {
				jdbc().update("update stawkavat set nrkontama = '222' where wartosc = 23"); // another test class may have made it
			}
			// Month ids are found by community and month number; q throws if there is no matching
			// row or more than one.
			String miesiac = "select m.id from miesiac m join rok r on m.rok_id = r.id where r.wspolnota_id = ? and m.numer = ?";
			kwiecien = q(miesiac, idWspolnoty, 4);
			grudzien = q(miesiac, idWspolnoty, 12);
		} catch (Exception | AssertionError e) {
			// Clearing sesja makes the next test's @Before retry the whole setup instead of
			// returning early with half-built state; rethrowing fails the current test.
			sesja = null;
			throw e;
		}
	}

	/** J47 (J39 for a missing group): zespol, numer, nazwa, grupa ("-" = none). */
	private void konto(String... k) throws Exception {
		// k[0] is the group number. A missing group is created through its own form and then read
		// again, so that z.getId() is available for the account form.
		String zespol = k[0];
		Zespol z = grupaKontDAO.znajdzPoNumerze(zespol);
		if (z == null) {
			otworz("/grupyKont/dodawanie");
			mvc.perform(z(wyslij("/grupyKont/dodawanie"), "numer", zespol, "nazwa", "Zespół " + zespol));
			z = grupaKontDAO.znajdzPoNumerze(zespol);
		}
		// The account POST below carries no group id, so this GET, which names the group, must
		// come first.
		mvc.perform(z(pobierz("/noweKonto"), "idZespolu", z.getId().toString()));
		MockHttpServletRequestBuilder post = z(wyslij("/noweKonto"), "numer", k[1], "nazwa", k[2], "typKonta", "BILANSOWE");
		// The party-group parameter is sent only when the fourth field is not "-".
		mvc.perform(k[3].equals("-") ? post : post.param("grupa", k[3]));
	}

	/** J13; returns the party's number, which its sub-accounts carry (e.g. 201-&lt;numer&gt;). */
	private String strona(String grupa, String numer, String login, String klasaNaliczen) throws Exception {
		// The POST below names no group, so this GET with the group must come first. The asserted
		// redirect to that group's list is the success check: a rejected party fails setup.
		mvc.perform(z(pobierz("/nowaStrona"), "grupa", grupa));
		MockHttpServletRequestBuilder post = z(wyslij("/nowaStrona"), "podmiot.numer", numer, "podmiot.nazwa", "Strona " + numer, "podmiot.adres.ulica", "Długa",
				"podmiot.adres.numerDomu", "1", "podmiot.adres.numerLokalu", "1", "podmiot.adres.miejscowosc", "Warszawa", "podmiot.adres.pocztaKod", "00-950",
				"podmiot.adres.pocztaMiejscowosc", "Warszawa", "klasaDokumentuNaliczen", klasaNaliczen);
		// Login and a matching password pair are added only for parties that have a login.
		mvc.perform(login != null ? z(post, "podmiot.login", login, "podmiot.noweHaslo", "haslo1", "podmiot.noweHaslo2", "haslo1") : post)
				.andExpect(redirectedUrl("/spring/strony/" + grupa));
		return numer;
	}

	/**
	 * Maps a party number to its strona id through podmiot; it throws if the number is unknown.
	 */
	private String idStrony(String numer) {
		return q("select s.id from strona s join podmiot p on s.podmiot_id = p.id where p.numer = ?", numer);
	}

	/**
	 * Wraps the injected DataSource on each call, so tests read database rows directly, outside
	 * the web layer.
	 */
	private JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	/**
	 * Returns one column of one row as a String, which is why counts are compared as "0" or "2".
	 */
	private String q(String sql, Object... argumenty) {
		return jdbc().queryForObject(sql, String.class, argumenty);
	}

	/**
	 * pary holds alternating name and value pairs added as request parameters. The same builder is
	 * returned with the shared session, so callers such as pk can keep adding parameters to it.
	 */
	private static MockHttpServletRequestBuilder z(MockHttpServletRequestBuilder b, String... pary) {
		for (int i = 0; i < pary.length; i += 2) {
			b.param(pary[i], pary[i + 1]);
		}
		return b.session(sesja);
	}

	/** A document form's POST, with the month (the browser always posts it) and no auto numbers. */
	private static MockHttpServletRequestBuilder d(MockHttpServletRequestBuilder b, String... pary) {
		// Every document posted through d falls in December 2024. Turning autonumer and autotytul
		// off keeps the posted numer and tytul.
		return z(b, pary).param("miesiac", grudzien).param("autonumer", "false").param("autotytul", "false");
	}

	/**
	 * Sends a GET with the shared session, usually to open a form before its POST.
	 */
	private ResultActions otworz(String sciezka, Object... zmienne) throws Exception {
		return mvc.perform(pobierz(sciezka, zmienne).session(sesja));
	}

	/**
	 * Reads an attribute from the model of the handled request; this needs a ModelAndView, so it
	 * suits forwarded views.
	 */
	private static Object zModelu(MvcResult wynik, String atrybut) {
		return wynik.getModelAndView().getModel().get(atrybut);
	}

	/**
	 * Spring keeps a model attribute's binding result under
	 * "org.springframework.validation.BindingResult." plus its name; this returns the default
	 * message of its first global error.
	 */
	private static String bladGlobalny(MvcResult wynik, String atrybut) {
		return ((Errors) zModelu(wynik, "org.springframework.validation.BindingResult." + atrybut)).getGlobalError().getDefaultMessage();
	}

	/** A PK of one transaction per "tytul|Wn konto:kwota,…|Ma konto:kwota,…" (J57 form fields). */
	private MvcResult pk(String numer, String data, String... transakcje) throws Exception {
		// The add form is opened before posting so the POST binds to that form.
		otworz("/dokumentPK/dodawanie").andExpect(forwardedUrl(WIDOKI + "dokumentPK.jsp"));
		// liczbaTransakcji is one more than the number of transactions given (two given → "3"), so
		// the form carries a blank spare transaction.
		MockHttpServletRequestBuilder post = d(wyslij("/dokumentPK/dodawanie"), "numer", numer, "tytul", "Dokument " + numer, "dataDokumentu", data,
				"liczbaTransakcji", String.valueOf(transakcje.length + 1));
		for (int t = 0; t < transakcje.length; t++) {
			// The pipe is escaped because split takes a regex. czesci[0] is the title, and
			// czesci[1] and czesci[2] list the Wn and Ma entries; "401:60" gives nrKonta 401 and
			// amount 60.
			String[] czesci = transakcje[t].split("\\|");
			post.param("transakcje[" + t + "].tytul", czesci[0]);
			for (int s = 1; s <= 2; s++) {
				String strona = s == 1 ? "Wn" : "Ma", p = "transakcje[" + t + "].wpisy" + strona;
				String[] wpisy = czesci[s].split(",");
				// Each side declares six rows whatever is filled. The row lists checked later show
				// that only the filled rows are stored.
				post.param("transakcje[" + t + "].liczbaWpisow" + strona, "6");
				for (int k = 0; k < wpisy.length; k++) {
					z(post, p + "[" + k + "].nrKonta", wpisy[k].split(":")[0], p + "[" + k + "].kwota" + strona, wpisy[k].split(":")[1]);
				}
			}
		}
		// No expectations are set here; callers check the result or chain it into id.
		return mvc.perform(post).andReturn();
	}

	/**
	 * Takes the text after the last '/' of the redirect, e.g. "/spring/dokumentPK/57" → 57.
	 * Without a redirect, as after a validation error, this fails the test.
	 */
	private static Integer id(MvcResult wynik) {
		String url = wynik.getResponse().getRedirectedUrl();
		return Integer.valueOf(url.substring(url.lastIndexOf('/') + 1));
	}

	/** "konto Wn Ma" rows of a document (of its transactions with the given title), e.g. "401 100.00 -". */
	private List<String> wpisy(Integer idDokumentu, String... tytul) {
		// A null amount prints as '-'. Rows are ordered by transaction lp, then Wn rows before Ma
		// rows (kwotawn is null sorts false first), then by account and amount. An empty title
		// filter selects every transaction, because "? = ''" is then true.
		return jdbc().queryForList("select k.numer || ' ' || coalesce(cast(w.kwotawn as varchar), '-') || ' ' || coalesce(cast(w.kwotama as varchar), '-')"
				+ " from wpis w join transakcja t on w.transakcja_id = t.id join konto k on w.konto_id = k.id where t.dokument_id = ?"
				+ " and (? = '' or t.tytul = ?) order by t.lp, w.kwotawn is null, k.numer, w.kwotawn, w.kwotama", String.class, idDokumentu,
				tytul.length > 0 ? tytul[0] : "", tytul.length > 0 ? tytul[0] : "");
	}

	@Test
	public void j57PolecenieKsiegowaniaBledyZapisIEdycja() throws Exception {
		// This post is rejected: transaction 0 has Wn 100.00 against Ma 90.00, and the untitled
		// transaction 1 uses 999 and plain 201. Nothing is saved, so "PK/1" can be reused below.
		pk("PK/1", "2024-03-01", "Koszty wody|401:100.00|201-" + l1 + ":90.00", "|999:5|201:5");
		// Only the number is posted here, yet the expected errors name transaction 1. The
		// transactions being checked therefore come from the previous, rejected post, which the
		// session still holds.
		mvc.perform(d(wyslij("/dokumentPK/dodawanie"), "numer", "")).andExpect(forwardedUrl(WIDOKI + "dokumentPK.jsp")).andExpect(model()
				.attributeHasFieldErrors("dokument", "numer", "transakcje[0].lp", "transakcje[1].tytul", "transakcje[1].wpisyWn[0].nrKonta", "transakcje[1].wpisyMa[0].nrKonta"));

		// The Wn side is split into 60 + 40 = 100 against one Ma of 100. wpisy sorts the two 401
		// rows by amount, so 40.00 comes before 60.00.
		Integer id = id(pk("PK/1", "2024-03-01", "Koszty wody|401:60,401:40|201-" + l1 + ":100", "Woda|401:10|201-" + l1 + ":10"));
		assertEquals(Arrays.asList("401 40.00 -", "401 60.00 -", "201-" + l1 + " - 100.00", "401 10.00 -", "201-" + l1 + " - 10.00"), wpisy(id));

		// The edit form pads the document to 100 transactions; none may reach the database.
		otworz("/dokumentPK/{id}", id).andExpect(forwardedUrl(WIDOKI + "dokumentPK.jsp"));
		// Opening the edit form must not add the padding transactions, so the count is still two.
		assertEquals("2", q("select count(*) from transakcja where dokument_id = ?", id));
		// Only the number and transaction 1's two amounts are posted; the rest of the document
		// comes from the edit form held in the session.
		mvc.perform(d(wyslij("/dokumentPK/{id}", id), "numer", "PK/1", "transakcje[1].wpisyWn[0].kwotaWn", "25", "transakcje[1].wpisyMa[0].kwotaMa", "25"))
				.andExpect(redirectedUrl("/spring/dokumentPK/" + id));
		// Index 4 is transaction 1's Ma row: rows 0–2 belong to transaction 0 (two Wn, one Ma) and
		// row 3 is transaction 1's Wn.
		assertEquals("201-" + l1 + " - 25.00", wpisy(id).get(4));
	}

	@Test
	public void j57NumerITytulZSzablonowKlasy() throws Exception {
		// J53 templates are shared by all communities: set for this test, then put back.
		String[] klasa = q("select nazwa || '|' || coalesce(autonumer, '') || '|' || coalesce(autotytul, '') from klasadokumentu where id = 'DokumentPK'")
				.split("\\|", -1);
		// The limit -1 keeps trailing empty strings, so klasa always has three parts, even when
		// both templates were null.
		try {
			// The expected result shows the number template filled with the year and a three-digit
			// counter, and the title template filled with the name of the posted month, December.
			klasaPK(klasa[0], "PK/$auto.numer('PK',$rok.numer,3)/$rok.numer", "Księgowanie $miesiac.nazwa");
			// With a number template set, the new document opens with autonumer switched on.
			assertTrue(((Dokument) zModelu(otworz("/dokumentPK/dodawanie").andReturn(), "dokument")).getAutonumer());
			// This is posted with z rather than d, so autonumer is left on and no numer or tytul
			// is sent; both must come from the templates.
			Integer id = id(mvc.perform(z(wyslij("/dokumentPK/dodawanie"), "miesiac", grudzien, "transakcje[0].tytul", "A", "transakcje[0].wpisyWn[0].nrKonta", "401",
					"transakcje[0].wpisyWn[0].kwotaWn", "1", "transakcje[0].wpisyMa[0].nrKonta", "700", "transakcje[0].wpisyMa[0].kwotaMa", "1")).andReturn());
			assertEquals("PK/001/2024 Księgowanie grudzień", q("select numer || ' ' || tytul from dokument where id = ?", id));
		} finally {
			// The finally block puts the class back even if an assertion fails; templates that
			// were null are posted back as empty strings.
			klasaPK(klasa);
		}
	}

	/**
	 * Takes the name, the number template and the title template, in that order.
	 */
	private void klasaPK(String... nazwaNumerTytul) throws Exception {
		otworz("/klasyDokumentow/edycja?idKlasyDokumentu=DokumentPK");
		mvc.perform(z(wyslij("/klasyDokumentow/edycja"), "id", "DokumentPK", "nazwa", nazwaNumerTytul[0], "autonumer", nazwaNumerTytul[1], "autotytul", nazwaNumerTytul[2]));
	}

	@Test
	public void j56DziennikFiltrIUsuwanie() throws Exception {
		// The expected counts show that the number filter ignores case ("dz/7" finds DZ/7) and
		// matches part of a number ("DZ/" finds DZ/8 after the deletion). A class filter of
		// DokumentWB excludes both PK documents.
		Integer id = id(pk("DZ/7", "2024-05-06", "A|401:1|700:1"));
		pk("DZ/8", "2024-05-06", "A|401:1|700:1");
		assertEquals(1, liczbaDokumentow("numer", "dz/7", "klasaDokumentu", "DokumentPK"));
		assertEquals(0, liczbaDokumentow("numer", "DZ/", "klasaDokumentu", "DokumentWB"));
		// Deletion is a GET by id that redirects to the list; the check at the end shows the
		// document's transactions go with it.
		mvc.perform(z(pobierz("/dokumenty/usuwanie"), "idDokumentu", id.toString())).andExpect(redirectedUrl("/spring/dokumenty/lista"));
		assertEquals(1, liczbaDokumentow("numer", "DZ/"));
		assertEquals("0", q("select count(*) from transakcja where dokument_id = ?", id));
	}

	/**
	 * filtr holds name and value pairs sent as list parameters; the result is the size of the
	 * "dokumenty" model list.
	 */
	private int liczbaDokumentow(String... filtr) throws Exception {
		return ((List<?>) zModelu(mvc.perform(z(pobierz("/dokumenty/lista"), filtr)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/dokumentyLista.jsp")).andReturn(),
				"dokumenty")).size();
	}

	@Test
	public void j58RachunekPozycjeIKsiegowanie() throws Exception {
		// This form is opened before both posts.
		otworz("/dokumentRACH/dodawanie").andExpect(forwardedUrl(WIDOKI + "dokumentRACH.jsp"));
		String[] dokument = { "numer", "R/1", "tytul", "Woda III/2024", "strona", idStrony(dostawca), "typ", "KUPNO", "liczbaPozycji", "2", "pozycje[0].nazwa", "Woda III/2024",
				"pozycje[0].ilosc", "120", "pozycje[0].cena", "5.00", "pozycje[0].wartosc", "600.00", "transakcje[0].tytul", "Woda",
				"transakcje[0].wpisyWn[0].nrKonta", "401", "transakcje[0].wpisyWn[0].kwotaWn", "600.00",
				"transakcje[0].wpisyMa[0].nrKonta", "210-" + dostawca, "transakcje[0].wpisyMa[0].kwotaMa", "600.00" };
		// liczbaPozycji says two but only item 0 is filled, so item 1's name and quantity are
		// flagged.
		mvc.perform(d(wyslij("/dokumentRACH/dodawanie"), dokument)).andExpect(model().attributeHasFieldErrors("dokument", "pozycje[1].nazwa", "pozycje[1].ilosc"));
		// Only the item count is corrected; everything else is kept from the rejected form. 120 ×
		// 5.00 = 600.00 matches the single transaction.
		Integer id = id(mvc.perform(d(wyslij("/dokumentRACH/dodawanie"), "liczbaPozycji", "1")).andReturn());
		assertEquals(Arrays.asList("401 600.00 -", "210-" + dostawca + " - 600.00"), wpisy(id));
		// The quantity comes back with two decimals (120 → 120.00) and the type as KUPNO.
		assertEquals("Woda III/2024 120.00 600.00 KUPNO", q("select p.nazwa || ' ' || p.ilosc || ' ' || p.wartosc || ' ' || d.typ"
				+ " from pozycjadokumenturach p join dokument d on p.dokumentrach_id = d.id where d.id = ?", id));
	}

	@Test
	public void j59FakturaRejestrVAT() throws Exception {
		Integer idStawki = Integer.valueOf(q("select id from stawkavat where wartosc = 23"));
		otworz("/rejestryVAT/dodawanie");
		// The sales register is named after the run's supplier number, so the name lookup below
		// finds exactly this run's register.
		mvc.perform(z(wyslij("/rejestryVAT/dodawanie"), "symbol", "S" + dostawca, "nazwa", "Sprzedaż " + dostawca, "typ", "SPRZEDAZ"));
		String idRejestru = q("select id from rejestrvat where nazwa = ?", "Sprzedaż " + dostawca);
		// The new invoice form comes with register lines for the VAT rates; the loop finds the
		// index of the 23% line. If that line were missing, get would throw.
		List<PozycjaWpisuRejestruVAT> linie = ((DokumentFVAT) zModelu(otworz("/dokumentFVAT/dodawanie")
				.andExpect(forwardedUrl(WIDOKI + "dokumentFVAT.jsp")).andReturn(), "dokument")).getWpisRejestruVAT().getPozycje();
		int k = 0;
		while (!idStawki.equals(linie.get(k).getStawkaVAT().getId())) {
			k++;
		}
		String linia = "wpisRejestruVAT.pozycje[" + k + "].";
		// Net 1000.00 × 23% = 230.00 VAT, 1230.00 gross. The transaction balances with Wn 220
		// 1230.00 against Ma 700 1000.00 + 222 230.00, hence liczbaWpisowMa "2".
		String[] dokument = { "numer", "FV/1", "tytul", "Najem lokalu użytkowego", "strona", idOdbiorcy, "pozycje[0].nazwa", "Najem", "pozycje[0].ilosc", "1",
				"pozycje[0].stawkaVAT", idStawki.toString(), linia + "wartoscNetto", "1000.00", linia + "kwotaVAT", "230.00", linia + "wartoscBrutto", "1230.00",
				"transakcje[0].tytul", "Najem", "transakcje[0].liczbaWpisowMa", "2", "transakcje[0].wpisyWn[0].nrKonta", "220", "transakcje[0].wpisyWn[0].kwotaWn", "1230.00",
				"transakcje[0].wpisyMa[0].nrKonta", "700", "transakcje[0].wpisyMa[0].kwotaMa", "1000.00",
				"transakcje[0].wpisyMa[1].nrKonta", "222", "transakcje[0].wpisyMa[1].kwotaMa", "230.00" };
		// Without a register the invoice is rejected on wpisRejestruVAT.rejestrVAT.
		mvc.perform(d(wyslij("/dokumentFVAT/dodawanie"), dokument)).andExpect(model().attributeHasFieldErrors("dokument", "wpisRejestruVAT.rejestrVAT"));
		// Adding only the register to the kept form is enough to save it.
		Integer id = id(mvc.perform(d(wyslij("/dokumentFVAT/dodawanie"), "wpisRejestruVAT.rejestrVAT", idRejestru)).andReturn());
		assertEquals(Arrays.asList("220 1230.00 -", "222 - 230.00", "700 - 1000.00"), wpisy(id));
		// Only the line that holds amounts stays in the register entry; the other rates' blank lines are dropped.
		assertEquals(idRejestru + " " + idStawki + " 230.00", q("select w.rejestrvat_id || ' ' || p.stawkavat_id || ' ' || p.kwotavat"
				+ " from pozycjawpisurejestruvat p join wpisrejestruvat w on p.wpisrejestruvat_id = w.id where w.dokument_id = ?", id));
	}

	@Test
	public void j60WyciagBankowyWplataIWyplata() throws Exception {
		// This form is opened before both posts.
		otworz("/dokumentWB/dodawanie").andExpect(forwardedUrl(WIDOKI + "dokumentWB.jsp"));
		String[] dokument = { "numer", "WB/3", "tytul", "Wyciąg 3", "liczbaPozycji", "2", "pozycje[0].typ", "WPLATA", "pozycje[0].data", "2024-03-05",
				"pozycje[0].kwota", "350.00", "pozycje[0].nrKonta", "201-" + l1, "pozycje[0].tytul", "Czynsz 03/2024",
				"pozycje[1].typ", "WYPLATA", "pozycje[1].data", "2024-03-06", "pozycje[1].kwota", "600.00", "pozycje[1].nrKonta", "999", "pozycje[1].tytul", "Woda" };
		// No bank account is given and item 1 names the missing account 999, so those two fields
		// are flagged.
		mvc.perform(d(wyslij("/dokumentWB/dodawanie"), dokument)).andExpect(model().attributeHasFieldErrors("dokument", "nrKontaFKBanku", "pozycje[1].nrKonta"));
		// Bank account 130 and the supplier's 210 sub-account complete the kept form.
		Integer id = id(mvc.perform(d(wyslij("/dokumentWB/dodawanie"), "nrKontaFKBanku", "130", "pozycje[1].nrKonta", "210-" + dostawca)).andReturn());
		// Each item becomes its own transaction. The 350.00 deposit is Wn bank and Ma tenant; the
		// 600.00 payout is Wn supplier and Ma bank.
		assertEquals(Arrays.asList("130 350.00 -", "201-" + l1 + " - 350.00", "210-" + dostawca + " 600.00 -", "130 - 600.00"), wpisy(id));
	}

	@Test
	public void j61BilansOtwarciaSaldaKont() throws Exception {
		// The opening-balance form comes with one transaction holding a row per account, so
		// amounts are set by matching row indices to account numbers.
		List<Wpis> wiersze = ((Dokument) zModelu(otworz("/dokumentBO/dodawanie").andExpect(forwardedUrl(WIDOKI + "dokumentBO.jsp"))
				.andReturn(), "dokument")).getTransakcje().get(0).getWpisy();
		// Opening balances are posted without d, so no month or auto-number flags are sent.
		MockHttpServletRequestBuilder post = wyslij("/dokumentBO/dodawanie").session(sesja);
		for (int i = 0; i < wiersze.size(); i++) {
			String numer = wiersze.get(i).getKonto().getNumer(), p = "transakcje[0].wpisy[" + i + "].";
			if (numer.equals("130")) {
				// The entries balance: Wn 10000.00 + (350.00 − 100.00) = 10250.00 = Ma on 800.
				post.param(p + "kwotaWn", "10000.00");
			} else if (numer.equals("202-" + l1)) {
				post.param(p + "kwotaWn", "350.00").param(p + "kwotaMa", "100.00");
			} else if (numer.equals("800")) {
				post.param(p + "kwotaMa", "10250.00");
			}
		}
		// The redirect has the form "/spring/dokumentBO/<id>/pokazBilans", so after splitting on
		// "/" the id is part 3; id() would take "pokazBilans" instead.
		Integer id = Integer.valueOf(mvc.perform(post).andReturn().getResponse().getRedirectedUrl().split("/")[3]);
		// Each row is netted to one side (350 Wn − 100 Ma = 250 Wn); rows left at zero are dropped.
		assertEquals(Arrays.asList("130 10000.00 0.00", "202-" + l1 + " 250.00 0.00", "800 0.00 10250.00"), wpisy(id));
		// the edit form pads every account with a zero row; saving it unchanged stores none of them
		otworz("/dokumentBO/{id}", id).andExpect(forwardedUrl(WIDOKI + "dokumentBO.jsp"));
		// Posting with no parameters saves the edit form as opened, with its zero rows.
		mvc.perform(wyslij("/dokumentBO/" + id).session(sesja)).andExpect(redirectedUrl("/spring/dokumentBO/" + id + "/pokazBilans"));
		assertEquals(Arrays.asList("130 10000.00 0.00", "202-" + l1 + " 250.00 0.00", "800 0.00 10250.00"), wpisy(id));
		otworz("/dokumentBO/{id}/pokazBilans", id).andExpect(forwardedUrl("/WEB-INF/jsp/fk/dokumentyBilans.jsp"));
	}

	@Test
	public void j62NaliczenieOdsetekZaOkresyStawek() throws Exception {
		// The edit form is opened before the community's interest accounts are posted: Wn 201,
		// filled in per party, and Ma 750.
		mvc.perform(z(pobierz("/wspolnoty/edycja"), "idWspolnoty", idWspolnoty.toString()));
		mvc.perform(z(wyslij("/wspolnoty/edycja"), "nrKontaWnOdsetek", "201", "uzupelniajNrKontaWnOdsetek", "true", "nrKontaMaOdsetek", "750"));
		// The 10% rate from January and the 12% rate from 2024-03-01 split a February–March period
		// into two sub-items.
		for (String[] stawka : new String[][] { { "2024-01-01", "10.00" }, { "2024-03-01", "12.00" } }) {
			otworz("/stawkiOdsetek");
			mvc.perform(z(wyslij("/stawkiOdsetek"), "data", stawka[0], "wartosc", stawka[1]));
		}
		// A posting on January 31 leaves tenant 3 owing 1000.00 on the 201 sub-account, from which
		// interest is charged.
		pk("PK/O", "2024-01-31", "Czynsz|201-" + l3 + ":1000.00|700:1000.00");

		otworz("/dokumentNLO/dodawanie").andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLO.jsp"));
		// The inclusive end 2024-03-30 lies before the start 2024-04-01, and the minimum is
		// negative, so the errors are expected on dataDo and minimalnaKwotaOdsetek.
		mvc.perform(d(wyslij("/dokumentNLO/dodawanie"), "nalicz", "", "numer", "NLO/1", "tytul", "Odsetki", "dataOd", "2024-04-01", "dataDoMinus1", "2024-03-30",
				"terminPlatnosci", "2024-04-10", "minimalnaKwotaOdsetek", "-1")).andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLO.jsp"))
				.andExpect(model().attributeHasFieldErrors("dokument", "dataDo", "minimalnaKwotaOdsetek"));
		// an empty minimum sets no threshold
		Integer id = id(mvc.perform(d(wyslij("/dokumentNLO/dodawanie"), "nalicz", "", "dataOd", "2024-02-01", "dataDoMinus1", "2024-03-31",
				"minimalnaKwotaOdsetek", "0", "minimalnaKwotaNaleznosci", "")).andReturn());
		// 1000 × 10% × 29 days (Feb 2024) / 36500 = 7.95; 1000 × 12% × 31 days (March) / 36500 = 10.19; together 18.14.
		assertEquals(Arrays.asList("29 7.95", "31 10.19"), jdbc().queryForList("select pp.liczbadni || ' ' || pp.kwotaodsetek from podpozycjadokumentunlo pp"
				+ " join pozycjadokumentunlo p on pp.pozycja_id = p.id join strona s on p.strona_id = s.id join podmiot o on s.podmiot_id = o.id"
				+ " where p.dokumentnlo_id = ? and o.numer = ? order by pp.dataod", String.class, id, l3));
		// 7.95 + 10.19 = 18.14 is posted Wn tenant 3 / Ma 750. containsAll is used because other
		// tests' postings in the shared community can add rows for other parties.
		assertTrue(wpisy(id).containsAll(Arrays.asList("201-" + l3 + " 18.14 -", "750 - 18.14")));
		otworz("/dokumentNLO/{id}", id).andExpect(forwardedUrl(WIDOKI + "dokumentNLO.jsp"));
		// the next period starts on the day the saved one ends (its exclusive dataDo), so no day goes without interest
		DokumentNLO nastepny = (DokumentNLO) zModelu(otworz("/dokumentNLO/dodawanie").andReturn(), "dokument");
		// dataDoMinus1 2024-03-31 plus one day gives the 2024-04-01 start of the next form.
		assertEquals("2024-04-01", DateUtils.format(nastepny.getDataOd()));
	}

	@Test
	public void j65PrzeksiegowanieNadplatyNaZaleglosc() throws Exception {
		// Tenant 2: debt 180 on 201 (balance Ma − Wn = −180), overpayment 100 on 202.
		pk("PK/P", "2024-06-01", "Czynsz|201-" + l2 + ":180|700:180", "Wpłata|130:100|202-" + l2 + ":100");
		// The transfer form is opened before both posts.
		otworz("/dokumentPK/przeksiegowanie").andExpect(forwardedUrl(WIDOKI + "nowePrzeksiegowanie.jsp"));
		// Account 999 does not exist, so the intermediate account is rejected.
		mvc.perform(d(wyslij("/dokumentPK/przeksiegowanie"), "numer", "PK/R", "tytul", "Przeksięgowanie", "numerKontaPosredniego", "999"))
				.andExpect(model().attributeHasFieldErrors("dokument", "numerKontaPosredniego"));
		// The transfer transaction is titled after the party's name, "Strona <numer>", which
		// strona sets. Its Wn rows on 130 (−100.00 and 100.00) sort before its Ma rows on 201 and
		// 202.
		Integer id = id(mvc.perform(d(wyslij("/dokumentPK/przeksiegowanie"), "numerKontaPosredniego", "130")).andReturn());
		// The overpayment 100 moves to 201 through 130: 201 Ma +100, 202 Ma −100.
		assertEquals(Arrays.asList("130 -100.00 -", "130 100.00 -", "201-" + l2 + " - 100.00", "202-" + l2 + " - -100.00"),
				wpisy(id, "Strona " + l2 + " - przeksięgowanie"));
	}

	/** J32 unit, J37 price "Cena &lt;s&gt;", J41 group and J66 advance component "Fundusz &lt;s&gt;": Wn 201-&lt;party&gt;, Ma 700, 1/1 × the price. */
	private void skladnikZaliczki(String s, String idMiesiaca) throws Exception {
		otworz("/jednostki/dodawanie");
		mvc.perform(z(wyslij("/jednostki/dodawanie"), "symbol", s, "nazwa", "Jednostka " + s));
		otworz("/ceny/dodawanie");
		mvc.perform(z(wyslij("/ceny/dodawanie"), "nazwa", "Cena " + s, "precyzja", "2", "jednostka", q("select id from jednostka where symbol = ?", s)));
		otworz("/definicjeGrupSkladnikowZaliczki/dodawanie");
		mvc.perform(z(wyslij("/definicjeGrupSkladnikowZaliczki/dodawanie"), "nazwa", "Grupa " + s));
		// This GET selects the month for the algorithm that the following POST saves.
		mvc.perform(z(pobierz("/algorytmSkladnikaZaliczki"), "idMiesiaca", idMiesiaca));
		String definicja = "definicjaSkladnikaZaliczki.";
		// Variant 0 is active with the ratio 1/1 and the new price parameter, so the advance
		// equals the unit's price.
		mvc.perform(z(wyslij("/algorytmSkladnikaZaliczki").param("zapiszAlgorytm", ""), definicja + "nazwa", "Fundusz " + s, definicja
				+ "definicjaGrupySkladnikowZaliczki", q("select id from definicjagrupyskladnikowzaliczki where nazwa = ?", "Grupa " + s), definicja + "nrKontaWn", "201",
				definicja + "uzupelniajNrKontaWn", "true", definicja + "nrKontaMa", "700", "warianty[0].nieaktywny", "false", "warianty[0].licznik", "1",
				"warianty[0].mianownik", "1", "warianty[0].cena", q("select id from abstrakcyjnyparametr where nazwa = ?", "Cena " + s)));
	}

	/**
	 * J63 from J69's settlements: unit 5 of tenant 1 from January, price 100.00 in June, so J68 charges
	 * 100.00 of "Fundusz"; J67 settles it against account 403 (Ma 130.00, J57) split by the advances, so
	 * 130.00 − 100.00 = 30.00 is still due: J63 posts it Wn 201-&lt;tenant 1&gt; (the definition's Wn) / Ma 700.
	 */
	@Test
	public void j63DokumentNLRZRozliczenJ69() throws Exception {
		// The "r" prefix keeps this test's names apart from j64's component, which uses the bare
		// suffix.
		String s = "r" + sufiks, czerwiec = q("select m.id from miesiac m join rok r on m.rok_id = r.id where r.wspolnota_id = ? and m.numer = 6", idWspolnoty);
		// Unit 5 is created under the community; its path "/lokal/<id>" is reused below.
		String lokal = "/lokal/" + id(mvc.perform(z(wyslij("/nowyLokal"), "idObiektuNadrzednego", idWspolnoty.toString(), "adres.numerLokalu", "5")).andReturn());
		// Tenant 1 owns the unit from 2024-01-01, so the June advance is charged to tenant 1.
		mvc.perform(z(wyslij(lokal + "/wlasciciele"), "nowePrzypisanie.data", "2024-01-01", "nowePrzypisanie.idStrony", idStrony(l1)));
		skladnikZaliczki(s, czerwiec);
		String cena = lokal + "/parametry/" + q("select id from abstrakcyjnyparametr where nazwa = ?", "Cena " + s);
		otworz(cena);
		// The June price of 100.00 makes the advance 100.00 × 1/1.
		mvc.perform(z(wyslij(cena), "miesiac", czerwiec, "wartosc", "100.00"));
		otworz("/naliczenieZaliczek?idObiektu=" + idWspolnoty + "&idMiesiaca=" + czerwiec);
		// substring(7) strips "/lokal/" and leaves the unit id. Calculating comes first; the next
		// post saves the calculated advances.
		mvc.perform(z(wyslij("/naliczenieZaliczek").param("nalicz", ""), "miesiac", czerwiec, "idLokali", lokal.substring(7)));
		mvc.perform(z(wyslij("/naliczenieZaliczek").param("zapisz", "")));
		// Group 4 already exists from setup, so only cost account 403 is added.
		konto("4", "403", "Koszty funduszu", "-");
		// This posts 130.00 to account 403 on the Ma side, Wn 130.
		pk("PK/K", "2024-06-10", "Koszty funduszu|130:130.00|403:130.00");
		otworz("/algorytmSkladnikaRozliczenia?idMiesiaca=" + czerwiec);
		String definicja = "definicjaSkladnikaRozliczenia.";
		// Only variant 0 is active; it splits account 403's costs in proportion to the advances
		// charged.
		mvc.perform(z(wyslij("/algorytmSkladnikaRozliczenia").param("zapiszAlgorytm", ""), definicja + "nazwa", "Rozliczenie " + s, definicja
				+ "definicjaSkladnikaZaliczki", q("select id from definicjaskladnikazaliczki where nazwa = ?", "Fundusz " + s), definicja + "nrKontaKosztow", "403",
				definicja + "nrKontaWn", "201", definicja + "uzupelniajNrKontaWn", "true", definicja + "nrKontaMa", "700", "warianty[0].aktywny", "true",
				"warianty[0].sposobWyliczania", "PODZIAL_WG_NALICZEN", "warianty[1].aktywny", "false"));
		// The settlement is calculated for June to June and then saved; the save redirects back to
		// the same range.
		otworz("/naliczenieRozliczen?idObiektu=" + idWspolnoty + "&idMiesiacaOd=" + czerwiec + "&idMiesiacaDo=" + czerwiec);
		mvc.perform(z(wyslij("/naliczenieRozliczen").param("nalicz", ""), "miesiacOd", czerwiec, "miesiacDo", czerwiec));
		mvc.perform(z(wyslij("/naliczenieRozliczen").param("zapisz", ""))).andExpect(redirectedUrl("/spring/naliczenieRozliczen?idObiektu=" + idWspolnoty
				+ "&idMiesiacaOd=" + czerwiec + "&idMiesiacaDo=" + czerwiec));
		otworz("/dokumentNLR/dodawanie");
		// The NLR post forwards to a summary view instead of redirecting, so the document id is
		// read from the model.
		MvcResult wynik = mvc.perform(z(wyslij("/dokumentNLR/dodawanie"), "miesiac", czerwiec, "autonumer", "false", "autotytul", "false", "numer", "NLR/6",
				"tytul", "Rozliczenia", "dataDokumentu", "2024-06-30", "dataWprowadzenia", "2024-06-30", "terminPlatnosci", "2024-07-10"))
				.andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLRPodsumowanie.jsp")).andReturn();
		assertEquals(Arrays.asList("201-" + l1 + " 30.00 -", "700 - 30.00"), wpisy(((Dokument) zModelu(wynik, "dokument")).getId()));
	}

	@Test
	public void j64DokumentyZaliczekNLZiRS() throws Exception {
		// Unit (J21), advance component (J66, J32, J37, J41); the advances through the DAO, as J68 saves them.
		final Integer idLokalu = id(mvc.perform(z(wyslij("/nowyLokal"), "idObiektuNadrzednego", idWspolnoty.toString(), "adres.numerLokalu", "3")).andReturn());
		// The component is defined for April, the month of the advances.
		skladnikZaliczki(sufiks, kwiecien);
		final Integer idAlgorytmu = Integer.valueOf(q("select a.id from algorytmskladnikazaliczki a join definicjaskladnikazaliczki d"
				+ " on a.definicjaskladnikazaliczki_id = d.id where d.nazwa = ?", "Fundusz " + sufiks));
		// The DAO lookups and saves share one transaction, which commits before the web requests
		// read the advances.
		new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				for (String numer : new String[] { l1, l3 }) {
					Zaliczka zaliczka = new Zaliczka();
					zaliczka.setLokal(lokalDAO.znajdzPoId(idLokalu));
					zaliczka.setStrona(stronaDAO.znajdzPoId(Integer.valueOf(idStrony(numer))));
					zaliczka.setMiesiac(miesiacDAO.znajdzPoId(Integer.valueOf(kwiecien)));
					zaliczka.setWartosc(new BigDecimal("123.00"));
					// numer is compared by reference; this works because it iterates over the same
					// String objects held in l1 and l3. Tenant 1 holds the unit from April 1 and
					// tenant 3 from April 16.
					zaliczka.setPoczatek(DateUtils.parse(numer == l1 ? "2024-04-01" : "2024-04-16")); // the unit changes hands
					SkladnikZaliczki skladnik = new SkladnikZaliczki();
					skladnik.setZaliczka(zaliczka);
					// The advance component points at the first variant of the algorithm created
					// by skladnikZaliczki.
					skladnik.setWariantAlgorytmuSkladnikaZaliczki(algorytmSkladnikaZaliczkiDAO.znajdzPoId(idAlgorytmu).getWarianty().get(0));
					skladnik.setStawkaVAT(stawkaVATDAO.znajdzPoId(Integer.valueOf(q("select id from stawkavat where wartosc = 23"))));
					skladnik.setWartosc(new BigDecimal("123.00"));
					skladnik.setLicznik(BigDecimal.ONE);
					skladnik.setMianownik(BigDecimal.ONE);
					zaliczka.setSkladnikiZaliczki(Arrays.asList(skladnik));
					// Each tenant gets an advance of 123.00 gross at 23%, with a 1/1 ratio.
					zaliczkaDAO.zapisz(zaliczka);
				}
			}
		});
		otworz("/dokumentyZaliczek");
		// Generating April's documents forwards to the summary view, whose model holds the created
		// documents.
		List<Dokument> dokumenty = ((DokumentyZaliczek) zModelu(mvc.perform(z(wyslij("/dokumentyZaliczek"), "miesiac", kwiecien))
				.andExpect(forwardedUrl(WIDOKI + "dokumentyZaliczekPodsumowanie.jsp")).andReturn(), "dokumentyZaliczek")).getDokumenty();
		// Tenant 1 is charged on the collective NLZ, tenant 3 on an RS; gross 123.00 at 23%: net 100.00, VAT 23.00.
		assertEquals(2, dokumenty.size());
		// Document 0 is tenant 1's NLZ and document 1 is tenant 3's RACH, matching the classes set
		// in setup. 123.00 / 1.23 = 100.00 net, leaving 23.00 VAT.
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 0 ? "DokumentNLZ" : "DokumentRACH", dokumenty.get(i).getKlasaDokumentu().getId());
			assertEquals(Arrays.asList("201-" + (i == 0 ? l1 : l3) + " 123.00 -", "222 - 23.00", "700 - 100.00"), wpisy(dokumenty.get(i).getId()));
		}
	}

	@Test
	public void j63J64BezRozliczenIZaliczek() throws Exception {
		// The NLR post through d asks for December. The expected global error shows there are no
		// settlements for that month.
		otworz("/dokumentNLR/dodawanie").andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLR.jsp"));
		assertEquals("Nie istnieją rozliczenia, na podstawie których można wygenerować pozycje dokumentu!", bladGlobalny(mvc.perform(d(wyslij(
				"/dokumentNLR/dodawanie"), "numer", "NLR/1", "tytul", "Rozliczenia")).andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLR.jsp")).andReturn(), "dokument"));
		otworz("/dokumentyZaliczek").andExpect(forwardedUrl(WIDOKI + "dokumentyZaliczek.jsp"));
		// An empty month is rejected as a field error before any generation.
		mvc.perform(z(wyslij("/dokumentyZaliczek"), "miesiac", "")).andExpect(model().attributeHasFieldErrors("dokumentyZaliczek", "miesiac"));
		// December has no advances, since j64 saves them for April, so the expected global error
		// is returned.
		assertEquals("Nie istnieją zaliczki, na podstawie których można wygenerować dokumenty zaliczek!", bladGlobalny(mvc.perform(z(wyslij("/dokumentyZaliczek"),
				"miesiac", grudzien)).andExpect(forwardedUrl(WIDOKI + "dokumentyZaliczek.jsp")).andReturn(), "dokumentyZaliczek"));
	}
}

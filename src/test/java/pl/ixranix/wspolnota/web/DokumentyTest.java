package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.fk.Zespol;

/**
 * J56–J65: accounting documents, in a community of their own whose chart of accounts (J39, J47)
 * and parties (J13) are made through those screens. Amounts are checked against sums worked out
 * by hand.
 */
public class DokumentyTest extends WebTestBase {

	private static final String WIDOKI = "/WEB-INF/jsp/fk/dokumenty/";

	private static MockHttpSession sesja;
	private static Integer idWspolnoty;
	/** Run-unique party numbers: tenants 1–3, supplier, customer. */
	private static String l1, l2, l3, dostawca;
	private static Integer idDostawcy, idOdbiorcy;
	/** Month ids of the year 2024 by number (0 = BO); the forms post their month, as the browser does. */
	private static String grudzien, kwiecien;

	@Autowired
	private GrupaKontDAO grupaKontDAO;

	@Autowired
	private DataSource dataSource;

	@Before
	public void przygotujWspolnote() throws Exception {
		if (sesja != null) {
			return;
		}
		try {
			MockHttpSession nowa = sesjaZNowaWspolnota("Dokumenty", 2024);
			sesja = nowa;
			idWspolnoty = ((Uzytkownik) ((SecurityContext) sesja.getAttribute("SPRING_SECURITY_CONTEXT")).getAuthentication().getPrincipal())
					.getWspolnota().getId();
			konto("1", "130", "Rachunek bieżący", "BILANSOWE", null);
			konto("2", "201", "Rozrachunki z lokatorami", "BILANSOWE", "LOKATORZY");
			konto("2", "202", "Rozrachunki z lokatorami - media", "BILANSOWE", "LOKATORZY");
			konto("2", "210", "Rozrachunki z dostawcami", "BILANSOWE", "DOSTAWCY");
			konto("2", "220", "Rozrachunki z odbiorcami", "BILANSOWE", null);
			konto("2", "222", "VAT należny", "BILANSOWE", null);
			konto("4", "401", "Koszty wody", "WYNIKOWE", null);
			konto("7", "700", "Przychody", "WYNIKOWE", null);
			konto("7", "750", "Przychody z odsetek", "WYNIKOWE", null);
			konto("8", "800", "Fundusz", "BILANSOWE", null);
			String sufiks = "";
			for (char c : Long.toString(System.nanoTime() % 100000000L).toCharArray()) {
				sufiks += (char) ('a' + c - '0');
			}
			l1 = strona("LOKATORZY", "a" + sufiks, "jan." + sufiks);
			l2 = strona("LOKATORZY", "b" + sufiks, "anna." + sufiks);
			l3 = strona("LOKATORZY", "c" + sufiks, "ewa." + sufiks);
			dostawca = strona("DOSTAWCY", "d" + sufiks, null);
			strona("ODBIORCY", "e" + sufiks, null);
			idDostawcy = jdbc().queryForObject("select s.id from strona s join podmiot p on s.podmiot_id = p.id where p.numer = ?", Integer.class, dostawca);
			idOdbiorcy = jdbc().queryForObject("select s.id from strona s join podmiot p on s.podmiot_id = p.id where p.numer = ?", Integer.class, "e" + sufiks);
			String miesiac = "select m.id from miesiac m join rok r on m.rok_id = r.id where r.wspolnota_id = ? and m.numer = ?";
			grudzien = jdbc().queryForObject(miesiac, String.class, idWspolnoty, 12);
			kwiecien = jdbc().queryForObject(miesiac, String.class, idWspolnoty, 4);
		} catch (Exception | AssertionError e) {
			sesja = null;
			throw e;
		}
	}

	private void konto(String zespol, String numer, String nazwa, String typ, String grupa) throws Exception {
		Zespol z = grupaKontDAO.znajdzPoNumerze(zespol);
		if (z == null) {
			mvc.perform(pobierz("/grupyKont/dodawanie").session(sesja));
			mvc.perform(wyslij("/grupyKont/dodawanie").session(sesja).param("numer", zespol).param("nazwa", "Zespół " + zespol));
			z = grupaKontDAO.znajdzPoNumerze(zespol);
		}
		mvc.perform(pobierz("/noweKonto").session(sesja).param("idZespolu", z.getId().toString()));
		MockHttpServletRequestBuilder post = wyslij("/noweKonto").session(sesja).param("numer", numer).param("nazwa", nazwa).param("typKonta", typ);
		mvc.perform(grupa != null ? post.param("grupa", grupa) : post);
	}

	/** J13; returns the party's number, which its sub-accounts carry (e.g. 201-&lt;numer&gt;). */
	private String strona(String grupa, String numer, String login) throws Exception {
		mvc.perform(pobierz("/nowaStrona").session(sesja).param("grupa", grupa));
		MockHttpServletRequestBuilder post = wyslij("/nowaStrona").session(sesja).param("podmiot.numer", numer).param("podmiot.nazwa", "Strona " + numer)
				.param("podmiot.adres.ulica", "Długa").param("podmiot.adres.numerDomu", "1").param("podmiot.adres.numerLokalu", "1")
				.param("podmiot.adres.miejscowosc", "Warszawa").param("podmiot.adres.pocztaKod", "00-950").param("podmiot.adres.pocztaMiejscowosc", "Warszawa").param("klasaDokumentuNaliczen", "DokumentNLZ");
		mvc.perform(login != null ? post.param("podmiot.login", login).param("podmiot.noweHaslo", "haslo1").param("podmiot.noweHaslo2", "haslo1") : post)
				.andExpect(redirectedUrl("/spring/strony/" + grupa));
		return numer;
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	private static MockHttpServletRequestBuilder z(MockHttpServletRequestBuilder b, String... pary) {
		for (int i = 0; i < pary.length; i += 2) {
			b.param(pary[i], pary[i + 1]);
		}
		return b.session(sesja);
	}

	/** A document form's POST: with the month, which the browser always posts. */
	private static MockHttpServletRequestBuilder d(MockHttpServletRequestBuilder b, String... pary) {
		return z(b, pary).param("miesiac", grudzien);
	}

	private static String bladGlobalny(MvcResult wynik, String atrybut) {
		return ((org.springframework.validation.Errors) wynik.getModelAndView().getModel().get("org.springframework.validation.BindingResult." + atrybut))
				.getGlobalError().getDefaultMessage();
	}

	/** A PK of one transaction per "tytul|Wn konto:kwota,…|Ma konto:kwota,…" (J57 form fields). */
	private MvcResult pk(String numer, String data, String... transakcje) throws Exception {
		mvc.perform(pobierz("/dokumentPK/dodawanie").session(sesja)).andExpect(forwardedUrl(WIDOKI + "dokumentPK.jsp"));
		MockHttpServletRequestBuilder post = d(wyslij("/dokumentPK/dodawanie"), "numer", numer, "tytul", "Dokument " + numer, "autonumer", "false", "autotytul", "false", "dataDokumentu", data,
				"liczbaTransakcji", String.valueOf(transakcje.length + 1));
		for (int t = 0; t < transakcje.length; t++) {
			String[] czesci = transakcje[t].split("\\|");
			post.param("transakcje[" + t + "].tytul", czesci[0]);
			for (int s = 1; s <= 2; s++) {
				String strona = s == 1 ? "Wn" : "Ma";
				String[] wpisy = czesci[s].split(",");
				post.param("transakcje[" + t + "].liczbaWpisow" + strona, "6");
				for (int k = 0; k < wpisy.length; k++) {
					post.param("transakcje[" + t + "].wpisy" + strona + "[" + k + "].nrKonta", wpisy[k].split(":")[0]);
					post.param("transakcje[" + t + "].wpisy" + strona + "[" + k + "].kwota" + strona, wpisy[k].split(":")[1]);
				}
			}
		}
		return mvc.perform(post).andReturn();
	}

	private static Integer id(MvcResult wynik) {
		String url = wynik.getResponse().getRedirectedUrl();
		return Integer.valueOf(url.substring(url.lastIndexOf('/') + 1));
	}

	/** "konto Wn Ma" rows of a document, e.g. "401 100.00 -", in transaction order. */
	private List<String> wpisy(Integer idDokumentu) {
		return jdbc().queryForList("select k.numer || ' ' || coalesce(cast(w.kwotawn as varchar), '-') || ' ' || coalesce(cast(w.kwotama as varchar), '-')"
				+ " from wpis w join transakcja t on w.transakcja_id = t.id join konto k on w.konto_id = k.id where t.dokument_id = ?"
				+ " order by t.lp, w.kwotawn is null, k.numer, w.kwotawn, w.kwotama", String.class, idDokumentu);
	}

	@Test
	public void j57PolecenieKsiegowaniaBledyZapisIEdycja() throws Exception {
		MvcResult bledy = pk("PK/1", "2024-03-01", "Koszty wody|401:100.00|201-" + l1 + ":90.00", "|999:5|201:5");
		assertEquals(WIDOKI + "dokumentPK.jsp", bledy.getResponse().getForwardedUrl());
		mvc.perform(d(wyslij("/dokumentPK/dodawanie"), "numer", ""))
				.andExpect(model().attributeHasFieldErrors("dokument", "numer", "transakcje[0].lp", "transakcje[1].tytul",
						"transakcje[1].wpisyWn[0].nrKonta", "transakcje[1].wpisyMa[0].nrKonta"));

		Integer id = id(pk("PK/1", "2024-03-01", "Koszty wody|401:60,401:40|201-" + l1 + ":100", "Woda|401:10|201-" + l1 + ":10"));
		assertEquals(java.util.Arrays.asList("401 40.00 -", "401 60.00 -", "201-" + l1 + " - 100.00", "401 10.00 -", "201-" + l1 + " - 10.00"), wpisy(id));

		// The edit form pads the document to 100 transactions; none of them may reach the database.
		mvc.perform(pobierz("/dokumentPK/{id}", id).session(sesja)).andExpect(forwardedUrl(WIDOKI + "dokumentPK.jsp"));
		assertEquals(Integer.valueOf(2), jdbc().queryForObject("select count(*) from transakcja where dokument_id = ?", Integer.class, id));
		pk("PK/2", "2024-03-01", "X|401:1|700:1");
		mvc.perform(pobierz("/dokumentPK/{id}", id).session(sesja));
		mvc.perform(d(wyslij("/dokumentPK/{id}", id), "numer", "pk/2"))
				.andExpect(model().attributeHasFieldErrors("dokument", "numer"));
		mvc.perform(d(wyslij("/dokumentPK/{id}", id), "numer", "PK/1", "transakcje[1].wpisyWn[0].kwotaWn", "25", "transakcje[1].wpisyMa[0].kwotaMa", "25"))
				.andExpect(redirectedUrl("/spring/dokumentPK/" + id));
		assertEquals("201-" + l1 + " - 25.00", wpisy(id).get(4));
	}

	@Test
	public void j56DziennikFiltrIUsuwanie() throws Exception {
		Integer id = id(pk("DZ/7", "2024-05-06", "A|401:1|700:1"));
		pk("DZ/8", "2024-05-06", "A|401:1|700:1");
		assertEquals(1, liczbaDokumentow("numer", "dz/7", "klasaDokumentu", "DokumentPK"));
		assertEquals(0, liczbaDokumentow("numer", "DZ/", "klasaDokumentu", "DokumentWB"));
		mvc.perform(z(pobierz("/dokumenty/usuwanie"), "idDokumentu", id.toString())).andExpect(redirectedUrl("/spring/dokumenty/lista"));
		assertEquals(1, liczbaDokumentow("numer", "DZ/"));
		assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from transakcja where dokument_id = ?", Integer.class, id));
	}

	/** J56 list with the given filter fields. */
	private int liczbaDokumentow(String... filtr) throws Exception {
		return ((List<?>) mvc.perform(z(pobierz("/dokumenty/lista"), filtr)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/dokumentyLista.jsp")).andReturn()
				.getModelAndView().getModel().get("dokumenty")).size();
	}

	@Test
	public void j58RachunekPozycjeIKsiegowanie() throws Exception {
		mvc.perform(pobierz("/dokumentRACH/dodawanie").session(sesja)).andExpect(forwardedUrl(WIDOKI + "dokumentRACH.jsp"));
		String[] dokument = { "numer", "R/1", "autonumer", "false", "autotytul", "false", "tytul", "Woda III/2024", "strona", idDostawcy.toString(), "typ", "KUPNO", "liczbaPozycji", "2",
				"pozycje[0].nazwa", "Woda III/2024", "pozycje[0].ilosc", "120", "pozycje[0].cena", "5.00", "pozycje[0].wartosc", "600.00",
				"transakcje[0].tytul", "Woda", "transakcje[0].wpisyWn[0].nrKonta", "401", "transakcje[0].wpisyWn[0].kwotaWn", "600.00",
				"transakcje[0].wpisyMa[0].nrKonta", "210-" + dostawca, "transakcje[0].wpisyMa[0].kwotaMa", "600.00" };
		mvc.perform(d(wyslij("/dokumentRACH/dodawanie"), dokument)).andExpect(model().attributeHasFieldErrors("dokument", "pozycje[1].nazwa", "pozycje[1].ilosc"));
		Integer id = id(mvc.perform(d(wyslij("/dokumentRACH/dodawanie"), "liczbaPozycji", "1")).andReturn());
		assertEquals(java.util.Arrays.asList("401 600.00 -", "210-" + dostawca + " - 600.00"), wpisy(id));
		mvc.perform(pobierz("/dokumentRACH/{id}", id).session(sesja)).andExpect(forwardedUrl(WIDOKI + "dokumentRACH.jsp"));
		assertEquals("Woda III/2024 120.00 600.00 KUPNO", jdbc().queryForObject("select p.nazwa || ' ' || p.ilosc || ' ' || p.wartosc || ' ' || d.typ"
				+ " from pozycjadokumenturach p join dokument d on p.dokumentrach_id = d.id where d.id = ?", String.class, id));
	}

	@Test
	public void j59FakturaRejestrVAT() throws Exception {
		// VAT rates are shared by all communities and their values are unique: 23% is made once.
		if (jdbc().queryForList("select id from stawkavat where wartosc = 23", Integer.class).isEmpty()) {
			mvc.perform(pobierz("/stawkiVAT/dodawanie").session(sesja));
			mvc.perform(z(wyslij("/stawkiVAT/dodawanie"), "nazwa", "23%", "wartosc", "23", "nrKontaMa", "222"));
		}
		Integer idStawki = jdbc().queryForObject("select id from stawkavat where wartosc = 23", Integer.class);
		mvc.perform(pobierz("/rejestryVAT/dodawanie").session(sesja));
		mvc.perform(z(wyslij("/rejestryVAT/dodawanie"), "symbol", "S" + dostawca, "nazwa", "Sprzedaż " + dostawca, "typ", "SPRZEDAZ"));
		Integer idRejestru = jdbc().queryForObject("select id from rejestrvat where nazwa = ?", Integer.class, "Sprzedaż " + dostawca);
		MvcResult formularz = mvc.perform(pobierz("/dokumentFVAT/dodawanie").session(sesja)).andExpect(forwardedUrl(WIDOKI + "dokumentFVAT.jsp")).andReturn();
		List<?> linie = ((pl.ixranix.wspolnota.model.fk.dokumenty.DokumentFVAT) formularz.getModelAndView().getModel().get("dokument")).getWpisRejestruVAT().getPozycje();
		int k = 0;
		while (!idStawki.equals(((pl.ixranix.wspolnota.model.fk.dokumenty.PozycjaWpisuRejestruVAT) linie.get(k)).getStawkaVAT().getId())) {
			k++;
		}
		String linia = "wpisRejestruVAT.pozycje[" + k + "].";
		String[] dokument = { "numer", "FV/1", "autonumer", "false", "autotytul", "false", "tytul", "Najem lokalu użytkowego", "strona", idOdbiorcy.toString(), "pozycje[0].nazwa", "Najem",
				"pozycje[0].ilosc", "1", "pozycje[0].stawkaVAT", idStawki.toString(), "pozycje[0].wartoscNetto", "1000.00",
				linia + "wartoscNetto", "1000.00", linia + "kwotaVAT", "230.00", linia + "wartoscBrutto", "1230.00",
				"transakcje[0].tytul", "Najem", "transakcje[0].liczbaWpisowMa", "2", "transakcje[0].wpisyWn[0].nrKonta", "220", "transakcje[0].wpisyWn[0].kwotaWn", "1230.00",
				"transakcje[0].wpisyMa[0].nrKonta", "700", "transakcje[0].wpisyMa[0].kwotaMa", "1000.00",
				"transakcje[0].wpisyMa[1].nrKonta", "222", "transakcje[0].wpisyMa[1].kwotaMa", "230.00" };
		mvc.perform(d(wyslij("/dokumentFVAT/dodawanie"), dokument)).andExpect(model().attributeHasFieldErrors("dokument", "wpisRejestruVAT.rejestrVAT"));
		Integer id = id(mvc.perform(d(wyslij("/dokumentFVAT/dodawanie"), "wpisRejestruVAT.rejestrVAT", idRejestru.toString())).andReturn());
		assertEquals(java.util.Arrays.asList("220 1230.00 -", "222 - 230.00", "700 - 1000.00"), wpisy(id));
		// Only the line that holds amounts stays in the register entry; the other rates' blank lines are dropped.
		assertEquals(java.util.Arrays.asList(idRejestru + " " + idStawki + " 1000.00 230.00 1230.00"), jdbc().queryForList("select w.rejestrvat_id || ' ' || p.stawkavat_id"
				+ " || ' ' || p.wartoscnetto || ' ' || p.kwotavat || ' ' || p.wartoscbrutto from pozycjawpisurejestruvat p join wpisrejestruvat w"
				+ " on p.wpisrejestruvat_id = w.id where w.dokument_id = ?", String.class, id));
	}

	@Test
	public void j60WyciagBankowyWplataIWyplata() throws Exception {
		mvc.perform(pobierz("/dokumentWB/dodawanie").session(sesja)).andExpect(forwardedUrl(WIDOKI + "dokumentWB.jsp"));
		String[] dokument = { "numer", "WB/3", "autonumer", "false", "autotytul", "false", "tytul", "Wyciąg 3", "liczbaPozycji", "2", "pozycje[0].typ", "WPLATA", "pozycje[0].data", "2024-03-05",
				"pozycje[0].kwota", "350.00", "pozycje[0].nrKonta", "201-" + l1, "pozycje[0].tytul", "Czynsz 03/2024",
				"pozycje[1].typ", "WYPLATA", "pozycje[1].data", "2024-03-06", "pozycje[1].kwota", "600.00", "pozycje[1].nrKonta", "999", "pozycje[1].tytul", "Woda" };
		mvc.perform(d(wyslij("/dokumentWB/dodawanie"), dokument)).andExpect(model().attributeHasFieldErrors("dokument", "nrKontaFKBanku", "pozycje[1].nrKonta"));
		Integer id = id(mvc.perform(d(wyslij("/dokumentWB/dodawanie"), "nrKontaFKBanku", "130", "pozycje[1].nrKonta", "210-" + dostawca)).andReturn());
		assertEquals(java.util.Arrays.asList("130 350.00 -", "201-" + l1 + " - 350.00", "210-" + dostawca + " 600.00 -", "130 - 600.00"), wpisy(id));
		mvc.perform(pobierz("/dokumentWB/{id}", id).session(sesja));
		mvc.perform(d(wyslij("/dokumentWB/{id}", id), "pozycje[0].kwota", "400.00")).andExpect(redirectedUrl("/spring/dokumentWB/" + id));
		assertEquals("201-" + l1 + " - 400.00", wpisy(id).get(1));
	}

	@Test
	public void j61BilansOtwarciaSaldaKont() throws Exception {
		List<?> wiersze = (List<?>) ((pl.ixranix.wspolnota.model.fk.dokumenty.Dokument) mvc.perform(pobierz("/dokumentBO/dodawanie").session(sesja))
				.andExpect(forwardedUrl(WIDOKI + "dokumentBO.jsp")).andReturn().getModelAndView().getModel().get("dokument")).getTransakcje().get(0).getWpisy();
		MockHttpServletRequestBuilder post = wyslij("/dokumentBO/dodawanie").session(sesja);
		for (int i = 0; i < wiersze.size(); i++) {
			String numer = ((pl.ixranix.wspolnota.model.fk.Wpis) wiersze.get(i)).getKonto().getNumer();
			String p = "transakcje[0].wpisy[" + i + "].";
			if (numer.equals("130")) {
				post.param(p + "kwotaWn", "10000.00");
			} else if (numer.equals("202-" + l1)) {
				post.param(p + "kwotaWn", "350.00").param(p + "kwotaMa", "100.00");
			} else if (numer.equals("800")) {
				post.param(p + "kwotaMa", "10250.00");
			}
		}
		Integer id = Integer.valueOf(mvc.perform(post).andReturn().getResponse().getRedirectedUrl().split("/")[3]);
		// Each row is netted to one side (350 Wn − 100 Ma = 250 Wn); rows left at zero are dropped.
		assertEquals(java.util.Arrays.asList("130 10000.00 0.00", "202-" + l1 + " 250.00 0.00", "800 0.00 10250.00"), wpisy(id));
		mvc.perform(pobierz("/dokumentBO/{id}/pokazBilans", id).session(sesja)).andExpect(forwardedUrl("/WEB-INF/jsp/fk/dokumentyBilans.jsp"));
		assertEquals(id, ((pl.ixranix.wspolnota.model.fk.dokumenty.Dokument) mvc.perform(pobierz("/dokumenty/lista").session(sesja)).andReturn().getModelAndView()
				.getModel().get("dokumentBO")).getId());
	}

	@Test
	public void j62NaliczenieOdsetekZaOkresyStawek() throws Exception {
		mvc.perform(z(pobierz("/wspolnoty/edycja"), "idWspolnoty", idWspolnoty.toString()));
		mvc.perform(z(wyslij("/wspolnoty/edycja"), "nrKontaWnOdsetek", "201", "uzupelniajNrKontaWnOdsetek", "true", "nrKontaMaOdsetek", "750"));
		mvc.perform(pobierz("/stawkiOdsetek").session(sesja));
		mvc.perform(z(wyslij("/stawkiOdsetek"), "data", "2024-01-01", "wartosc", "10.00"));
		mvc.perform(pobierz("/stawkiOdsetek").session(sesja));
		mvc.perform(z(wyslij("/stawkiOdsetek"), "data", "2024-03-01", "wartosc", "12.00"));
		pk("PK/O", "2024-01-31", "Czynsz|201-" + l3 + ":1000.00|700:1000.00");

		mvc.perform(pobierz("/dokumentNLO/dodawanie").session(sesja)).andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLO.jsp"));
		mvc.perform(d(wyslij("/dokumentNLO/dodawanie"), "nalicz", "", "autonumer", "false", "autotytul", "false", "numer", "NLO/1", "tytul", "Odsetki", "dataOd", "2024-04-01", "dataDoMinus1", "2024-03-30",
				"terminPlatnosci", "2024-04-10", "minimalnaKwotaOdsetek", "-1")).andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLO.jsp"))
				.andExpect(model().attributeHasFieldErrors("dokument", "dataDo", "minimalnaKwotaOdsetek"));
		Integer id = id(mvc.perform(d(wyslij("/dokumentNLO/dodawanie"), "nalicz", "", "dataOd", "2024-02-01", "dataDoMinus1", "2024-03-31",
				"minimalnaKwotaOdsetek", "0")).andReturn());
		// 1000 × 10% × 29 days (Feb 2024) / 36500 = 7.95; 1000 × 12% × 31 days (March) / 36500 = 10.19; together 18.14.
		assertEquals(java.util.Arrays.asList("29 7.95", "31 10.19"), jdbc().queryForList("select pp.liczbadni || ' ' || pp.kwotaodsetek from podpozycjadokumentunlo pp"
				+ " join pozycjadokumentunlo p on pp.pozycja_id = p.id join strona s on p.strona_id = s.id join podmiot o on s.podmiot_id = o.id"
				+ " where p.dokumentnlo_id = ? and o.numer = ? order by pp.dataod", String.class, id, l3));
		assertEquals(true, wpisy(id).containsAll(java.util.Arrays.asList("201-" + l3 + " 18.14 -", "750 - 18.14")));
		mvc.perform(pobierz("/dokumentNLO/{id}", id).session(sesja)).andExpect(forwardedUrl(WIDOKI + "dokumentNLO.jsp"));
	}

	@Test
	public void j65PrzeksiegowanieNadplatyNaZaleglosc() throws Exception {
		// Tenant 2: debt 180 on 201 (balance Ma − Wn = −180), overpayment 100 on 202.
		pk("PK/P", "2024-06-01", "Czynsz|201-" + l2 + ":180|700:180", "Wpłata|130:100|202-" + l2 + ":100");
		mvc.perform(pobierz("/dokumentPK/przeksiegowanie").session(sesja)).andExpect(forwardedUrl(WIDOKI + "nowePrzeksiegowanie.jsp"));
		mvc.perform(d(wyslij("/dokumentPK/przeksiegowanie"), "autonumer", "false", "autotytul", "false", "numer", "PK/R", "tytul", "Przeksięgowanie",
				"numerKontaPosredniego", "999")).andExpect(model().attributeHasFieldErrors("dokument", "numerKontaPosredniego"));
		Integer id = id(mvc.perform(d(wyslij("/dokumentPK/przeksiegowanie"), "numerKontaPosredniego", "130")).andReturn());
		// The overpayment 100 moves to 201 through 130: 201 Ma +100, 202 Ma −100.
		assertEquals(java.util.Arrays.asList("130 -100.00 -", "130 100.00 -", "201-" + l2 + " - 100.00", "202-" + l2 + " - -100.00"),
				jdbc().queryForList("select k.numer || ' ' || coalesce(cast(w.kwotawn as varchar), '-') || ' ' || coalesce(cast(w.kwotama as varchar), '-')"
						+ " from wpis w join transakcja t on w.transakcja_id = t.id join konto k on w.konto_id = k.id where t.dokument_id = ? and t.tytul = ?"
						+ " order by k.numer, w.kwotawn", String.class, id, "Strona " + l2 + " - przeksięgowanie"));
	}

	@Test
	public void j63J64BezRozliczenIZaliczek() throws Exception {
		mvc.perform(pobierz("/dokumentNLR/dodawanie").session(sesja)).andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLR.jsp"));
		assertEquals("Nie istnieją rozliczenia, na podstawie których można wygenerować pozycje dokumentu!", bladGlobalny(mvc.perform(d(wyslij("/dokumentNLR/dodawanie"),
				"autonumer", "false", "autotytul", "false", "numer", "NLR/1", "tytul", "Rozliczenia")).andExpect(forwardedUrl(WIDOKI + "nowyDokumentNLR.jsp")).andReturn(), "dokument"));
		mvc.perform(pobierz("/dokumentyZaliczek").session(sesja)).andExpect(forwardedUrl(WIDOKI + "dokumentyZaliczek.jsp"));
		mvc.perform(z(wyslij("/dokumentyZaliczek"), "miesiac", "")).andExpect(model().attributeHasFieldErrors("dokumentyZaliczek", "miesiac"));
		MvcResult wynik = mvc.perform(z(wyslij("/dokumentyZaliczek"), "miesiac", kwiecien)).andExpect(forwardedUrl(WIDOKI + "dokumentyZaliczek.jsp")).andReturn();
		assertEquals("Nie istnieją zaliczki, na podstawie których można wygenerować dokumenty zaliczek!", bladGlobalny(wynik, "dokumentyZaliczek"));
	}
}

/*
 * Drives the community, party and new-unit wizard screens through MockMvc and checks the results
 * against the database through the autowired DAOs. Form bodies are written as a=b&c=d strings; the
 * local get and post helpers attach the logged-in session and hand the string to
 * UzytkownicyTest.pola. Each form post follows a GET of the same form, as the screens are used.
 * Names and numbers carry a System.nanoTime suffix, so repeated runs against the same database
 * never hit the uniqueness checks the tests do not mean to trigger. wspolnotaDAO, rokDAO, mvc and
 * ADRES are inherited.
 */
package pl.ixranix.wspolnota.web;

import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static pl.ixranix.wspolnota.web.UzytkownicyTest.bledy;
import static pl.ixranix.wspolnota.web.UzytkownicyTest.login;
import static pl.ixranix.wspolnota.web.UzytkownicyTest.pola;
import static pl.ixranix.wspolnota.web.UzytkownicyTest.widok;
import static pl.ixranix.wspolnota.web.UzytkownicyTest.wybrana;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.GrupaKontDAO;
import pl.ixranix.wspolnota.dao.fk.KontoDAO;
import pl.ixranix.wspolnota.dao.media.InstalacjaDAO;
import pl.ixranix.wspolnota.dao.media.LicznikDAO;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.media.Instalacja;
import pl.ixranix.wspolnota.model.media.Licznik;

/** J10, J11 communities; J12–J15 parties; J16 the new-unit wizard. */
public class WspolnotyTest extends WebTestBase {

	/** What the redirects of StronaController carry: its model attribute grupyStron. */
	private static final String GRUPY = "grupyStron=LOKATORZY&grupyStron=DOSTAWCY&grupyStron=ODBIORCY";

	/**
	 * These DAOs only read back what the controllers saved, except InstalacjaDAO, which also seeds
	 * the installation the wizard test needs.
	 */
	@Autowired
	private SzablonWydrukuDAO szablonWydrukuDAO;
	@Autowired
	private UzytkownikDAO uzytkownikDAO;
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private PodmiotDAO podmiotDAO;
	@Autowired
	private InstalacjaDAO instalacjaDAO;
	@Autowired
	private LicznikDAO licznikDAO;
	@Autowired
	private GrupaKontDAO grupaKontDAO;
	@Autowired
	private KontoDAO kontoDAO;

	/**
	 * Body is the name, the billing day, the shared ADRES fields and then inne appended as is, so
	 * a non-empty inne must start with "&", e.g. "&nrKontaMaOdsetek=750".
	 */
	private ResultActions wspolnota(MockHttpSession sesja, String akcja, String nazwa, String dzien, String inne) throws Exception {
		return post(sesja, "/wspolnoty/" + akcja, "nazwa=" + nazwa + "&dzienNaliczen=" + dzien + "&" + ADRES + inne);
	}

	private ResultActions get(MockHttpSession sesja, String sciezka, String p) throws Exception {
		return mvc.perform(pola(pobierz(sciezka).session(sesja), p));
	}

	private ResultActions post(MockHttpSession sesja, String sciezka, String p) throws Exception {
		return mvc.perform(pola(wyslij(sciezka).session(sesja), p));
	}

	/**
	 * Linear scan over every community by exact name. It returns null when none matches, which the
	 * deletion check relies on.
	 */
	private Wspolnota znajdz(String nazwa) {
		for (Wspolnota w : wspolnotaDAO.znajdzWszystkie()) {
			if (w.getNazwa().equals(nazwa)) {
				return w;
			}
		}
		return null;
	}

	/** J10 add (with its copies of the 21 base print templates), edit and delete; J11 choose and clear. */
	@Test
	public void j10j11Wspolnoty() throws Exception {
		// The administrator starts with no community chosen and no rights on the new one.
		MockHttpSession sesja = zalogujAdministratora();
		// The nanoTime suffix keeps the name unique across runs, so the add is not refused as a
		// duplicate and znajdz finds this community only.
		String nazwa = "WM Krótka " + System.nanoTime();
		get(sesja, "/wspolnoty/dodawanie", "").andExpect(widok("ewidencja/wspolnotyFormularz"))
				.andExpect(model().attributeExists("wspolnota", "rejestryVAT"));
		wspolnota(sesja, "dodawanie", nazwa, "15", "&nrKontaWnOdsetek=201&uzupelniajNrKontaWnOdsetek=true&nrKontaMaOdsetek=750")
				.andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		Wspolnota w = znajdz(nazwa);
		assertEquals("750", w.getNrKontaMaOdsetek());
		// Adding a community must give it its own copy of every Wydruk template; a failure names
		// the missing constant.
		for (Wydruk wydruk : Wydruk.values()) {
			assertNotNull(wydruk.name(), szablonWydrukuDAO.znajdz(wydruk, w));
		}
		get(sesja, "/wspolnoty/lista", "").andExpect(widok("ewidencja/wspolnotyLista"));

		// Until rights are granted below, both edit and choose answer 403 for this id.
		String id = w.getId().toString();
		get(sesja, "/wspolnoty/edycja", "idWspolnoty=" + id).andExpect(status().isForbidden());
		get(sesja, "/wspolnoty/wybor", "idWspolnoty=" + id).andExpect(status().isForbidden());
		// Grants the rights with r, u and d each naming admin.test. After this, the same edit GET
		// renders the form.
		post(sesja, "/uprawnienia/wspolnota", "id=" + id + "&r=admin.test&u=admin.test&d=admin.test");
		get(sesja, "/wspolnoty/edycja", "idWspolnoty=" + id)
				.andExpect(widok("ewidencja/wspolnotyFormularz")).andExpect(model().attributeExists("normy", "ceny"));
		// The edit renames the community to nazwa + " A" and redirects back to its own edit page;
		// the deletion check below looks up that new name.
		wspolnota(sesja, "edycja", nazwa + " A", "20", "").andExpect(redirectedUrl("/spring/wspolnoty/edycja?idWspolnoty=" + id));
		assertEquals(Integer.valueOf(20), wspolnotaDAO.znajdzPoId(w.getId()).getDzienNaliczen());

		get(sesja, "/wspolnoty/wybor", "idWspolnoty=" + id).andExpect(redirectedUrl("/spring/lata/lista"));
		// Choosing stores the community on the user record, read here fresh from the DAO rather
		// than from the session.
		assertEquals(w.getId(), uzytkownikDAO.znajdzPoLoginie("admin.test").getWspolnota().getId());
		get(sesja, "/wspolnoty/wybor", "idWspolnoty=-1").andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		assertNull(uzytkownikDAO.znajdzPoLoginie("admin.test").getWspolnota());

		get(sesja, "/wspolnoty/usuwanie", "idWspolnoty=" + id).andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		// w is the object read before the edits; its id still finds its template copies, which
		// must be gone after the delete.
		assertNull(znajdz(nazwa + " A"));
		assertNull(szablonWydrukuDAO.znajdz(Wydruk.SALDA, w));
	}

	/** J10: the validator's and the annotations' messages. */
	@Test
	public void j10BledyFormularzaWspolnoty() throws Exception {
		MockHttpSession sesja = zalogujAdministratora();
		String nazwa = "WM Długa " + System.nanoTime();
		get(sesja, "/wspolnoty/dodawanie", "");
		// Each field is wrong once: an empty name, day 32, a postal code without its dash, and a
		// NIP that differs from the one accepted below only in its last digit.
		ResultActions wynik = wspolnota(sesja, "dodawanie", "", "32", "&adres.pocztaKod=31001&nip.numer=123-456-32-19")
				.andExpect(widok("ewidencja/wspolnotyFormularz"));
		assertEquals(asList("Wprowadź nazwę!"), bledy(wynik, "wspolnota", "nazwa"));
		assertEquals(asList("Wprowadź poprawną wartość!"), bledy(wynik, "wspolnota", "dzienNaliczen"));
		assertEquals(asList("Wprowadź poprawny kod pocztowy!"), bledy(wynik, "wspolnota", "adres.pocztaKod"));
		assertEquals(asList("Numer jest nieprawidłowy!"), bledy(wynik, "wspolnota", "nip"));
		get(sesja, "/wspolnoty/dodawanie", "");
		// Saves a valid community under nazwa, so the next add of the same name fails.
		wspolnota(sesja, "dodawanie", nazwa, "10", "&nip.numer=123-456-32-18").andExpect(redirectedUrl("/spring/wspolnoty/lista"));
		get(sesja, "/wspolnoty/dodawanie", "");
		// The duplicate name gives an error not bound to any field (null field), and an empty day
		// gives the required message rather than the range one.
		wynik = wspolnota(sesja, "dodawanie", nazwa, "", "");
		assertEquals(asList("Wspólnota istnieje!"), bledy(wynik, "wspolnota", null));
		assertEquals(asList("Wprowadź dzień naliczeń!"), bledy(wynik, "wspolnota", "dzienNaliczen"));
	}

	/**
	 * Searches the parties of one group in the session's chosen community by their podmiot number;
	 * null when none matches.
	 */
	private Strona strona(MockHttpSession sesja, Grupa grupa, String numer) {
		for (Strona s : stronaDAO.znajdz(grupa, wybrana(sesja))) {
			if (s.getPodmiot().getNumer().equals(numer)) {
				return s;
			}
		}
		return null;
	}

	/** J13 new parties, J12 their list and filter, J15 edit and delete. */
	@Test
	public void j12j13j15Strony() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Strony", 2024);
		String u = String.valueOf(System.nanoTime()), login = login("jan");
		// A tenant with neither name nor login is refused on both fields. The supplier below is
		// accepted with an empty login.
		ResultActions wynik = nowaStrona(sesja, "LOKATORZY", "", u, "").andExpect(widok("ewidencja/strona"));
		assertEquals(asList("Login jest wymagany!"), bledy(wynik, "strona", "podmiot.login"));
		assertEquals(asList("Podaj nazwę strony."), bledy(wynik, "strona", "podmiot.nazwa"));
		nowaStrona(sesja, "LOKATORZY", "Jan Kowalski " + u, u, login).andExpect(redirectedUrl("/spring/strony/LOKATORZY"));
		nowaStrona(sesja, "DOSTAWCY", "Wodociągi " + u, "D" + u, "").andExpect(redirectedUrl("/spring/strony/DOSTAWCY"));
		// Repeating the same tenant trips three uniqueness checks at once: name, number and login.
		wynik = nowaStrona(sesja, "LOKATORZY", "Jan Kowalski " + u, u, login);
		assertEquals(asList("Nazwa nie jest unikalna!"), bledy(wynik, "strona", "podmiot.nazwa"));
		assertEquals(asList("Numer jest w użyciu!"), bledy(wynik, "strona", "podmiot.numer"));
		assertEquals(asList("Login jest w użyciu!"), bledy(wynik, "strona", "podmiot.login"));
		Strona lokator = strona(sesja, Grupa.LOKATORZY, u);
		assertEquals("abcd", lokator.getPodmiot().getHaslo());
		assertEquals("DokumentNLZ", lokator.getKlasaDokumentuNaliczen().getId());

		get(sesja, "/strony/LOKATORZY", "podmiot.nazwa=KOWALSKI " + u + "&podmiot.telefon.numer=")
				.andExpect(widok("ewidencja/strony")).andExpect(model().attribute("strony", asList(lokator)));
		get(sesja, "/strony/DOSTAWCY", "podmiot.adresFiltr=Krótka 7&podmiot.nazwa=x" + u)
				.andExpect(model().attribute("strony", asList()));
		get(sesja, "/strony/INNI", "").andExpect(status().isBadRequest());

		String adres = "/strona/" + lokator.getId();
		get(sesja, adres, "").andExpect(widok("ewidencja/strona"))
				.andExpect(model().attributeExists("strony", "grupyStron", "rok"));
		// The party's edit form validates like the new-party form: an empty name gives the same
		// message.
		assertEquals(asList("Podaj nazwę strony."), bledy(post(sesja, adres, "podmiot.nazwa="), "strona", "podmiot.nazwa"));
		get(sesja, adres, "");
		// The phone is posted with spaces and stored without them (601202303). The redirect
		// carries the grupyStron attribute, see GRUPY.
		post(sesja, adres, "podmiot.telefon.numer=601 202 303&klasaDokumentuNaliczen=DokumentRACH")
				.andExpect(redirectedUrl("/spring" + adres + "?" + GRUPY));
		lokator = strona(sesja, Grupa.LOKATORZY, u);
		assertEquals("601202303", lokator.getPodmiot().getTelefon().getNumer());
		assertEquals("DokumentRACH", lokator.getKlasaDokumentuNaliczen().getId());

		get(sesja, adres, "usun=").andExpect(redirectedUrl("/spring/strony/LOKATORZY?" + GRUPY));
		assertNull(strona(sesja, Grupa.LOKATORZY, u));
		assertNull(podmiotDAO.znajdzPoNumerze(u));
	}

	/** J47: a group account (e.g. 201 of LOKATORZY) in the chosen year. */
	private void kontoGrupy(MockHttpSession sesja, String numer, String grupa) throws Exception {
		// Group "2" is shared by all tests in the database, so it is created only when missing.
		// The new account's grupa ties it to a party group, so each party of that group gets a
		// sub-account numbered "account-party number".
		if (grupaKontDAO.znajdzPoNumerze("2") == null) {
			post(sesja, "/grupyKont/dodawanie", "numer=2&nazwa=Rozrachunki");
		}
		get(sesja, "/noweKonto", "idZespolu=" + grupaKontDAO.znajdzPoNumerze("2").getId());
		post(sesja, "/noweKonto", "numer=" + numer + "&nazwa=Rozrachunki&typKonta=BILANSOWE&grupa=" + grupa);
	}

	/** A party's sub-account (e.g. 201-&lt;numer&gt;), made as soon as the party is (not when the next one is added). */
	private void kontoStrony(MockHttpSession sesja, String numer) {
		// Looks the sub-account up in the chosen community's year 2024; nanoTime numbers keep it
		// from matching an older run.
		assertNotNull(numer, kontoDAO.znajdzPoNumerze(rokDAO.znajdz(wybrana(sesja), 2024).getId(), numer));
	}

	/** J13 after J47: a new tenant gets its sub-account under the LOKATORZY group account at once. */
	@Test
	public void j13KontoNowegoLokatora() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Konta stron", 2024);
		// The group account must exist before the tenant is added for the sub-account to be made
		// at once.
		kontoGrupy(sesja, "201", "LOKATORZY");
		String u = String.valueOf(System.nanoTime());
		nowaStrona(sesja, "LOKATORZY", "Jan Nowy " + u, u, login("jan")).andExpect(redirectedUrl("/spring/strony/LOKATORZY"));
		kontoStrony(sesja, "201-" + u);
	}

	/** J14: a supplier of one community becomes a party of another; J15 deletes it there only. */
	@Test
	public void j14StronaNaPodstawiePodmiotu() throws Exception {
		MockHttpSession pierwsza = sesjaZNowaWspolnota("Podmioty A", 2024);
		String u = "E" + System.nanoTime();
		// The supplier is created in the first community. Its podmiot is then offered to the
		// second community, which has account 210 for suppliers.
		nowaStrona(pierwsza, "DOSTAWCY", "Energa " + u, u, "").andExpect(redirectedUrl("/spring/strony/DOSTAWCY"));
		Podmiot dostawca = podmiotDAO.znajdzPoNumerze(u);
		MockHttpSession druga = sesjaZNowaWspolnota("Podmioty B", 2024);
		kontoGrupy(druga, "210", "DOSTAWCY");
		get(druga, "/nowaStronaNaPodstawiePodmiotu", "grupa=DOSTAWCY")
				.andExpect(widok("ewidencja/stronaNaPodstawiePodmiotu")).andExpect(model().attribute("podmioty", hasItem(dostawca)));
		// An empty podmiot choice is refused with a field error on podmiot.
		ResultActions wynik = post(druga, "/nowaStronaNaPodstawiePodmiotu", "grupa=DOSTAWCY&podmiot=");
		assertEquals(asList("Wybierz podmiot!"), bledy(wynik, "strona", "podmiot"));
		post(druga, "/nowaStronaNaPodstawiePodmiotu", "grupa=DOSTAWCY&podmiot=" + dostawca.getId())
				.andExpect(redirectedUrl("/spring/strony/DOSTAWCY?grupa=DOSTAWCY"));
		// Taking over the podmiot gives the second community its own 210 sub-account for it.
		kontoStrony(druga, "210-" + u);
		// the first community's user neither opens, prints nor deletes the second one's party
		Integer idDrugiej = strona(druga, Grupa.DOSTAWCY, u).getId();
		// odmowa checks that the first session is refused when it opens, prints or deletes a party
		// of the second community.
		odmowa(pobierz("/strona/" + idDrugiej).session(pierwsza));
		odmowa(pobierz("/raporty/kartoteka/" + idDrugiej + "/pdf").session(pierwsza));
		odmowa(pobierz("/strona/" + idDrugiej).session(pierwsza).param("usun", ""));
		assertNotNull(strona(druga, Grupa.DOSTAWCY, u));
		get(druga, "/nowaStronaNaPodstawiePodmiotu", "grupa=DOSTAWCY")
				.andExpect(model().attribute("podmioty", not(hasItem(dostawca))));
		get(druga, "/strona/" + strona(druga, Grupa.DOSTAWCY, u).getId(), "usun=");
		assertNull(strona(druga, Grupa.DOSTAWCY, u));
		// Deleting the party in the second community leaves the first community's party of the
		// same podmiot in place.
		assertNotNull(strona(pierwsza, Grupa.DOSTAWCY, u));
	}

	/**
	 * GETs the wizard first, then posts a unit, its owner, the ownership and one meter with a
	 * reading. The replace puts a prefix on every ADRES field after the first, and the literal
	 * before ADRES covers the first: for an ADRES of a=1&b=2 the unit part becomes
	 * lokal.a=1&lokal.b=2.
	 */
	private ResultActions kreator(MockHttpSession sesja, String idObiektu, String u, String licznik, Integer idInstalacji) throws Exception {
		get(sesja, "/kreator", "idObiektu=" + idObiektu).andExpect(widok("ewidencja/kreator"))
				.andExpect(model().attributeExists("kreator", "instalacje", "klasyDokumentowNaliczen"));
		// Path of the first meter in the list kept under this installation's id in
		// licznikiWgIdInstalacji.
		String l = "&licznikiWgIdInstalacji[" + idInstalacji + "][0].";
		return post(sesja, "/kreator", "lokal." + ADRES.replace("&", "&lokal.") + "&lokal.adres.numerLokalu=12&strona.podmiot."
				+ ADRES.replace("&", "&strona.podmiot.") + "&strona.podmiot.nazwa=Anna Nowak " + u + "&strona.podmiot.numer=" + u
				+ "&strona.podmiot.login=" + login("anna") + "&strona.podmiot.noweHaslo=abcd&strona.klasaDokumentuNaliczen=DokumentNLZ"
				+ "&przypisanie.data=2024-01-01" + l + "numer=" + licznik + l + "precyzja=2" + l + "odczyty[0].data=2024-01-01" + l + "odczyty[0].stan=10.50");
	}

	/** J16: a unit with its owner, ownership from a date and a meter with its first reading; J15 keeps an owner. */
	@Test
	public void j16Kreator() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Kreator", 2024);
		// The installation is saved straight through the DAO with a unique symbol, since the
		// wizard only offers existing installations.
		Instalacja zw = new Instalacja();
		zw.setSymbol("ZW" + System.nanoTime());
		zw.setNazwa("Zimna woda");
		zw.setPrecyzja(2);
		instalacjaDAO.zapisz(zw);
		kontoGrupy(sesja, "201", "LOKATORZY");
		String idW = wybrana(sesja).getId().toString(), u = String.valueOf(System.nanoTime());
		// A successful wizard returns to itself for the same object, ready for the next unit.
		kreator(sesja, idW, u, "ZW-" + u, zw.getId()).andExpect(redirectedUrl("/spring/kreator?idObiektu=" + idW));
		kontoStrony(sesja, "201-" + u);
		Strona wlasciciel = strona(sesja, Grupa.LOKATORZY, u);
		Licznik licznik = licznikDAO.znajdzWgNumeru("ZW-" + u).get(0);
		assertEquals("12", licznik.getObiekt().getAdres().getNumerLokalu());
		// The meter's installation date is the day posted for the ownership and for the first
		// reading.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-01"), licznik.getDataInstalacji());

		// A second run with the same unit number and meter number fails on three counts: the
		// unit's name, the meter's number field, and a community-wide error not bound to a field.
		ResultActions wynik = kreator(sesja, idW, "X" + u, "ZW-" + u, zw.getId()).andExpect(widok("ewidencja/kreator"));
		assertEquals(asList("Wartość musi być unikalna!"), bledy(wynik, "kreator", "lokal.nazwa"));
		assertEquals(asList("Numer w użyciu!"), bledy(wynik, "kreator", "licznikiWgIdInstalacji[" + zw.getId() + "][0].numer"));
		assertEquals(asList("We wspólnocie istnieje już licznik o podanym numerze!"), bledy(wynik, "kreator", null));

		get(sesja, "/strona/" + wlasciciel.getId(), "usun=")
				.andExpect(redirectedUrl("/spring/strony/LOKATORZY?bladUsuwania=dive&" + GRUPY));
	}

}

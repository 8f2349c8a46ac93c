/*
 * Drives the messaging and event screens through MockMvc against a real mail server. A class-level
 * setup launches GreenMail standalone as a child JVM on two free ports and waits until its IMAP
 * port accepts connections, and before each test the shared JavaMailSenderImpl is pointed at its
 * SMTP port. The message test creates a second user through the admin screens, sends him a message
 * and has him answer it. It then checks the thread as both users see it, and deletes it for the
 * sender only. The event test creates, validates, edits and deletes events, reading results back
 * through WydarzenieDAO and expecting refusals for another community's session.
 */
package pl.ixranix.wspolnota.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static pl.ixranix.wspolnota.web.LicznikiTest.blad;
import static pl.ixranix.wspolnota.web.LicznikiTest.idWspolnoty;
import static pl.ixranix.wspolnota.web.LicznikiTest.widok;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import pl.ixranix.wspolnota.dao.powiadomienia.WydarzenieDAO;
import pl.ixranix.wspolnota.model.powiadomienia.Watek;
import pl.ixranix.wspolnota.model.powiadomienia.Wydarzenie;
import pl.ixranix.wspolnota.utils.DateUtils;

/**
 * J70 mailbox, J71 new message, J72 events. The mail tests talk to GreenMail standalone (the jar
 * the build copies to target/greenmail), started here in its own process with authentication on:
 * the seed user and one new user have mailboxes with their passwords, any other login is refused.
 */
public class PowiadomieniaTest extends WebTestBase {

	/**
	 * The child JVM running GreenMail, kept so the class teardown can stop it.
	 */
	private static Process greenMail;
	/**
	 * Chosen at startup by wolnyPort, so each run listens on whatever ports the system hands out
	 * rather than fixed ones.
	 */
	private static int portSmtp, portImap;
	/** The mailbox user made for this run: logins are letters and dots only. */
	private static final String ANNA = "anna." + Long.toString(System.nanoTime(), 26).replaceAll("[0-9]", "x");

	/**
	 * Spring's sender bean; its port is overwritten before every test because the SMTP port is
	 * only known at runtime.
	 */
	@Autowired
	private JavaMailSenderImpl mailSender;
	@Autowired
	private WydarzenieDAO wydarzenieDAO;

	/**
	 * Binding to port 0 lets the system pick a free port; the socket is closed on return so the
	 * GreenMail process can bind that number itself.
	 */
	private static int wolnyPort() throws Exception {
		try (ServerSocket gniazdo = new ServerSocket(0)) {
			return gniazdo.getLocalPort();
		}
	}

	@BeforeClass
	public static void uruchomGreenMail() throws Exception {
		// Both ports are fetched before the process starts, because they are passed to it as
		// system properties on its command line.
		portSmtp = wolnyPort();
		portImap = wolnyPort();
		greenMail = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dgreenmail.smtp.hostname=127.0.0.1",
				"-Dgreenmail.smtp.port=" + portSmtp, "-Dgreenmail.imap.hostname=127.0.0.1", "-Dgreenmail.imap.port=" + portImap,
				"-Dgreenmail.users=admin.test:test1@localhost," + ANNA + ":abcd@localhost", "-Dgreenmail.users.login=email", "-jar",
				"target/greenmail/greenmail-standalone-2.1.13.jar").redirectErrorStream(true)
				.redirectOutput(new File("target/greenmail-test.log")).start();
		// Published as a system property of this JVM, so code here that reads mail.imap.port
		// connects to the port just chosen.
		System.setProperty("mail.imap.port", String.valueOf(portImap));
		// Polls until the IMAP port accepts a connection: attempts 0 to 100 with a 200 ms pause
		// after each failure. That is about 20 s in all before the last connection error is
		// rethrown and the class fails.
		for (int proba = 0;; proba++) {
			try (Socket gniazdo = new Socket("127.0.0.1", portImap)) {
				// A successful connect is the only exit; the socket is closed at once by
				// try-with-resources.
				break;
			} catch (Exception e) {
				if (proba == 100) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void zatrzymajGreenMail() {
		// Kills the child process so it does not keep running, and holding its ports, after the
		// class ends.
		greenMail.destroy();
	}

	@Before
	public void smtp() {
		// Runs before each test because the injected sender is a per-instance field, while the
		// port is static and fixed for the class.
		mailSender.setPort(portSmtp);
	}

	/** J03 adds the user, J05 lets him read the community, J11 chooses it; a new session of his. */
	private MockHttpSession nowyUzytkownik(MockHttpSession admin, String login) throws Exception {
		// The community id is read from the admin session, so the new user is given rights to, and
		// chooses, the community the test just made.
		String idWspolnoty = idWspolnoty(admin).toString();
		// The form is fetched before it is posted, in the same admin session, as the screen would
		// be used.
		mvc.perform(pobierz("/uzytkownicy/dodawanie").session(admin));
		mvc.perform(wyslij("/uzytkownicy/dodawanie").session(admin).param("nazwa", "Anna Nowak").param("email", login + "@localhost")
				.param("login", login).param("haslo", "abcd").param("haslo2", "abcd").param("zablokowany", "false")
				.param("liczbaRekordowNaStronie", "15")).andExpect(redirectedUrl("/spring/uzytkownicy/lista"));
		// The new login appears only in the r list; the other three lists keep admin.test alone.
		mvc.perform(wyslij("/uprawnienia/wspolnota").session(admin).param("id", idWspolnoty).param("r", "admin.test", login)
				.param("u", "admin.test").param("d", "admin.test").param("a", "admin.test"));
		// The community is chosen in a throwaway login; the session returned comes from a fresh
		// login made after that choice.
		mvc.perform(pobierz("/wspolnoty/wybor").session(zaloguj(login, "abcd")).param("idWspolnoty", idWspolnoty));
		return zaloguj(login, "abcd");
	}

	/**
	 * Every message gets the same subject; callers add the recipients (do), the thread id and the
	 * related ids (powiazane) as each step needs.
	 */
	private MockHttpServletRequestBuilder wiadomosc(String sciezka, MockHttpSession sesja, String od, String tresc) {
		return wyslij(sciezka).session(sesja).param("od", od).param("temat", "Przegląd kominów").param("tresc", tresc);
	}

	@SuppressWarnings("unchecked")
	private List<Watek> watki(MockHttpSession sesja) throws Exception {
		// Asserts the mailbox view and returns its watki model attribute; the cast is unchecked
		// because the model stores plain Objects.
		return (List<Watek>) mvc.perform(pobierz("/wiadomosci").session(sesja)).andExpect(widok("powiadomienia/wiadomosci"))
				.andReturn().getModelAndView().getModel().get("watki");
	}

	@Test
	public void j71NowaWiadomoscIJ70SkrzynkaOdpowiedzDrugiegoUzytkownika() throws Exception {
		// A fresh community session named for this test, so the users and threads below belong to
		// it alone.
		MockHttpSession admin = sesjaZNowaWspolnota("Powiadomienia", 2024);
		MockHttpSession anna = nowyUzytkownik(admin, ANNA);
		String odAdmina = "Administrator <admin.test@localhost>", doAnny = ANNA + "@localhost";

		// J71: no recipient, then to the new user.
		mvc.perform(pobierz("/nowaWiadomosc").session(admin)).andExpect(widok("powiadomienia/nowaWiadomosc"))
				.andExpect(model().attributeExists("uzytkownik", "wiadomosc"));
		// Posting without any do parameter re-shows the form with a field error on do instead of
		// sending.
		mvc.perform(wiadomosc("/nowaWiadomosc", admin, odAdmina, "W piątek o 10:00."))
				.andExpect(widok("powiadomienia/nowaWiadomosc"))
				.andExpect(blad("wiadomosc", "do", "Wybierz przynajmniej jednego odbiorcę."));
		// With one recipient, the send succeeds and redirects to the mailbox.
		mvc.perform(wiadomosc("/nowaWiadomosc", admin, odAdmina, "W piątek o 10:00.").param("do", doAnny))
				.andExpect(redirectedUrl("/spring/wiadomosci/"));

		// J70: the other user reads the thread and answers it.
		List<Watek> watki = watki(anna);
		// The new user's mailbox holds exactly the one thread just sent to him.
		assertEquals(1, watki.size());
		// The thread id is reused for every later read, answer and delete request, by both users.
		String id = watki.get(0).getId();
		mvc.perform(pobierz("/wiadomosci").session(anna).param("id", id)).andExpect(widok("powiadomienia/wiadomosc"))
				.andExpect(model().attributeExists("uzytkownik", "watek", "odpowiedz"));
		// The expected redirect carries the id URL-encoded in UTF-8, so the raw id is not compared
		// directly.
		String odAnny = "Anna Nowak <" + doAnny + ">", adres = "/spring/wiadomosci?id=" + URLEncoder.encode(id, "UTF-8");
		// Without the thread's ids (References) there is nothing to answer to: the send fails.
		mvc.perform(wiadomosc("/wiadomosci", anna, odAnny, "Dziękuję, przyjąłem.").param("id", id).param("do", "admin.test@localhost"))
				.andExpect(widok("powiadomienia/wiadomosc"))
				.andExpect(blad("odpowiedz", null, "Wystąpił błąd przy próbie wysłania wiadomości."));
		// An empty body fails validation on tresc even when the related ids are supplied.
		mvc.perform(wiadomosc("/wiadomosci", anna, odAnny, "").param("id", id).param("do", "admin.test@localhost").param("powiazane", id))
				.andExpect(blad("odpowiedz", "tresc", "Wpisz treść wiadomości."));
		// A thread keeps one message per sent second (Wiadomosc.compareTo): answer a second later.
		Thread.sleep(1100);
		// Same body as the failed attempt, now with powiazane set to the thread id; the answer is
		// sent and the user is redirected back to the thread.
		mvc.perform(wiadomosc("/wiadomosci", anna, odAnny, "Dziękuję, przyjąłem.").param("id", id).param("do", "admin.test@localhost")
				.param("powiazane", id)).andExpect(redirectedUrl(adres));

		// The sender sees one thread: his message (Sent) and the answer (INBOX); then he deletes it.
		watki = watki(admin);
		// After the answer, the admin still sees a single thread, with the same id as the one the
		// other user saw.
		assertEquals(1, watki.size());
		Watek watek = watki.get(0);
		assertEquals(id, watek.getId());
		// Two messages: one found among his sent mail, one received.
		assertTrue(watek.getLiczbaWiadomosci() == 2 && watek.isZawieraWyslane() && watek.isZawieraOdebrane());
		watek = (Watek) mvc.perform(pobierz("/wiadomosci").session(admin).param("id", id)).andReturn().getModelAndView().getModel().get("watek");
		// getWiadomosci is a sorted set whose last element is the answer sent a second later; trim
		// drops whitespace the mail round trip adds around the body.
		assertEquals("Dziękuję, przyjąłem.", watek.getWiadomosci().last().getTresc().trim());
		// a link (GET) only shows the thread; the form (POST) deletes it
		mvc.perform(pobierz("/wiadomosci").session(admin).param("id", id).param("usun", "")).andExpect(widok("powiadomienia/wiadomosc"));
		// The GET with usun left the thread in place.
		assertEquals(1, watki(admin).size());
		mvc.perform(wyslij("/wiadomosci").session(admin).param("id", id).param("usun", "")).andExpect(redirectedUrl("/spring/wiadomosci/"));
		assertEquals(0, watki(admin).size());
		// Deleting removes the thread only from the admin's mailbox; the other user still has his
		// copy.
		assertEquals(1, watki(anna).size());

		// A user whose login the mail server refuses.
		String login = ANNA + ".bez.skrzynki";
		// This login is not among the two mailboxes GreenMail was started with, so its IMAP login
		// is refused and the mailbox page shows the authentication error view.
		nowyUzytkownik(admin, login);
		mvc.perform(pobierz("/wiadomosci").session(zaloguj(login, "abcd"))).andExpect(widok("powiadomienia/bladUwierzytelnienia"));
	}

	@Test
	public void j72Wydarzenia() throws Exception {
		MockHttpSession sesja = sesjaZNowaWspolnota("Wydarzenia", 2024);
		// The form opens before any event exists.
		mvc.perform(pobierz("/noweWydarzenie").session(sesja)).andExpect(widok("powiadomienia/wydarzenie"));
		// An unparsable date re-shows the form with a field error on data, and nothing is saved.
		mvc.perform(wyslij("/noweWydarzenie").session(sesja).param("data", "xx").param("tytul", "Zebranie właścicieli"))
				.andExpect(widok("powiadomienia/wydarzenie"))
				.andExpect(model().attributeHasFieldErrors("wydarzenie", "data"));
		mvc.perform(wyslij("/noweWydarzenie").session(sesja).param("data", "2024-06-01").param("tytul", "Przegląd instalacji gazowej"))
				.andExpect(redirectedUrl("/spring/wydarzenia"));
		// The form is opened again before the second event is posted, as a user would.
		mvc.perform(pobierz("/noweWydarzenie").session(sesja));
		mvc.perform(wyslij("/noweWydarzenie").session(sesja).param("data", "2024-05-20").param("tytul", "Zebranie właścicieli").param("opis", "Sala 1"))
				.andExpect(redirectedUrl("/spring/wydarzenia"));
		// The list page carries both the events and the current date under dzis.
		mvc.perform(pobierz("/wydarzenia").session(sesja)).andExpect(widok("powiadomienia/wydarzenia"))
				.andExpect(model().attributeExists("wydarzenia", "dzis"));
		// The result is read straight from the DAO for the whole of 2024 in this session's
		// community. The meeting on 2024-05-20 therefore comes before the inspection on
		// 2024-06-01.
		List<Wydarzenie> wydarzenia = wydarzenieDAO.znajdzWPrzedziale(wspolnotaDAO.znajdzPoId(idWspolnoty(sesja)), DateUtils.parse("2024-01-01"),
				DateUtils.parse("2024-12-31"));
		// Ordered by date: the meeting first.
		assertEquals("Zebranie właścicieli", wydarzenia.get(0).getTytul());
		// The author is the logged-in user, although the form never sent him.
		assertEquals("admin.test", wydarzenia.get(0).getUzytkownik().getLogin());
		// The inspection's id is used for the edit, the refusals and the delete below.
		Integer id = wydarzenia.get(1).getId();

		mvc.perform(pobierz("/wydarzenia/" + id).session(sesja)).andExpect(widok("powiadomienia/wydarzenie"));
		// Saving the edit redirects back to the same event's page.
		mvc.perform(wyslij("/wydarzenia/" + id).session(sesja).param("data", "2024-06-02").param("tytul", "Przegląd gazu").param("opis", ""))
				.andExpect(redirectedUrl("/spring/wydarzenia/" + id));
		assertEquals("Przegląd gazu", wydarzenieDAO.znajdzPoId(id).getTytul());
		// another community's user neither sees, changes nor deletes it; a link (GET) deletes nothing
		MockHttpSession obca = sesjaZNowaWspolnota("Wydarzenia obce", 2024);
		// A session of a second new community is refused both reading the event and posting a
		// delete for it.
		odmowa(pobierz("/wydarzenia/" + id).session(obca));
		odmowa(wyslij("/wydarzenia/" + id).session(obca).param("usun", ""));
		// A GET with usun only shows the form; the unchanged title confirms nothing was deleted.
		mvc.perform(pobierz("/wydarzenia/" + id).session(sesja).param("usun", "")).andExpect(widok("powiadomienia/wydarzenie"));
		assertEquals("Przegląd gazu", wydarzenieDAO.znajdzPoId(id).getTytul());
		mvc.perform(wyslij("/wydarzenia/" + id).session(sesja).param("usun", "")).andExpect(redirectedUrl("/spring/wydarzenia"));
		// After the POST with usun, the DAO finds no event with that id.
		assertEquals(null, wydarzenieDAO.znajdzPoId(id));
	}

}

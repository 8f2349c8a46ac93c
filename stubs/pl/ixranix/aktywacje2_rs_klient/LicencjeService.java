// Stands in for the maker's licence library, written from its callers.
package pl.ixranix.aktywacje2_rs_klient;

public class LicencjeService {

	public static String get(String login, String haslo, String numer) throws Exception {
		throw new Exception("Serwer licencji jest niedostępny");
	}

}

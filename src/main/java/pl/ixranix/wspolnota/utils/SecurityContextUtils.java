/*
 * Reads the current principal from Spring Security's context holder and casts it to the user or
 * entity type the caller asks for. The sprawdzWspolnote overloads throw when a record's community
 * id differs from the logged-in user's community id.
 */
package pl.ixranix.wspolnota.utils;

import java.util.Objects;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;

public class SecurityContextUtils {

	/**
	 * Any failure returns null instead of throwing. This covers a missing authentication, which
	 * raises NullPointerException in getPrincipal, and a principal of another type, which raises
	 * ClassCastException.
	 */
	public static Uzytkownik getUzytkownik() {
		try {
			return (Uzytkownik) getPrincipal();
		} catch (Exception e) {
			return null;
		}
	}

	public static Podmiot getPodmiot() {
		try {
			return (Podmiot) getPrincipal();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Refuses a document of another community than the logged-in user's.
	 */
	public static void sprawdzWspolnote(Dokument dokument) {
		sprawdzWspolnote(dokument.getMiesiac().getRok().getWspolnota());
	}

	/**
	 * Refuses a record whose community is not the logged-in user's.
	 */
	public static void sprawdzWspolnote(Wspolnota wspolnota) {
		// Objects.equals counts two null ids as equal. With no logged-in user, getUzytkownik
		// returns null and this line throws NullPointerException rather than
		// IllegalArgumentException.
		if (!Objects.equals(wspolnota.getId(), getUzytkownik().getWspolnota().getId())) {
			throw new IllegalArgumentException("Rekord nie należy do wspólnoty użytkownika");
		}
	}

	/**
	 * getAuthentication is null when nobody is authenticated, so this method then throws.
	 */
	private static Object getPrincipal() {
		SecurityContext securityContext = SecurityContextHolder.getContext();
		Authentication authentication = securityContext.getAuthentication();
		return authentication.getPrincipal();
	}

}

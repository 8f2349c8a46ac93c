/*
 * Checksum tests for NIP, REGON and NRB numbers given as digit strings. Each method first matches
 * the exact length with a regex, and && stops there on a mismatch, so the weighted sum never reads
 * a short or non-digit string.
 */
package pl.ixranix.wspolnota.utils;

import java.math.BigInteger;

public class ValidationUtils {

	private static final int[] WAGI_NIP = { 6, 5, 7, 2, 3, 4, 5, 6, 7 };
	private static final int[] WAGI_REGON9 = { 8, 9, 2, 3, 4, 5, 6, 7 };
	private static final int[] WAGI_REGON14 = { 2, 4, 8, 5, 0, 9, 7, 3, 6, 1, 2, 4, 8 };

	private static int suma(String s, int[] wagi) {
		int suma = 0;
		for (int i = 0; i < wagi.length; i++) {
			// A character minus '0' gives its digit value; only the first wagi.length characters
			// are weighted.
			suma += (s.charAt(i) - '0') * wagi[i];
		}
		return suma;
	}

	public static boolean isValidNip(String nip) {
		// The check digit must equal the sum mod 11, so a remainder of 10 never matches. For
		// example, 1234563218 has a weighted sum of 118, and 118 mod 11 = 8, which is its last
		// digit.
		return nip.matches("\\d{10}") && suma(nip, WAGI_NIP) % 11 == nip.charAt(9) - '0';
	}

	public static boolean isValidRegon(String regon) {
		int[] wagi = regon.matches("\\d{9}") ? WAGI_REGON9 : regon.matches("\\d{14}") ? WAGI_REGON14 : null;
		// The check digit is the one right after the weighted digits, and % 10 turns a remainder
		// of 10 into 0. For example, 123456785 has a sum of 192, and 192 mod 11 = 5.
		return wagi != null && suma(regon, wagi) % 11 % 10 == regon.charAt(wagi.length) - '0';
	}

	/**
	 * IBAN check with the country code PL (P=25, L=21) moved with the check digits to the end.
	 */
	public static boolean isValidNrb(String nrb) {
		return nrb.matches("\\d{26}")
				&& new BigInteger(nrb.substring(2) + "2521" + nrb.substring(0, 2)).mod(BigInteger.valueOf(97)).intValue() == 1;
	}
}

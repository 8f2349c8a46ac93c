/*
 * Spells numbers and money amounts in Polish words. kwotaSlownie rounds an amount to whole grosze
 * and splits it into złote and grosze. spellout builds the words from the digit tables, recursing
 * on remainders. getCaseIndex picks which of the three noun forms follows a number. dodaj adds two
 * values while treating null as absent.
 */
package pl.ixranix.wspolnota.utils;

import java.math.BigDecimal;

public class NumberUtils {

	public static String liczbaSlownie(Integer liczba) {
		return spellout(liczba);
	}

	/**
	 * The sign is dropped. For example 12.345 becomes 1235 grosze, which gives "dwanaście złotych
	 * i trzydzieści pięć groszy".
	 */
	public static String kwotaSlownie(BigDecimal x) {
		Integer kwota = liczbaSetnych(x.abs());
		String cl = spellout(kwota / 100) + " " + zl[getCaseIndex(kwota / 100)];
		String cr = spellout(kwota % 100) + " " + gr[getCaseIndex(kwota % 100)];
		return cl + " i " + cr;
	}

	/**
	 * BigDecimal.valueOf(double) takes the shortest decimal form of the double, e.g. 0.1 as 0.1;
	 * rounding to grosze then gives 10.
	 */
	public static String _kwotaSlownie(Double x) {
		return kwotaSlownie(BigDecimal.valueOf(x));
	}

	private static final String[] ones = { "zero", "jeden", "dwa", "trzy", "cztery", "pięć", "sześć", "siedem",
			"osiem", "dziewięć" };

	private static final String[] teens = { "dziesięć", "jedenaście", "dwanaście", "trzynaście", "czternaście",
			"piętnaście", "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście" };

	private static final String[] tens = { "zero", "dziesięć", "dwadzieścia", "trzydzieści", "czterdzieści",
			"pięćdziesiąt", "sześćdziesiąt", "siedemdziesiąt", "osiemdziesiąt", "dziewięćdziesiąt" };

	private static final String[] hundreds = { "zero", "sto", "dwieście", "trzysta", "czterysta", "pięćset",
			"sześćset", "siedemset", "osiemset", "dziewięćset" };

	/**
	 * These index the three noun forms: the one for 1, the one for 2–4, and the one for 0 and 5 or
	 * more. spellout also uses C1 and C2 as row indexes into thousands.
	 */
	private static final int C1 = 0;
	private static final int C2 = 1;
	private static final int C5 = 2;

	private static final String[][] thousands = { { "tysiąc", "tysiące", "tysięcy" },
			{ "milion", "miliony", "milionów" }, { "miliard", "miliardy", "miliardów" },
			{ "biliard", "biliardy", "biliardów" } };

	private static final String[] zl = { "złoty", "złote", "złotych" };
	private static final String[] gr = { "grosz", "grosze", "groszy" };

	// picks the grammatical case of the noun following the number
	private static int getCaseIndex(Integer x) {
		if (x == 0) {
			return C5;
		} else if (x <= 1) {
			return C1;
		} else if (x <= 4) {
			return C2;
		} else if (x <= 19) {
			return C5;
		} else if (x % 10 == 1) {
			return C5;
		} else {
			return getCaseIndex(x % 100 < 20 ? x % 100 : x % 10);
		}
	}

	/**
	 * Handles 0 up to 999,999,999 and returns null at one billion or more. A negative value
	 * indexes ones below zero and throws. For example 2005 gives "dwa tysiące pięć".
	 */
	private static String spellout(Integer x) {
		if (x < 10) {
			return ones[x];
		} else if (x < 20) {
			return teens[x % 10];
		} else if (x < 100) {
			if (x % 10 == 0) {
				return tens[x / 10];
			} else {
				return tens[x / 10] + " " + ones[x % 10];
			}
		} else if (x < 1000) {
			if (x % 100 == 0) {
				return hundreds[x / 100];
			} else {
				return hundreds[x / 100] + " " + spellout(x % 100);
			}
		} else if (x < 1000000) {
			if (x % 1000 == 0) {
				return spellout(x / 1000) + " " + thousands[C1][getCaseIndex(x / 1000)];
			} else {
				return spellout(x / 1000) + " " + thousands[C1][getCaseIndex(x / 1000)] + " " + spellout(x % 1000);
			}
		} else if (x < 1000000000) {
			if (x % 1000000 == 0) {
				return spellout(x / 1000000) + " " + thousands[C2][getCaseIndex(x / 1000000)];
			} else {
				return spellout(x / 1000000) + " " + thousands[C2][getCaseIndex(x / 1000000)] + " " + spellout(x % 1000000);
			}
		}
		return null;
	}

	private static Integer liczbaSetnych(BigDecimal x) {
		// Moves the point two places right and rounds half up, so 0.005 becomes 1 grosz.
		return x.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
	
	/**
	 * Returns null only when both values are null.
	 */
	public static BigDecimal dodaj(BigDecimal x, BigDecimal y) {
		return x != null ? (y != null ? x.add(y) : x) : y;
	}

}

/*
 * Compares strings by Polish-locale collation, so letters with diacritics sort in Polish
 * alphabetical order.
 */
package pl.ixranix.wspolnota.utils;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class StringComparator implements Comparator<String> {

	/**
	 * A single collator is shared by every instance. Calling toString on a null argument throws
	 * NullPointerException.
	 */
	static RuleBasedCollator collator = (RuleBasedCollator) Collator
			.getInstance(new Locale("pl", "PL", ""));

	@Override
	public int compare(String a, String b) {
		return collator.compare(a.toString(), b.toString());
	}

}

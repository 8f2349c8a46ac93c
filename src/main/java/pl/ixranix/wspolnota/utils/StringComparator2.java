/*
 * Natural ordering of strings. Every digit run is zero-padded so numbers compare by value, and the
 * padded strings are then compared by Polish collation.
 */
package pl.ixranix.wspolnota.utils;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringComparator2 implements Comparator<String> {

	private static String ZERA = "000000000000000";
	private static Pattern p = Pattern.compile("\\d+");

	private Comparator<String> stringComparator;

	public StringComparator2() {
		stringComparator = new StringComparator();
	}

	// left-pads every run of digits with zeros so embedded numbers sort numerically
	public String uzupelnijZera(String s) {
		StringBuffer sb = new StringBuffer();
		Matcher m = p.matcher(s);
		while (m.find()) {
			// Each run is padded to 15 digits, so "a7" becomes "a" plus fourteen zeros and 7, and
			// it sorts before "a10". A run longer than 15 digits makes substring throw.
			m.appendReplacement(sb, ZERA.substring(m.group().length()) + m.group());
		}
		m.appendTail(sb);
		return sb.toString();
	}

	@Override
	public int compare(String a, String b) {
		return stringComparator.compare(uzupelnijZera(a), uzupelnijZera(b));
	}

}

package pl.ixranix.wspolnota.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils extends org.apache.commons.lang.StringUtils {

	/**
	 * Cuts s into consecutive parts of the given lengths; a short s gives fewer (and a shorter last) part.
	 */
	public static String[] split(String s, int[] lengths) {
		List<String> czesci = new ArrayList<String>();
		int p = 0;
		for (int l : lengths) {
			if (p >= s.length()) {
				break;
			}
			czesci.add(s.substring(p, Math.min(p + l, s.length())));
			p += l;
		}
		return czesci.toArray(new String[czesci.size()]);
	}
}

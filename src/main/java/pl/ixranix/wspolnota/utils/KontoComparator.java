/*
 * Orders accounts by their dash-separated numbers, comparing segment by segment as numbers rather
 * than as plain text.
 */
package pl.ixranix.wspolnota.utils;

import java.util.Comparator;

import pl.ixranix.wspolnota.model.fk.Konto;

public class KontoComparator implements Comparator<Konto> {

	@Override
	public int compare(Konto k1, Konto k2) {
		String s1 = splitPadJoin(k1.getNumer());
		String s2 = splitPadJoin(k2.getNumer());
		return s1.compareTo(s2);
	}

	// pads every dash-separated segment with leading zeros so numbers compare in numeric order
	private String splitPadJoin(String s) {
		// A null number becomes "". For example "20-10" gives "00000020-00000010" and "201-2"
		// gives "00000201-00000002", so 20-10 sorts first. A segment longer than 8 characters is
		// left unpadded.
		String[] a = org.apache.commons.lang.StringUtils.defaultString(s).split("-");
		for (Integer i = 0; i < a.length; i++) {
			a[i] = org.apache.commons.lang.StringUtils.leftPad(a[i], 8, "0");
		}
		return org.apache.commons.lang.StringUtils.join(a, "-");
	}

}

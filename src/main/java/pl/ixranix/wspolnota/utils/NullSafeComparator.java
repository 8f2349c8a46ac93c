/*
 * Comparator that orders nulls first by default or last when nullsLow is false, and orders the
 * rest by their natural compareTo. With nullsLow true, compare(null, x) is -1, compare(x, null) is
 * 1, and two nulls give 0.
 */
package pl.ixranix.wspolnota.utils;

import java.util.Comparator;

public class NullSafeComparator<T> implements Comparator<T> {

	private final boolean nullsLow;

	public NullSafeComparator() {
		this(true);
	}

	public NullSafeComparator(boolean nullsLow) {
		this.nullsLow = nullsLow;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int compare(T a, T b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null) == nullsLow ? -1 : 1;
		}
		// An element type that is not Comparable throws ClassCastException here.
		return ((Comparable<T>) a).compareTo(b);
	}
}

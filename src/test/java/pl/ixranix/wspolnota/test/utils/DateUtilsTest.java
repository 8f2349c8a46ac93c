/*
 * Prints the result of DateUtils.dniPomiedzy for two consecutive dates, without asserting any
 * expected value.
 */
package pl.ixranix.wspolnota.test.utils;

import org.junit.Test;

import pl.ixranix.wspolnota.utils.DateUtils;

public class DateUtilsTest {

	@Test
	public final void testIsBetweenInclusive() {
		System.out.println(DateUtils.dniPomiedzy(DateUtils.parse("2009-06-03"), DateUtils.parse("2009-06-04")));
	}

	
}

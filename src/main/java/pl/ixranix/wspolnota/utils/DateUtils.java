/*
 * Date helpers on java.util.Date that work through Joda-Time in the JVM's default time zone:
 * results land on local midnight, and day counts use calendar dates, so a daylight-saving day
 * still counts as one.
 */
package pl.ixranix.wspolnota.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DateUtils {

	private static final String WZORZEC = "yyyy-MM-dd";

	/**
	 * Slot 0 holds a non-month entry so that month numbers 1–12 index their names directly; both
	 * arrays have 13 entries.
	 */
	public static String[] nazwyMiesiecy = { "BO", "styczeń", "luty", "marzec", "kwiecień", "maj", "czerwiec", "lipiec",
			"sierpień", "wrzesień", "październik", "listopad", "grudzień" };

	public static String[] dopelniaczeNazwMiesiecy = { "BO", "stycznia", "lutego", "marca", "kwietnia", "maja", "czerwca",
			"lipca", "sierpnia", "września", "października", "listopada", "grudnia" };

	public static Date dzis() {
		return new LocalDate().toDateTimeAtStartOfDay().toDate();
	}

	public static Date addDays(Date d, int dni) {
		// plusDays moves by calendar days and keeps the wall-clock time, so 2015-03-29 00:00 plus
		// 1 gives 2015-03-30 00:00, not 01:00, across the 23-hour day.
		return new DateTime(d).plusDays(dni).toDate();
	}

	/**
	 * Calendar days from dataOd up to dataDo, dataDo excluded.
	 */
	public static int dniPomiedzy(Date dataOd, Date dataDo) {
		return Days.daysBetween(new LocalDate(dataOd), new LocalDate(dataDo)).getDays();
	}

	public static String format(Date d) {
		// A new SimpleDateFormat is built on each call because instances of that class must not be
		// shared between threads.
		return new SimpleDateFormat(WZORZEC).format(d);
	}

	public static Date parse(String s) {
		try {
			return new SimpleDateFormat(WZORZEC).parse(s);
		} catch (ParseException e) {
			// The checked ParseException, e.g. for "01.02.2015", is rethrown unchecked so callers
			// need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}

	public static Date pierwszyDzienMiesiaca(Date d) {
		return new LocalDate(d).withDayOfMonth(1).toDateTimeAtStartOfDay().toDate();
	}

	public static Date ostatniDzienMiesiaca(Date d) {
		return new LocalDate(d).dayOfMonth().withMaximumValue().toDateTimeAtStartOfDay().toDate();
	}
}

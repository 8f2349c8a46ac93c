/*
 * Unit tests for the static helpers: the checksum validators with a valid, a one-digit-off and a
 * wrong-length number each, date arithmetic under a pinned time zone, null ordering, fixed-length
 * splitting, and PDF merging with and without page numbers. The PDF inputs are built in memory,
 * one short page each.
 */
package pl.ixranix.wspolnota.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

public class UtilsTest {

	@Test
	public void numeryZSumaKontrolna() {
		assertTrue(ValidationUtils.isValidNip("1234563218"));
		assertFalse(ValidationUtils.isValidNip("1234563217"));
		assertFalse(ValidationUtils.isValidNip("123456321"));
		// The 14-digit form is checked with its own weights: the first 13 digits of 12345678512347
		// give a sum of 260, 260 mod 11 = 7, and the last digit is 7.
		assertTrue(ValidationUtils.isValidRegon("123456785"));
		assertFalse(ValidationUtils.isValidRegon("123456784"));
		assertTrue(ValidationUtils.isValidRegon("12345678512347"));
		assertFalse(ValidationUtils.isValidRegon("12345678512346"));
		assertFalse(ValidationUtils.isValidRegon("1234567851"));
		assertTrue(ValidationUtils.isValidNrb("61109010140000071219812874"));
		assertFalse(ValidationUtils.isValidNrb("61109010140000071219812875"));
		assertFalse(ValidationUtils.isValidNrb("6110901014000007121981287"));
	}

	@Test
	public void daty() {
		TimeZone tz = TimeZone.getDefault();
		DateTimeZone dtz = DateTimeZone.getDefault();
		// Both the JDK and the Joda default zones are pinned, because DateUtils mixes the two; the
		// finally block restores them so other tests in the same JVM are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
		DateTimeZone.setDefault(DateTimeZone.forID("Europe/Warsaw"));
		try {
			// 2015-03-29 has 23 hours in Poland
			assertEquals(1, DateUtils.dniPomiedzy(DateUtils.parse("2015-03-29"), DateUtils.parse("2015-03-30")));
			assertEquals(31, DateUtils.dniPomiedzy(DateUtils.parse("2015-03-01"), DateUtils.parse("2015-04-01")));
			assertEquals(29, DateUtils.dniPomiedzy(DateUtils.parse("2016-02-01"), DateUtils.parse("2016-03-01")));
			// Without calendar-day addition, the 23-hour day would land on 01:00 and this equality
			// would fail.
			assertEquals(DateUtils.parse("2015-03-30"), DateUtils.addDays(DateUtils.parse("2015-03-29"), 1));
			assertEquals("2016-02-01", DateUtils.format(DateUtils.pierwszyDzienMiesiaca(DateUtils.parse("2016-02-17"))));
			assertEquals(DateUtils.parse("2016-02-29"), DateUtils.ostatniDzienMiesiaca(DateUtils.parse("2016-02-17")));
			// Round-tripping through the text form shows that dzis carries no time of day.
			assertEquals(DateUtils.parse(DateUtils.format(DateUtils.dzis())), DateUtils.dzis());
			assertEquals(13, DateUtils.nazwyMiesiecy.length);
			assertEquals(13, DateUtils.dopelniaczeNazwMiesiecy.length);
		} finally {
			TimeZone.setDefault(tz);
			DateTimeZone.setDefault(dtz);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void parseZlejDaty() {
		DateUtils.parse("01.02.2015");
	}

	@Test
	public void porownanieZNullami() {
		List<BigDecimal> l = Arrays.asList(BigDecimal.TEN, null, BigDecimal.ONE);
		Comparator<BigDecimal> nullePierwsze = new NullSafeComparator<>();
		l.sort(nullePierwsze);
		// The default comparator puts the null first; the false flag moves it to the end.
		assertEquals(Arrays.asList(null, BigDecimal.ONE, BigDecimal.TEN), l);
		l.sort(new NullSafeComparator<BigDecimal>(false));
		assertEquals(Arrays.asList(BigDecimal.ONE, BigDecimal.TEN, null), l);
		assertEquals(0, nullePierwsze.compare(null, null));
		// BigDecimal.compareTo ignores scale, so 1.0 and 1 compare equal here even though equals
		// would differ.
		assertEquals(0, nullePierwsze.compare(new BigDecimal("1.0"), BigDecimal.ONE));
	}

	@Test
	public void podzialNaCzesci() {
		assertArrayEquals(new String[] { "61", "1090", "1014", "0000", "0712", "1981", "2874" },
				StringUtils.split("61109010140000071219812874", new int[] { 2, 4, 4, 4, 4, 4, 4 }));
		// "61109" runs out inside the second length, so only two parts come back and the second
		// one is shorter.
		assertArrayEquals(new String[] { "61", "109" }, StringUtils.split("61109", new int[] { 2, 4, 4 }));
	}

	@Test
	public void laczeniePdf() throws Exception {
		List<ByteArrayOutputStream> pdfy = Arrays.asList(pdf("A"), pdf("B"));
		for (boolean numeruj : new boolean[] { false, true }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ReportUtils.concatPDFs(pdfy, out, numeruj);
			// Page numbers are drawn over existing pages, so both modes must still give exactly
			// one page per input.
			assertEquals(2, new PdfReader(out.toByteArray()).getNumberOfPages());
		}
	}

	/**
	 * PdfWriter is bound to the document before open; close finishes the PDF into the returned
	 * buffer.
	 */
	private static ByteArrayOutputStream pdf(String tekst) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, out);
		document.open();
		document.add(new Paragraph(tekst));
		document.close();
		return out;
	}
}

/*
 * Loads non-working dates from a Spring resource once, at construction, and keeps them in the
 * shared set used by each later check. czyWolny treats Saturday, Sunday and any loaded date as a
 * day off, and czyPracujacy is its negation. pierwszyPracujacy walks forward from a date until
 * czyPracujacy accepts it.
 */
package pl.ixranix.wspolnota.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

public class DniWolneOdPracyUtils {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private Set<Integer> dniTygodniaWolneOdPracy;
	private Set<Date> dniWolneOdPracy;

	public Set<Integer> getDniTygodniaWolneOdPracy() {
		return dniTygodniaWolneOdPracy;
	}

	public void setDniTygodniaWolneOdPracy(Set<Integer> dniTygodniaWolneOdPracy) {
		this.dniTygodniaWolneOdPracy = dniTygodniaWolneOdPracy;
	}

	/**
	 * Each date is added as soon as it is parsed, so if a later line fails to read or parse, the
	 * dates already read stay in the set and the rest are dropped after a single warning.
	 */
	public DniWolneOdPracyUtils(Resource resource) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		dniWolneOdPracy = new HashSet<Date>();
		try (InputStream inputStream = resource.getInputStream()) {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader br = new BufferedReader(inputStreamReader);
			String line;
			// each line holds dates separated by semicolons
			while ((line = br.readLine()) != null) {
				for (String s : line.split(";")) {
					dniWolneOdPracy.add(df.parse(s));
				}
			}
		} catch (Exception e) {
			logger.warn("Nie udało się wczytać pliku określającego dni wolne od pracy.");
		}
	}

	public boolean czyWolny(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int dt = c.get(Calendar.DAY_OF_WEEK);
		if (dt ==  Calendar.SUNDAY || dt ==  Calendar.SATURDAY) return true;
		// Set lookup uses Date.equals, an exact millisecond match, so only a Date at local
		// midnight, as the yyyy-MM-dd parser produces, can match a loaded date.
		return dniWolneOdPracy.contains(d);
	}

	public boolean czyPracujacy(Date d) {
		return !czyWolny(d);
	}

	/**
	 * Returns a Date equal to d when d is already a working day, e.g. a Saturday leads to Monday
	 * unless Monday is loaded. Adding days keeps the time of day, so a non-midnight input never
	 * matches a loaded date.
	 */
	public Date pierwszyPracujacy(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		while (!czyPracujacy(c.getTime())) {
			c.add(Calendar.DATE, 1);
		}
		return c.getTime();
	}
}

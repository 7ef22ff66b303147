/*
 * Builds java.time formatters of two kinds: locale-driven ones from the default locale's short
 * date and medium time pattern, and fixed ISO-style or prefixed ones. Each localized factory
 * fetches the pattern, widens a two-letter year with fixYearPattern and shortens month, day and
 * hour with normalizePattern. It then adjusts seconds or fractions and builds a case-insensitive
 * formatter in the zone chosen by TimeUtils.toZoneId. Every call returns a new formatter.
 */
package t3.utils.time;

import java.time.ZoneId;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoField;
import java.util.Locale;

public abstract class DateFormats {
	
	/**
	 * Zone ids that fail to parse fall back to UTC inside toZoneId, so a bad id quietly yields UTC
	 * times.
	 */
	public static DateTimeFormatter createLocalizedFormatter(String tzId) {
		String pattern;
		
        pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, 
        		FormatStyle.MEDIUM, Chronology.ofLocale(Locale.getDefault()), Locale.getDefault());
        pattern = fixYearPattern(pattern);
		pattern = normalizePattern(pattern);
		
		return new DateTimeFormatterBuilder()
				.parseCaseInsensitive()
				.appendPattern(pattern)
				.toFormatter()
				.withZone(TimeUtils.toZoneId(tzId));
	}
	
	/**
	 * The time style is null, so the pattern holds only the date. The parse defaults set the
	 * missing hour, minute and second to zero, so parsed text resolves to midnight in the given
	 * zone.
	 */
	public static DateTimeFormatter createLocalizedDateFormatter(String tzId) {
		String pattern;
		
        pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, 
        		null, Chronology.ofLocale(Locale.getDefault()), Locale.getDefault());
        pattern = fixYearPattern(pattern);
		pattern = normalizePattern(pattern);

		return new DateTimeFormatterBuilder()
				.parseCaseInsensitive()
				.appendPattern(pattern)
				.parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
				.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
				.parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
				.toFormatter()
				.withZone(TimeUtils.toZoneId(tzId));
	}

	public static DateTimeFormatter createLocalizedMillisFormatter(String tzId) {
		String pattern;

		pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT,
				FormatStyle.MEDIUM, Chronology.ofLocale(Locale.getDefault()), Locale.getDefault());
		pattern = fixYearPattern(pattern);
		pattern = normalizePattern(pattern);
		// Adds milliseconds unless the pattern already has a fraction, and every "ss" is extended;
		// for example "d.M.yyyy H:mm:ss" becomes "d.M.yyyy H:mm:ss.SSS".
		if (!pattern.contains(".S"))
			pattern = pattern.replace("ss", "ss.SSS");

		return new DateTimeFormatterBuilder()
				.parseCaseInsensitive()
				.appendPattern(pattern)
				.toFormatter()
				.withZone(TimeUtils.toZoneId(tzId));
	}

	public static DateTimeFormatter createLocalizedNoSecondsFormatter(String tzId) {
		String pattern;

		pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT,
				FormatStyle.MEDIUM, Chronology.ofLocale(Locale.getDefault()), Locale.getDefault());
		pattern = fixYearPattern(pattern);
		pattern = normalizePattern(pattern);
		// The order matters: fractions go first, then any leftover S, then seconds with their
		// separator. For example, "H:mm:ss.SSS" becomes "H:mm:ssSS", then "H:mm:ss", then "H:mm".
		if (pattern.contains(".S"))
			pattern = pattern.replace(".S", "");
		if (pattern.contains("S"))
			pattern = pattern.replace("S", "");
		if (pattern.contains(":ss"))
			pattern = pattern.replace(":ss", "");
		if (pattern.contains(".ss"))
			pattern = pattern.replace(".ss", "");

		return new DateTimeFormatterBuilder()
				.parseCaseInsensitive()
				.appendPattern(pattern)
				.toFormatter()
				.withZone(TimeUtils.toZoneId(tzId));
	}

	/**
	 * Word boundaries keep "yyyy" intact and match only a standalone "yy"; for example "dd.MM.yy"
	 * becomes "dd.MM.yyyy".
	 */
	static String fixYearPattern(String pattern) {
        // If year is specified with 'yy' instead of 'yyyy', 
        // replace that with a 4 digit year format.
        return pattern.replaceAll("\\byy\\b", "yyyy");
	}
	
	/**
	 * Simplify pattern to make it shorter while preserving order of elements:
	 * Short month, day and hour should ALWAYS use a single character.
	 * Replace "MM" -> "M", "dd" -> "d", "HH" -> "H" in pattern.
	 * @param pattern Formatting pattern to simplify
	 */
	static String normalizePattern(String pattern) {
        // Word boundaries leave "MMM" and longer runs alone, so month names survive; for example
        // "dd.MM.yyyy HH:mm" becomes "d.M.yyyy H:mm".
        return pattern
				.replaceAll("\\bMM\\b", "M")
				.replaceAll("\\bdd\\b", "d")
        		.replaceAll("\\bHH\\b", "H");
	}

	public static DateTimeFormatter isoUtcMillisFormatter() {
		// Renders instants in UTC with a literal Z suffix rather than a computed offset.
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of("UTC"));
	}
	
	public static DateTimeFormatter isoUtcFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneId.of("UTC"));
	}

	public static DateTimeFormatter isoUtcLocalFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneId.of("UTC"));
	}

	public static DateTimeFormatter isoUtcLocalMillisFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneId.of("UTC"));
	}

	public static DateTimeFormatter isoOffsetMillisFormatter() {
		// These offset formatters carry no zone, so the value being formatted must supply its own
		// offset. Five Z letters print "+02:00", or "Z" for a zero offset; three print "+0200".
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
	}

	public static DateTimeFormatter isoOffsetMillisShortFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
	}

	public static DateTimeFormatter isoOffsetFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
	}

	public static DateTimeFormatter isoOffsetShortFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZZZ");
	}

	public static DateTimeFormatter isoDateFormatter() {
		// When a bare date is parsed, the time is filled with midnight so the result can resolve
		// to a UTC instant.
		return new DateTimeFormatterBuilder()
				.appendPattern("yyyy-MM-dd")
				.parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
				.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
				.parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
				.toFormatter()
				.withZone(ZoneId.of("UTC"));
	}
	
	public static DateTimeFormatter prefixedMillisFormatter(String prefix) {
		// The prefix is pasted into the pattern, so its letters act as pattern letters and any
		// literal text needs quotes. Hours are not zero-padded.
		return DateTimeFormatter.ofPattern(prefix + " H:mm:ss.SSS").withZone(ZoneId.of("UTC"));
	}
	
	public static DateTimeFormatter prefixedSecondsFormatter(String prefix) {
		return DateTimeFormatter.ofPattern(prefix + " H:mm:ss").withZone(ZoneId.of("UTC"));
	}
	
	public static DateTimeFormatter prefixedMinutesFormatter(String prefix) {
		return DateTimeFormatter.ofPattern(prefix + " H:mm").withZone(ZoneId.of("UTC"));
	}
	
	public static DateTimeFormatter isoDefaultFormatter() {
		// Changing isoOffsetFormatter also changes this default.
		return isoOffsetFormatter();
	}

}

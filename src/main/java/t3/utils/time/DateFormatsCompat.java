/*
 * Offers another set of java.time formatters built directly from the default locale's patterns,
 * without the shortening that DateFormats applies. The localized ones widen the year and, for
 * millis, add a fraction. They then apply the zone from TimeUtils.toZoneId, which falls back to
 * UTC on an invalid id.
 */
package t3.utils.time;

import java.time.ZoneId;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

/**
 * Collection of commonly used formatters using java.time classes.
 */
public abstract class DateFormatsCompat {
	
	public static DateTimeFormatter localizedDateTimeFormatter(String tzId) {
		String pattern;
		
        pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, 
        		FormatStyle.MEDIUM, Chronology.ofLocale(Locale.getDefault()), Locale.getDefault());
        // If year is specified with 'yy' instead of 'yyyy', 
        // replace that with a 4 digit year format.
  		if(!pattern.contains("yyyy"))
  			pattern = pattern.replace("yy", "yyyy");
		return DateTimeFormatter.ofPattern(pattern).withZone(TimeUtils.toZoneId(tzId));
	}
	
	public static DateTimeFormatter localizedDateFormatter(String tzId) {
		String pattern;
		
        pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, 
        		null, Chronology.ofLocale(Locale.getDefault()), Locale.getDefault());
        // The contains guard stops a "yyyy" pattern from growing to eight letters, and plain
        // replace widens every "yy" from left to right; for example "M/d/yy" becomes "M/d/yyyy".
        // Unlike DateFormats, no time defaults are set for parsing.
        if(!pattern.contains("yyyy"))
  			pattern = pattern.replace("yy", "yyyy");
		return DateTimeFormatter.ofPattern(pattern).withZone(TimeUtils.toZoneId(tzId));
	}

	public static DateTimeFormatter localizedMillisFormatter(String tzId) {
		String pattern;

		pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT,
				FormatStyle.MEDIUM, Chronology.ofLocale(Locale.getDefault()), Locale.getDefault());
		if(!pattern.contains("yyyy"))
			pattern = pattern.replace("yy", "yyyy");
		if (!pattern.contains(".S"))
			pattern = pattern.replace("ss", "ss.SSS");
		return DateTimeFormatter.ofPattern(pattern).withZone(TimeUtils.toZoneId(tzId));
	}

	public static DateTimeFormatter utcMillisFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of("UTC"));
	}
	
	public static DateTimeFormatter utcFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneId.of("UTC"));
	}

	public static DateTimeFormatter offsetMillisFormatter() {
		// A single Z prints the offset in the "+0000" form without a colon, and no zone is
		// attached.
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	}
	
	public static DateTimeFormatter offsetFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
	}
		
	public static DateTimeFormatter utcDateFormatter() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.of("UTC"));
	}
	
	public static DateTimeFormatter utcDisplayDateFormatter() {
		// The month abbreviation follows the default locale, as ofPattern does.
		return DateTimeFormatter.ofPattern("dd MMM yyyy").withZone(ZoneId.of("UTC"));
	}
	
}

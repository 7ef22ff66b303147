package t3.utils.time;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class TimeUtils {

	public static final String UTC_ID = "UTC";
	public static final String LOCAL_ZONE_ID = "Local Time Zone";
	
	public static ZonedDateTime toZonedDateTime(Instant instant, String zoneId) {
		// Never fails on a bad id: unknown ids fall back to UTC. A null zone id throws.
		ZoneId zid = toZoneId(zoneId);
		return ZonedDateTime.ofInstant(instant, zid);
	}

	/**
	 * Tries to make a ZoneID out of the given string
	 */
	static ZoneId toZoneId(String s) {
		// The two fixed labels are matched before parsing, since "Local Time Zone" is not a valid
		// zone id.
		if(s.equals(UTC_ID))
			return ZoneId.of(UTC_ID);
		if(s.equals(LOCAL_ZONE_ID))
			return ZoneId.systemDefault();
		
		try {
			return ZoneId.of(s);
		} catch (DateTimeException e) {
			// Zone ID isn't valid. Use UTC as fallback.
			return ZoneId.of(UTC_ID);
		}
	}
	
	/**
	 * Worked example:
	 *  <ul>
	 *  <li>Duration input: 3712345ms</li>
	 *  <li>hours = 3712345 / 3600000 = 1</li>
	 *  <li>minutes = 3712345 % 3600000 / 60000 = 1</li>
	 *  <li>seconds = 3712345 % 60000 / 1000 = 52</li>
	 *  <li>milliseconds = 3712345 % 1000 = 345</li>
	 *  <li>pieces = ["1 hour", "1 minute", "52 seconds", "345 milliseconds"]</li>
	 *  <li>longPart = "1 hour, 1 minute, 52 seconds"</li>
	 *  <li>shortPart = "345 milliseconds"</li>
	 *  <li>output = "1 hour, 1 minute, 52 seconds and 345 milliseconds"</li>
	 * </ul>
	 * @param duration a Duration object
	 * @return Formatted duration string
	 */
	public static String formatDuration(Duration duration) {
		// Negative durations would yield negative parts and odd labels, so they are rejected.
		if(duration.isNegative()) {
			throw new IllegalArgumentException("Duration can't be negative: " + duration.toString());
		}
		
		String output, longPart, shortPart;
		final long millisIn1Second = 1000;
		final long millisIn1Minute = 60 * millisIn1Second;
		final long millisIn1Hour = 60 * millisIn1Minute;
		// Sub-millisecond precision is dropped; days are folded into hours, e.g. 2 days gives "48
		// hours".
		long milliseconds = duration.toMillis();

		long hours = milliseconds / millisIn1Hour;
		milliseconds = milliseconds % millisIn1Hour;
		long minutes = milliseconds / millisIn1Minute;
		milliseconds = milliseconds % millisIn1Minute;
		long seconds = milliseconds / millisIn1Second;
		milliseconds = milliseconds % millisIn1Second;
		
		List<String> pieces = new ArrayList<>();
		
		// Once a larger unit is shown, every smaller one follows even if zero, e.g. 3600000ms
		// gives "1 hour, 0 minutes, 0 seconds and 0 milliseconds".
		if(hours > 0 || !pieces.isEmpty()) {
			pieces.add(hours + (hours == 1 ? " hour" : " hours"));
		}
		if(minutes > 0 || !pieces.isEmpty()) {
			pieces.add(minutes + (minutes == 1 ? " minute" : " minutes"));
		}
		if(seconds > 0 || !pieces.isEmpty()) {
			pieces.add(seconds + (seconds == 1 ? " second" : " seconds"));
		}
		// Milliseconds always appear, so a zero duration gives "0 milliseconds".
		pieces.add(milliseconds + (milliseconds == 1 ? " millisecond" : " milliseconds"));

		// A single piece is printed alone without " and ".
		if(pieces.size() == 1)
			longPart = null;
		else
			longPart = StringUtils.join(pieces.subList(0, pieces.size() - 1), ", ");
		shortPart = pieces.get(pieces.size() - 1);
		
		if(longPart == null)
			output = shortPart;
		else
			output = longPart + " and " + shortPart;
		
		return output;
	}
}

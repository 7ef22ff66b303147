/*
 * Describes a repeating schedule with four textual patterns: day of month, day of week, hour and
 * minute. Each pattern is parsed into its own SchedulePattern subtype. isDue fires when either day
 * pattern matches and both the hour and minute patterns match. getSummary turns the raw pattern
 * strings into a short readable phrase. toMap and fromMap store the four pattern strings, and
 * equality compares the four pattern objects.
 */
package app.task;

import com.google.common.collect.ImmutableMap;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

public class RecurringSchedule extends Schedule {
	
	private final SchedulePattern dayOfMonth;
	private final SchedulePattern dayOfWeek;
	private final SchedulePattern hour;
	private final SchedulePattern minute;

	
	public RecurringSchedule(String dayOfMonth, String dayOfWeek, String hour, String minute) {
		this.dayOfMonth = new DayOfMonthPattern(dayOfMonth);
		this.dayOfWeek = new DayOfWeekPattern(dayOfWeek);
		this.hour = new HourPattern(hour);
		this.minute = new MinutePattern(minute);
	}


	public SchedulePattern getDayOfMonth() {
		return dayOfMonth;
	}

	
	public SchedulePattern getDayOfWeek() {
		return dayOfWeek;
	}
	

	public SchedulePattern getHour() {
		return hour;
	}
	

	public SchedulePattern getMinute() {
		return minute;
	}

	
	/**
	 * Used as the display type name; the value written under "type" in toMap is TYPE instead.
	 */
	public static String typeName() {
		return "every";
	}
	
	
	@Override
	public String getTypeName() {
		return RecurringSchedule.typeName();
	}

	
	@Override
	public String getSummary() {
		String dayDescription;
		
		// A "*" day-of-month pattern is summarised as "day", and the day-of-week pattern is then
		// left out of the text.
		if (dayOfMonth.getPattern().equals("*")) {
			dayDescription = "day";
		} else {
			
			String dayOfMonthText = dayOfMonth.getPattern();
			// Splits the weekday pattern on commas and maps "1".."7" to Mon..Sun; tokens not in
			// DAY_NAMES, such as ranges or "*", are dropped. With day of month "1", day of week
			// "6,7", hour "8" and minute "30", the result is "1 each month, Sat,Sun at 8:30".
			String dayOfWeekText = Arrays.stream(dayOfWeek.getPattern().split(","))
										.filter(d -> DAY_NAMES.containsKey(d))
										.map(d -> DAY_NAMES.get(d))
										.collect(Collectors.joining(","));
			
			if (!dayOfMonthText.isEmpty() && !dayOfWeekText.isEmpty()) {
				dayDescription = String.format("%s each month, %s", dayOfMonthText.toLowerCase(), dayOfWeekText);
			} else if (!dayOfMonthText.isEmpty()) {
				dayDescription = String.format("%s each month", dayOfMonthText.toLowerCase());
			} else if (!dayOfWeekText.isEmpty()) {
				dayDescription = dayOfWeekText;
			} else {
				// Both day texts empty means nothing readable is left, so the whole summary is
				// empty, not just its day part.
				return "";
			}
		}
		
		// Hour and minute are printed as raw pattern text without padding, so "8" and "5" give
		// "8:5".
		String timeDescription = String.format("%s:%s", getHour().getPattern(), getMinute().getPattern());
		
		return String.format("%s at %s", dayDescription, timeDescription);
	}

	
	private static Map<String, String> DAY_NAMES = new ImmutableMap.Builder<String, String>()
		.put("1", "Mon")
		.put("2", "Tue")
		.put("3", "Wed")
		.put("4", "Thu")
		.put("5", "Fri")
		.put("6", "Sat")
		.put("7", "Sun")
		.build();
	public static final String TYPE = "recurring";

	
	@Override
	public boolean isDue(LocalDateTime when) {
		// The day patterns are joined with OR, so a time counts if it fits either the day-of-month
		// or the day-of-week pattern. Hour and minute must both match.
		return (dayOfMonth.matches(when) || dayOfWeek.matches(when)) && hour.matches(when) && minute.matches(when); 
	}

	
	@Override
	public Map toMap() {
		Map map = new HashMap();
		map.put("type", RecurringSchedule.TYPE);
		map.put("dayOfMonth", dayOfMonth.getPattern());
		map.put("dayOfWeek", dayOfWeek.getPattern());
		map.put("hour", hour.getPattern());
		map.put("minute", minute.getPattern());
		return map;
	}

	
	public static RecurringSchedule fromMap(Map map) {
		try {
			// A non-string value fails the cast, and anything the pattern constructors throw is
			// caught too. Either way the error is logged and null is returned.
			return new RecurringSchedule(
				(String) map.get("dayOfMonth"), 
				(String) map.get("dayOfWeek"), 
				(String) map.get("hour"), 
				(String) map.get("minute")
			);			
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RecurringSchedule other = (RecurringSchedule) obj;
		// Equality and hashCode both rely on the four SchedulePattern objects.
		return dayOfMonth.equals(other.dayOfMonth) && dayOfWeek.equals(other.dayOfWeek)
				&& hour.equals(other.hour) && minute.equals(other.minute);
	}

	
	@Override
	public int hashCode() {
		return Objects.hash(dayOfMonth, dayOfWeek, hour, minute);
	}
}

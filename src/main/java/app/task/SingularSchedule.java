/*
 * Describes a one-time schedule fixed to a single calendar minute, given as five integer fields.
 * isDue compares all five fields against the given time, ignoring seconds, so the task is due only
 * during that one minute. toMap and fromMap store the fields as integers under a "type" of TYPE.
 * Equality and hashCode cover all five fields.
 */
package app.task;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.pmw.tinylog.Logger;

public class SingularSchedule extends Schedule {

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	
	public SingularSchedule(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}
	
	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}
	
	/**
	 * The display name; the value stored under "type" is TYPE.
	 */
	public static String typeName() {
		return "once";
	}
	
	@Override
	public String getTypeName() {
		return SingularSchedule.typeName();
	}

	@Override
	public String getSummary() {
		// Prints day.month.year with zero padding, so hour 9 and minute 7 appear as "09:07".
		return String.format("%02d.%02d.%04d at %02d:%02d", day, month, year, hour, minute);
	}

	public static final String TYPE = "singular";
	
	@Override
	public boolean isDue(LocalDateTime when) {
		// Exact equality on every field, seconds ignored, so a check made in any other minute
		// returns false.
		return (year == when.getYear() && month == when.getMonthValue() && day == when.getDayOfMonth() && hour == when.getHour() && minute == when.getMinute());
	}
	
	
	@Override
	public Map toMap() {
		Map map = new HashMap();
		map.put("type", TYPE);
		map.put("year", year);
		map.put("month", month);
		map.put("day", day);
		map.put("hour", hour);
		map.put("minute", minute);
		return map;
	}

	
	public static SingularSchedule fromMap(Map map) {
		try {
			// A missing key makes the Integer unboxing throw, and a non-Integer value makes the
			// cast throw. Both are caught, logged and returned as null.
			return new SingularSchedule((Integer) map.get("year"), (Integer) map.get("month"), (Integer) map.get("day"), (Integer) map.get("hour"), (Integer) map.get("minute"));		
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
	
	
	public LocalDateTime toLocalDateTime() {
		// LocalDateTime.of throws DateTimeException when the fields do not form a valid date and
		// time, for example month 13.
		return LocalDateTime.of(year, month, day, hour, minute);
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SingularSchedule other = (SingularSchedule) obj;
		return year == other.year && month == other.month
				&& day == other.day && hour == other.hour && minute == other.minute;
	}

	
	@Override
	public int hashCode() {
		return Objects.hash(year, month, day, hour, minute);
	}
}

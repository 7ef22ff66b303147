/*
 * Matches the hour of the day, 0 to 23, and supports steps counted from a base hour.
 */
package app.task;

import java.time.LocalDateTime;
import java.util.function.Predicate;

public class HourPattern extends SchedulePattern {

    public HourPattern(String pattern) {
        super(pattern);
    }

    @Override
    public Predicate<LocalDateTime> createIntervalPredicate(String group1, String group3) {
        int baseNum = group1 == null ? 0 : parseHour(group1);
        int interval = Integer.valueOf(group3);

        return (time) -> (24 + extractValue(time) - baseNum) % 24 % interval == 0;
    }

    @Override
    protected int extractValue(LocalDateTime time) {
        return time.getHour();
    }

    @Override
    protected int parseValue(LocalDateTime time, String str) {
        return parseHour(str);
    }

    private int parseHour(String str) {
        int result;

        try {
            result = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid hour: \"" + str + "\"");
        }

        if (result < 0 || result > 23) {
            throw new IllegalArgumentException("invalid hour: \"" + str + "\"");
        }

        return result;
    }
}

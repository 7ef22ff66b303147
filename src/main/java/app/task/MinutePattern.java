/*
 * Matches the minute of the hour, 0 to 59, and supports steps counted from a base minute.
 */
package app.task;

import java.time.LocalDateTime;
import java.util.function.Predicate;

public class MinutePattern extends SchedulePattern {

    public MinutePattern(String pattern) {
        super(pattern);
    }

    @Override
    public Predicate<LocalDateTime> createIntervalPredicate(String group1, String group3) {
        int baseNum = group1 == null ? 0 : parseMinute(group1);
        int interval = Integer.valueOf(group3);

        return (time) -> (60 + extractValue(time) - baseNum) % 60 % interval == 0;
    }

    @Override
    protected int extractValue(LocalDateTime time) {
        return time.getMinute();
    }

    @Override
    protected int parseValue(LocalDateTime time, String str) {
        return parseMinute(str);
    }

    private int parseMinute(String str) {
        int result;

        try {
            result = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid minute: \"" + str + "\"");
        }

        if (result < 0 || result > 59) {
            throw new IllegalArgumentException("invalid minute: \"" + str + "\"");
        }

        return result;
    }
}

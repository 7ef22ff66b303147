/*
 * Matches the ISO day of the week, 1 for Monday through 7 for Sunday, against a schedule pattern;
 * only numbers are accepted and steps are not supported.
 */
package app.task;

import java.time.LocalDateTime;

public class DayOfWeekPattern extends SchedulePattern {

    public DayOfWeekPattern(String pattern) {
        super(pattern);
    }

    @Override
    protected int extractValue(LocalDateTime time) {
        return time.getDayOfWeek().getValue();
    }

    @Override
    protected int parseValue(LocalDateTime time, String str) {
        int result;

        try {
            result = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid day: \"" + str + "\"");
        }

        // Names such as "Mon" already fail the number parse above; only 1 to 7 pass this check.
        if (result <= 0 || result > 7) {
            throw new IllegalArgumentException("invalid day: \"" + str + "\"");
        }

        return result;
    }
}

/*
 * Matches the day of the month against a schedule pattern and accepts the word "Last" for the
 * final day of whichever month is being tested.
 */
package app.task;

import java.time.LocalDateTime;
import java.time.YearMonth;

public class DayOfMonthPattern extends SchedulePattern {

    public DayOfMonthPattern(String pattern) {
        super(pattern);
    }

    @Override
    protected int extractValue(LocalDateTime time) {
        return time.getDayOfMonth();
    }

    @Override
    protected int parseValue(LocalDateTime time, String str) {
        // determine range at runtime to skip non-existing days (Feb, 30. April, 31)
        int days = YearMonth.of(time.getYear(), time.getMonth().getValue()).lengthOfMonth();
        int result;

        if (str.equals("Last")) {
            // For example, tested in February 2024, "Last" gives 29; tested in April, it gives 30.
            return days;
        } else {
            try {
                result = Integer.valueOf(str);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("invalid day: \"" + str + "\"");
            }

            // Values outside 1 to 31 are rejected. A valid day that this month lacks, such as 31
            // in April, returns -1, which no extracted day equals, so that day never matches.
            if (result <= 0 || result > 31) {
                throw new IllegalArgumentException("invalid day: \"" + str + "\"");
            } else if (result > days) {
                return -1;
            } else {
                return result;
            }
        }
    }
}

/*
 * Turns a cron-like text pattern for one time field into predicates over LocalDateTime. The
 * constructor checks the whole text, splits it on commas and builds one predicate per item from an
 * optional value or range and an optional step, evaluating each once. matches succeeds if any
 * item's predicate holds. Subclasses decide which field is read, how text values are parsed and
 * whether steps are allowed.
 */
package app.task;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SchedulePattern {

    private final String pattern;
    /**
     * One predicate per comma-separated item, in pattern order.
     */
    private final List<Predicate<LocalDateTime>> predicates;

    /**
     * Accepts a comma list of items; each is a word, a word-word range or *, optionally followed
     * by / and a step from 1 to 99.
     */
    private static Pattern VALID_PATTERN = Pattern.compile("^([A-Za-z0-9]+(\\-[A-Za-z0-9]+)?|\\*)(/[1-9][0-9]?)?(,([A-Za-z0-9]+(\\-[A-Za-z0-9]+)?|\\*)(/[1-9][0-9]?)?)*$");
    private static Pattern RANGE_PATTERN = Pattern.compile("^((?<from>[A-Za-z0-9]+)(\\-(?<to>[A-Za-z0-9]+))?|\\*)(/(?<interval>[1-9][0-9]?))?$");

    protected SchedulePattern(String pattern) {
        this.predicates = new ArrayList<>();
        this.pattern = pattern;
        // An empty pattern builds no predicates, so matches returns false for every time.
        if (pattern.isEmpty()) {
            return;
        }

        if (!VALID_PATTERN.matcher(pattern).matches()) {
            throw new IllegalArgumentException("invalid pattern: \"" + pattern + "\"");
        }

        String[] ranges = pattern.split(",");

        for (String range : ranges) {
            // parseRange() can produce IllegalArgumentException for invalid values
            Predicate<LocalDateTime> predicate = parseRange(range);

            // evaluate once so that invalid values are rejected right away
            predicate.test(LocalDateTime.now());

            predicates.add(predicate);
        }
    }

    public String getPattern() {
        return pattern;
    }

    private Predicate<LocalDateTime> parseRange(String range) {
        Matcher matcher = RANGE_PATTERN.matcher(range);

        if (!matcher.matches()) {
            throw new IllegalArgumentException("invalid range: \"" + range + "\"");
        }

        String group1 = matcher.group("from");
        String group2 = matcher.group("to");
        String group3 = matcher.group("interval");

        Predicate<LocalDateTime> firstPredicate;
        // The * form has no from value, so any time passes this part.
        if (group1 == null) {
            firstPredicate = time -> true;
        } else {
            firstPredicate = createRangePredicate(group1, group2);
        }

        Predicate<LocalDateTime> secondPredicate;
        if (group3 == null) {
            secondPredicate = time -> true;
        } else {
            // Only the from value is passed as the step base; for * it is null, which the hour and
            // minute patterns treat as zero.
            secondPredicate = createIntervalPredicate(group1, group3);
        }

        return time -> firstPredicate.test(time) && secondPredicate.test(time);
    }

    protected Predicate<LocalDateTime> createRangePredicate(String group1, String group2) {
        if (group2 == null) {
            // Values are parsed on each test rather than once, so parsing can depend on the tested
            // time, as the month length does for "Last".
            return (time) -> extractValue(time) == parseValue(time, group1);
        } else {
            return (time) -> {
                int value = extractValue(time);
                int from = parseValue(time, group1);
                int to = parseValue(time, group2);

                // A range whose start is after its end wraps around; for hours, "22-2" matches 22,
                // 23, 0, 1 and 2.
                if (from <= to) {
                    return from <= value && value <= to;
                } else {
                    return from <= value || value <= to;
                }
            };
        }
    }

    protected Predicate<LocalDateTime> createIntervalPredicate(String group1, String group3) {
        // Fields without step support, such as day of month and day of week, fail here while the
        // pattern is being constructed.
        throw new IllegalArgumentException("interval is not supported");
    }

    /**
     * Extracts the value from the time instance that is compared against
     * the parsed pattern values.
     */
    protected abstract int extractValue(LocalDateTime time);

    /**
     * Parses a string value of a single parsed pattern group corresponding to individual time widget.
     *
     * @throws IllegalArgumentException if parsing is not possible
     */
    protected abstract int parseValue(LocalDateTime time, String value);

    /**
     * Returns true if given time matches the calendar pattern.
     */
    public boolean matches(LocalDateTime time) {
        return predicates.stream().anyMatch(predicate -> predicate.test(time));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Patterns are equal only with the same class and the same text, so an hour pattern and a
        // minute pattern with equal text differ.
        if (o == null || getClass() != o.getClass()) return false;
        SchedulePattern that = (SchedulePattern) o;
        return pattern.equals(that.pattern);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pattern);
    }
}

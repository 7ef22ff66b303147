/*
 * Turns the arguments of the date functions into date literals. parseDate and parseIsoDate first
 * check that the arguments are constants, then pass them to parseArgs. With no argument, parseArgs
 * returns the current time; with one string literal, it hands the text to parseString. parseString
 * tries each format in order and keeps the first one that consumes the whole string. parseIsoDate
 * tries only the two millisecond patterns, one with a zone offset and one without, while parseDate
 * tries the longer list.
 */
package t3.utils.query.expression;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class DateValue extends Literal {
    /**
     * Shared by the ISO parser, by the general list and by toString, which prints every DateValue
     * through this pattern.
     */
    public static final SimpleDateFormat DATE_TIME_ZONE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /**
     * Tried in array order, and the first full match wins, so a pattern listed earlier takes
     * precedence over a later one that would also match; the first entry uses the default locale
     * pattern.
     */
    public static final DateFormat [] DATE_FORMATS = {
            new SimpleDateFormat(), // let the locale machinery do its thing

            // LocalDate

            new SimpleDateFormat("yyyy-MM-dd"),
            new SimpleDateFormat("yyyyMMdd"),

            // LocalDateTime

            // ISO 8601 standard
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm"),

            // ISO 8601 standard + milliseconds then time-zone
            DATE_TIME_ZONE_FORMAT,
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSz"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSX"),

            // ISO 8601 standard + milliseconds without time-zone
            DATE_TIME_FORMAT,
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"),

            // ISO norms
            new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSZ"),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSz"),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSX"),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS"),

            new SimpleDateFormat("yyyyMMdd'T'HHmmss"),
            new SimpleDateFormat("yyyyMMdd'T'HHmm")
    };

    public static Expression parseIsoDate(ExpressionList args) {
        FunctionRegistry.validateArguments(args);

        return parseArgs(args, DATE_TIME_ZONE_FORMAT, DATE_TIME_FORMAT);
    }

    public static Expression parseDate(ExpressionList args) {
        FunctionRegistry.validateArguments(args);

        return parseArgs(args, DATE_FORMATS);
    }

    /**
     * A failed parse returns null instead of throwing; the constructor rejects that null, and the
     * empty catch moves on to the next format.
     */
    public static DateValue parseString(String dateString, DateFormat... formats) {
        for (DateFormat format : formats) {
            try {
                ParsePosition parsePosition = new ParsePosition(0);
                DateValue value = new DateValue(format.parse(dateString, parsePosition));

                // Only a match that consumed every character counts: "yyyy-MM-dd" reads
                // "2020-01-01T10:00" only up to index 10 of 16, so that format is skipped.
                if (parsePosition.getIndex() == dateString.length()) {
                    return value;
                }
            } catch (Exception x) {}
        }

        // Reached when no format matched the whole string, which includes the case of an empty
        // format list.
        throw new RuntimeException("Invalid date/time string format: \"" + dateString + "\"");
    }

    /**
     * No arguments yields the current time, more than one throws, and a single argument must be a
     * StringLiteral, whose value is parsed as text.
     */
    public static DateValue parseArgs(ExpressionList args, DateFormat... formats) {
        if (args.isEmpty()) {
            return new DateValue(new Date());
        } else if (args.size() > 1) {
            throw new IllegalArgumentException("Invalid arguments: zero or one expected");
        }

        Expression arg0 = args.get(0);

        if (arg0 instanceof StringLiteral) {
            return parseString(arg0.getValue().toString(), formats);
        }

        throw new IllegalArgumentException("invalid argument (should be a literal string)");
    }

    /**
     * Refusing null here is what lets parseString treat a null parse result as a failure and try
     * the next format.
     */
    public DateValue(Date value) {
        super(Objects.requireNonNull(value));
    }

    @Override
    public String toString() {
        return String.format("%s (DATE)", DATE_TIME_ZONE_FORMAT.format((Date)getValue()));
    }
}

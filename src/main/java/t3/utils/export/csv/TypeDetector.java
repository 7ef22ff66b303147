/*
 * Guesses the value type of a CSV column from its string cells, converts single cells to typed
 * values, and offers helpers for dotted column names and error messages. detectType runs its
 * checks in a fixed order, numbers through NumberNormalizer, then ObjectId, boolean and the date
 * families, and returns the first that accepts every non-empty cell, else STRING. parseValue
 * converts one cell by the ConversionType's field type and, for dates, the formatter list picked
 * from its hint; any failure gives the text back as STRING. The static formatter lists are built
 * once at class load, unmodifiable, and shared by detection and parsing.
 */
package t3.utils.export.csv;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import app.utils.NumberNormalizer;
import app.utils.document.FieldType;
import app.utils.export.formatoptions.CsvOptions.EmptyFieldImportStrategy;
import app.utils.export.ConversionType;
import app.utils.export.DateFormatHint;
import t3.utils.time.DateFormats;

public class TypeDetector {
    /**
     * Built once, in declaration order, when the class loads; each list is unmodifiable and read
     * by both detectType and parseValue.
     */
    private static final List<DateTimeFormatter> isoFormatters = createIsoFormatters();
    private static final List<DateTimeFormatter> localeFormatters = createLocaleFormatters("UTC");
    /**
     * Each pattern list holds four formatters per delimiter, twelve in all, for one order of
     * month, day and four-digit year.
     */
    private static final List<DateTimeFormatter> monthDayYearFormatters = createPatternFormatters("M", "d", "yyyy", '-', '/', '.');
    private static final List<DateTimeFormatter> dayMonthYearFormatters = createPatternFormatters("d", "M", "yyyy", '-', '/', '.');
    private static final List<DateTimeFormatter> yearMonthDayFormatters = createPatternFormatters("yyyy", "M", "d", '-', '/', '.');
    private static final List<DateTimeFormatter> monthYearDayFormatters = createPatternFormatters("M", "yyyy", "d", '-', '/', '.');
    private static final List<DateTimeFormatter> dayYearMonthFormatters = createPatternFormatters("d", "yyyy", "M", '-', '/', '.');
    private static final List<DateTimeFormatter> yearDayMonthFormatters = createPatternFormatters("yyyy", "d", "M", '-', '/', '.');

    /**
     * The Instant query runs inside parse, so text that fits the pattern but cannot form an
     * Instant is also raised as DateTimeParseException and turns into null.
     */
    private static Instant parseInstant(String text, DateTimeFormatter formatter) {
        try {
            return formatter.parse(text, Instant::from);
        } catch (DateTimeParseException ex) {
            return null;
        }
    }

    /**
     * Tries formatters in list order and returns the first success, or null when none parses or
     * the list is empty.
     */
    private static Instant parseWithAny(String text, List<DateTimeFormatter> formatters) {
        for (DateTimeFormatter formatter : formatters) {
            Instant date = parseInstant(text, formatter);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static boolean matchesAny(String text, List<DateTimeFormatter> formatters) {
        return parseWithAny(text, formatters) != null;
    }

    /**
     * Empty cells are skipped, one non-matching cell fails the whole column, and at least one cell
     * must match; an empty cell plus one parsable date passes, while all-empty input returns
     * false.
     */
    private static boolean allMatch(String[] inputs, List<DateTimeFormatter> formatters) {
        int counter = 0;
        try {
            for (int i = 0; i < inputs.length; i++) {
                if (!inputs[i].isEmpty()) {
                    if (matchesAny(inputs[i], formatters)) {
                        counter++;
                    } else {
                        return false;
                    }
                }
            }
            return counter > 0;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Number detection is left to NumberNormalizer; an empty result lets detectType go on to the
     * other checks.
     */
    private static Optional<FieldType> findExplicitType(String[] inputs) {
        return NumberNormalizer.detectNumberType(inputs).map(NumberNormalizer::toFieldType);
    }

    /**
     * The ObjectId constructor is the check itself, so any value it rejects with
     * IllegalArgumentException fails the column; empty cells are skipped and at least one must be
     * present.
     */
    private static boolean allObjectIds(String[] inputs) {
        int counter = 0;
        for (int i = 0; i < inputs.length; i++) {
            if (!inputs[i].isEmpty()) {
                try {
                    new ObjectId(inputs[i]);
                    counter++;
                } catch (IllegalArgumentException ex) {
                    return false;
                }
            }
        }
        return counter > 0;
    }

    /**
     * Accepts true and false in any letter case, such as TRUE or False, and nothing else, so yes
     * or 1 fails the column.
     */
    private static boolean allBooleans(String[] inputs) {
        int counter = 0;
        for (int i = 0; i < inputs.length; i++) {
            if (!inputs[i].isEmpty()) {
                if (!(inputs[i].toLowerCase().equals("false") || inputs[i].toLowerCase().equals("true"))) {
                    return false;
                }
                counter++;
            }
        }
        return counter > 0;
    }

    /**
     * The order of checks settles overlapping cases: numbers come first, and among date families
     * the first that accepts every non-empty cell wins, so a column fitting both month-day-year
     * and day-month-year, and no earlier family, is reported as DATE_MDY.
     */
    public static ConversionType detectType(String[] inputs) {
        Optional<FieldType> explicitType = findExplicitType(inputs);
        if (explicitType.isPresent()) {
            return ConversionType.valueOf(explicitType.get());
        }
        if (allObjectIds(inputs)) {
            return ConversionType.OBJECTID;
        }
        if (allBooleans(inputs)) {
            return ConversionType.BOOLEAN;
        }
        if (allMatch(inputs, isoFormatters)) {
            return ConversionType.DATE_ISO;
        }

        if (allMatch(inputs, localeFormatters)) {
            return ConversionType.DATE_LOCALE;
        }
        if (allMatch(inputs, monthDayYearFormatters)) {
            return ConversionType.DATE_MDY;
        }
        if (allMatch(inputs, dayMonthYearFormatters)) {
            return ConversionType.DATE_DMY;
        }
        if (allMatch(inputs, yearMonthDayFormatters)) {
            return ConversionType.DATE_YMD;
        }
        if (allMatch(inputs, monthYearDayFormatters)) {
            return ConversionType.DATE_MYD;
        }
        if (allMatch(inputs, dayYearMonthFormatters)) {
            return ConversionType.DATE_DYM;
        }
        if (allMatch(inputs, yearDayMonthFormatters)) {
            return ConversionType.DATE_YDM;
        }
        return ConversionType.STRING;
    }

    private static List<DateTimeFormatter> createIsoFormatters() {
        List<DateTimeFormatter> formatters = new ArrayList<>();
        formatters.add(DateFormats.isoUtcMillisFormatter());
        formatters.add(DateFormats.isoUtcFormatter());
        formatters.add(DateFormats.isoUtcLocalFormatter());
        formatters.add(DateFormats.isoUtcLocalMillisFormatter());
        formatters.add(DateFormats.isoOffsetMillisFormatter());
        formatters.add(DateFormats.isoOffsetMillisShortFormatter());
        formatters.add(DateFormats.isoOffsetFormatter());
        formatters.add(DateFormats.isoOffsetShortFormatter());
        formatters.add(DateFormats.isoDateFormatter());
        return Collections.unmodifiableList(formatters);
    }

    /**
     * For each delimiter builds the pattern a, delimiter, b, delimiter, c, e.g. M, d, yyyy with
     * '/' gives M/d/yyyy, then adds three prefixed formatters from DateFormats and one date-only
     * formatter.
     */
    private static List<DateTimeFormatter> createPatternFormatters(String a, String b, String c, char... delimiters) {
        List<DateTimeFormatter> formatters = new ArrayList<>();
        for (char delimiter : delimiters) {
            String fullFormat = a + delimiter + b + delimiter + c;
            formatters.add(DateFormats.prefixedMillisFormatter(fullFormat));
            formatters.add(DateFormats.prefixedSecondsFormatter(fullFormat));
            formatters.add(DateFormats.prefixedMinutesFormatter(fullFormat));
            // The date-only variant defaults the time to midnight and attaches UTC, so
            // Instant::from can resolve a bare date such as 3/14/2021 to the start of that day in
            // UTC.
            formatters.add(new DateTimeFormatterBuilder().appendPattern(fullFormat)
                .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                .toFormatter().withZone(ZoneId.of("UTC")));
        }
        return Collections.unmodifiableList(formatters);
    }

    /**
     * Called once with UTC for localeFormatters; the list order decides which formatter gets the
     * first try.
     */
    private static List<DateTimeFormatter> createLocaleFormatters(String timeZone) {
        List<DateTimeFormatter> formatters = new ArrayList<>();
        formatters.add(DateFormats.createLocalizedMillisFormatter(timeZone));
        formatters.add(DateFormats.createLocalizedFormatter(timeZone));
        formatters.add(DateFormats.createLocalizedNoSecondsFormatter(timeZone));
        formatters.add(DateFormats.createLocalizedDateFormatter(timeZone));
        return Collections.unmodifiableList(formatters);
    }

    /**
     * Never throws: any exception, including from a null type, returns the original text as
     * STRING; e.g. NUMBER_INT with 3.5 fails Integer.parseInt and comes back as (STRING, 3.5).
     */
    public static Pair<FieldType, Object> parseValue(ConversionType type, String text) {
        try {
            FieldType fieldType = type.type;
            if (fieldType == FieldType.NUMBER) {
                return new Pair<>(FieldType.NUMBER, Double.parseDouble(text));
            } else if (fieldType == FieldType.NUMBER_INT) {
                return new Pair<>(FieldType.NUMBER_INT, Integer.parseInt(text));
            } else if (fieldType == FieldType.NUMBER_LONG) {
                return new Pair<>(FieldType.NUMBER_LONG, Long.parseLong(text));
            } else if (fieldType == FieldType.NUMBER_DECIMAL) {
                return new Pair<>(FieldType.NUMBER_DECIMAL, Decimal128.parse(text));
            } else if (fieldType == FieldType.BOOLEAN) {
                // parseBoolean cannot fail: only true in any case gives true, so yes becomes
                // false.
                return new Pair<>(FieldType.BOOLEAN, Boolean.parseBoolean(text));
            } else if (fieldType == FieldType.DATE) {
                // A hint with no formatter list yields an empty list, so the value falls back to
                // STRING.
                Instant date = parseWithAny(text, formattersFor(type.hint));
                if (date == null) {
                    return new Pair<>(FieldType.STRING, text);
                }
                return new Pair<>(FieldType.DATE, Date.from(date));
            } else if (fieldType == FieldType.OBJECT_ID) {
                return new Pair<>(FieldType.OBJECT_ID, new ObjectId(text));
            } else {
                return new Pair<>(FieldType.STRING, text);
            }
        } catch (Exception ex) {
            return new Pair<>(FieldType.STRING, text);
        }
    }

    /**
     * Empty text is handed to the strategy, which decides whether any pair results; non-empty text
     * is always converted and wrapped.
     */
    public static Optional<Pair<FieldType, Object>> parseValueOrEmpty(ConversionType type, String text, EmptyFieldImportStrategy emptyStrategy) {
        if (text.isEmpty()) {
            return emptyStrategy.makePair();
        } else {
            return Optional.of(parseValue(type, text));
        }
    }

    /**
     * A null or unlisted hint gets an empty list, which no text can match.
     */
    private static List<DateTimeFormatter> formattersFor(DateFormatHint type) {
        if (DateFormatHint.DATE_ISO.equals(type)) {
            return isoFormatters;
        } else if (DateFormatHint.DATE_MDY.equals(type)) {
            return monthDayYearFormatters;
        } else if (DateFormatHint.DATE_DMY.equals(type)) {
            return dayMonthYearFormatters;
        } else if (DateFormatHint.DATE_YMD.equals(type)) {
            return yearMonthDayFormatters;
        } else if (DateFormatHint.DATE_MYD.equals(type)) {
            return monthYearDayFormatters;
        } else if (DateFormatHint.DATE_DYM.equals(type)) {
            return dayYearMonthFormatters;
        } else if (DateFormatHint.DATE_YDM.equals(type)) {
            return yearDayMonthFormatters;
        } else if (DateFormatHint.DATE_LOCALE.equals(type)) {
            return localeFormatters;
        }
        return Collections.emptyList();
    }

    /*
    a.b.0.z.0
    a.b.1.y.1
    x.x.2.w.2
    ...
     */

    protected static Map<String, Map<Integer, Integer>> buildNestedIndexes(List<String> inputColumns) {
        // Maps each dotted prefix whose children are array positions 0 to n-1 to a map of child
        // index to column position; columns tags.0, tags.1, name give {tags: {0: 0, 1: 1}}, and a
        // prefix with a non-numeric child or a gap is left out.
        Map<String, Map<Integer, Integer>> nestedFieldPrefixes = new HashMap<>();
        for (String key : inputColumns) {
            Collection<String> dotPrefixes = dotPrefixes(key);
            if (dotPrefixes.isEmpty()) {
                continue;
            }
            for (String p : dotPrefixes) {
                // Only accepted prefixes are skipped; rejected ones are not remembered and get
                // checked again for later columns that share them.
                if (nestedFieldPrefixes.containsKey(p)) {
                    continue;
                }
                Map<Integer, Integer> childrenIndexesMap = indexChildren(p, inputColumns);
                if (isContiguous(childrenIndexesMap)) {
                    nestedFieldPrefixes.put(p, childrenIndexesMap);
                }
            }
        }
        return nestedFieldPrefixes;
    }

    /**
     * Values are positions in the whole inputColumns list, since idx counts every column, not only
     * those under the prefix.
     */
    protected static Map<Integer, Integer> indexChildren(String keyPrefixDot, List<String> inputColumns) {
        var childIndexes = new HashMap<Integer, Integer>();
        int idx = 0;
        // Captures the first segment after the prefix, up to the next dot or the end: for prefix
        // a, key a.2.x gives 2.
        Pattern pattern = Pattern.compile("(^)([^\\.]+)(\\.|$)");
        for (String key : inputColumns) {
            try {
                // Only keys under the prefix plus a dot count, so prefix a skips ab.0.
                if (key.startsWith(keyPrefixDot + ".") && key.length() > keyPrefixDot.length()) {
                    var m = pattern.matcher(key.substring(keyPrefixDot.length() + 1, key.length()));
                    if (m.find()) {
                        // A repeated child index keeps the later column's position, e.g. a.0.x
                        // then a.0.y store 0 mapped to the position of a.0.y.
                        childIndexes.put(Integer.parseInt(m.group(2)), idx);
                    }
                }
            } catch (NumberFormatException ex) {
                // a child under this prefix is not an array index
                return new HashMap<>();
            }
            idx++;
        }

        return childIndexes;
    }

    /**
     * Checks that the map is not empty and its keys are exactly 0 to size - 1.
     */
    protected static Boolean isContiguous(Map<Integer, Integer> childIndexes) {
        if (childIndexes == null || childIndexes.size() == 0) {
            return false;
        }
        Set<Integer> indexes = childIndexes.keySet();
        // Keys {0, 2} have size 2 but 1 is missing, so false; {1, 0} passes.
        for (var i = 0; i < indexes.size(); i++) {
            if (!indexes.contains(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * a.b.c -> [a, a.b]
     *
     * @param key May start or end with '.'
     */
    protected static Collection<String> dotPrefixes(String key) {
        ArrayList<String> result = new ArrayList<>();
        // Each dot yields the text before it, so a leading dot adds an empty prefix and a doubled
        // dot adds a prefix ending in a dot: a..b gives [a, a.].
        for (var i = 0; i < key.length(); i++) {
            if (key.charAt(i) == '.') {
                result.add(key.substring(0, i));
            }
        }
        return result;
    }

    /**
     * Rejects keys that start or end with a dot, contain an empty segment, repeat, or are both a
     * full key and a dotted prefix of another key in either order: [a, a.b] fails on a.b and [a.b,
     * a] fails on a. Null counts as conflict-free.
     */
    public static boolean hasNoConflicts(List<String> keys) {
        if (keys == null) {
            return true;
        }
        Set<String> existingKeys = new HashSet<>();
        Set<String> prefixes = new HashSet<>();
        for (String key : keys) {
            if (key.endsWith(".") || key.startsWith(".")) {
                return false;
            }
            if (prefixes.contains(key) || existingKeys.contains(key)) {
                return false;
            } else {
                for (String dotPrefix : TypeDetector.dotPrefixes(key)) {
                    if (dotPrefix.endsWith(".")) {
                        return false;
                    }
                    // a key that is also a prefix of another key conflicts
                    if (existingKeys.contains(dotPrefix)) {
                        return false;
                    }
                    prefixes.add(dotPrefix);
                }
                existingKeys.add(key);
            }
        }
        return true;
    }

    /**
     * Return joined substring (inclusive) with delimiter "."
     */
    static String joinRange(String[] arr, int start, int end) {
        // end is inclusive: {a, b, c} with 0 and 2 gives a.b.c; when start is past end the loop
        // adds nothing and only arr[end] is returned.
        if (end >= arr.length) throw new IndexOutOfBoundsException("Array is smaller than end index");
        String result = "";
        for (int i = start; i < end; i++) {
            result += arr[i] + ".";
        }
        result += arr[end];
        return result;
    }

    /**
     * Rewrites a message that quotes a column name and lists columns after "in [" so the column is
     * given by its 1-based positions instead of the list; if the name matches no listed column the
     * message is returned unchanged.
     */
    static String rewriteErrorColumns(String error) {
        // The column name runs from after the first quote to the character before " in [",
        // dropping the closing quote; the list runs from after "in [" to two characters before the
        // last ].
        var sb = new StringBuilder();
        // Find the failed column name
        String errorColumn = error.substring(error.indexOf("\"") + 1, error.indexOf(" in [") - 1)
            .trim();
        // Get list of column names with commas as delimiter
        // Grab column list sub string
        var colListString = error.substring(error.indexOf("in [") + 4, error.lastIndexOf("]") - 2);
        // Split on comma and turn it into a list, then loop through the list and find the indices that match
        var matches = new ArrayList<Integer>();
        // Entries are trimmed before comparing and numbered from 1; a repeated name records each
        // position, so name, age, age with age gives [2, 3].
        var cols = Arrays.asList(colListString.split(","));
        for (int i = 0; i < cols.size(); i++) {
            if (errorColumn.equals(cols.get(i).trim())) {
                matches.add(i + 1);
            }
        }
        if (matches.size() > 0) {
            // Assemble the error with column numbers
            // Keep the message up to "in ", dropping the first colon and the column list
            sb.append(
                error.substring(0, error.indexOf("in [") + 3).replaceFirst(":", ""));
            // Matches 2 and 3 produce columns: [2, 3].
            sb.append("columns: [");
            for (Integer n : matches) {
                sb.append(n).append(", ");
            }
            // Removes the trailing comma and space left by the loop.
            sb.delete(sb.length() - 2, sb.length());
            sb.append("]");
            return sb.toString();
        }
        return error;
    }
}

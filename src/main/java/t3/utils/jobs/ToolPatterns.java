/*
 * Regular-expression pieces for parsing command-line tool output, built by concatenating each
 * Pattern's source text, with withGroup wrapping a piece in a named group. unitMultiplier and
 * parseSize turn a printed size with its unit into bytes.
 */
package t3.utils.jobs;

import java.util.regex.Pattern;

public class ToolPatterns {

    public static final Pattern digitsPattern = Pattern.compile("[0-9]+");
    /**
     * Matches an integer with an optional fraction, e.g. "12" or "12.5".
     */
    public static final Pattern decimalPattern = Pattern.compile(digitsPattern + "([.][0-9]+)?");
    public static final Pattern datetimePrefix = Pattern.compile("(?<datetime>.*?)");
    /**
     * Group db excludes '/', '.', space, '"' and '$', so matching namespacePattern against all of
     * "shop.orders.2" gives db "shop" and collection "orders.2".
     */
    public static final Pattern dbNamePattern = withGroup(Pattern.compile("[^/\\. \"$]+?"), "db");
    public static final Pattern collectionPattern = withGroup(Pattern.compile("[^$]+?"), "collection");
    public static final Pattern namespacePattern = Pattern.compile(dbNamePattern + "[.]" + collectionPattern);
    /**
     * Matches e.g. "42 documents" or "1 document".
     */
    public static final Pattern documentCountPattern = Pattern.compile(withGroup(digitsPattern, "numOfDocs") + "\\s+documents?");
    public static final Pattern progressBarPattern = withGroup(Pattern.compile("\\[#*[.]*\\]"), "progressBar");
    public static final Pattern sizeUnitPattern = Pattern.compile("[KMGT]?[B]");
    public static final Pattern errorCodePattern = withGroup(Pattern.compile("E[0-9]+"), "errorCode");

    public static final Pattern withGroup(Pattern psa, String name){
        return Pattern.compile("(?<" + name + ">" + psa + ")");
    }

    /**
     * e.g. "xyz Failed: boom" gives datetime "xyz", message "Failed: boom" and error "boom".
     */
    public static final Pattern failedPattern = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>Failed:\\s*(?<error>.*?))\\s*$");
    public static final Pattern helpPattern = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>try\\s'[a-zA-Z]+\\s--help'\\sfor\\smore\\sinformation)\\s*$");

    public static final long unitMultiplier(String unit){
        unit = unit.toLowerCase();
        // Powers of 1024 chosen by the first letter, case-insensitively; anything else, such as
        // "B", gives 1.
        if(unit.startsWith("k")) return 1024L;
        if(unit.startsWith("m")) return 1048576L;
        if(unit.startsWith("g")) return 1073741824L;
        if(unit.startsWith("t")) return 1099511627776L;
        return 1L;
    }

    /**
     * e.g. parseSize("1.5", "MB") is 1.5 × 1048576 = 1572864 bytes; the cast drops any fraction of
     * a byte.
     */
    public static final long parseSize(String size, String unit){
        double amount = Double.parseDouble(size);
        return (long) (amount * unitMultiplier(unit));
    }

}

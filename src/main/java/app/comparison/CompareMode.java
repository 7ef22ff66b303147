/*
 * Selects which document fields a comparison checks. fromString maps null or unknown text to
 * ALL_FIELDS.
 */
package app.comparison;

public enum CompareMode {
    ALL_FIELDS,
    SPECIFIC_FIELDS,
    IGNORE_FIELDS;

    public static CompareMode fromString(String s) {
        if (ALL_FIELDS.toString().equals(s))
            return ALL_FIELDS;
        else if (SPECIFIC_FIELDS.toString().equals(s))
            return SPECIFIC_FIELDS;
        else if (IGNORE_FIELDS.toString().equals(s))
            return IGNORE_FIELDS;
        else return ALL_FIELDS;
    }
}

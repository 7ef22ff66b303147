/*
 * Lists the kinds of field matching. toString gives display labels, and fromString reverses only
 * those labels, so enum names such as "ABSOLUTE_PATH" map to N_A. FieldMatch stores and reads
 * these constants through name() and valueOf instead.
 */
package app.comparison;

public enum MatchType {
    ABSOLUTE_PATH,
    ANY_OCCURRENCE,
    N_A;

    @Override
    public String toString() {
        if (this == ABSOLUTE_PATH)
            return "Absolute Path";
        else if (this == ANY_OCCURRENCE)
            return "Any Occurrence";
        else if (this == N_A)
            return "n/a";
        else return super.toString();
    }

    public static MatchType fromString(String s) {
        if (ABSOLUTE_PATH.toString().equals(s))
            return ABSOLUTE_PATH;
        else if (ANY_OCCURRENCE.toString().equals(s))
            return ANY_OCCURRENCE;
        else
            return N_A;
    }
}

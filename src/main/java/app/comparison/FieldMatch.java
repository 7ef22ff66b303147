package app.comparison;

import java.util.HashMap;
import java.util.Map;

/**
 * Each field match dictates how two fields will be compared.
 * Supports comparing by:
 *  1. Absolute path
 *  2. Any occurrence (i.e "find x at any level")
 */
public class FieldMatch {
    public static final int VERSION = 1;
    public String fieldName = "";
    public MatchType matchType = MatchType.ABSOLUTE_PATH;

    /**
     * Neither argument is checked, but hashCode and equals dereference both and throw on null.
     */
    public FieldMatch(String fieldName, MatchType matchType) {
        this.fieldName = fieldName;
        this.matchType = matchType;
    }

    public FieldMatch(FieldMatch other) {
        this.fieldName = other.fieldName;
        this.matchType = other.matchType;
    }

    @Override
    public int hashCode() {
        // uses the match type's display name rather than its hashCode()
        return 31 * fieldName.hashCode() + matchType.toString().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof FieldMatch)) return false;

        FieldMatch other = (FieldMatch) o;
        return this.fieldName.equals(other.fieldName) && this.matchType.equals(other.matchType);
    }

    public Map toMap() {
        Map result = new HashMap();
        result.put("VERSION", VERSION);
        result.put("fieldName", fieldName);
        result.put("matchType", matchType.name());

        return result;
    }

    public static FieldMatch fromMap(Map map) {
        // Throws when VERSION is absent, as unboxing null fails.
        int version = (int) map.get("VERSION");
        switch (version) {
            case VERSION: {
                String fieldName = (String) map.get("fieldName");
                // Uses the enum constant name, matching toMap; display strings from toString would
                // throw here.
                MatchType matchType = MatchType.valueOf((String) map.get("matchType"));
                return new FieldMatch(fieldName, matchType);
            }
        }

        // non-recognized version?
        return null;
    }
}

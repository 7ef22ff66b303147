/*
 * Holds one row's key-to-value map, plus the keys found only on the source side and only on the
 * target side, and formats the row for display. toDisplayPair makes one pass over the map to build
 * parallel column and value strings. totalDifferenceCounts adds up the one-sided key counts over a
 * collection of rows.
 */
package app.comparison;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.util.Pair;

import t3.utils.r.DocumentConverter;
import t3.utils.shelljson.EscapeTable;

public class RowDifference {
    /**
     * Stored by reference, so later changes to the caller's map show in getValue and
     * toDisplayPair.
     */
    private Map values;
    private Set onlySourceKeys;
    private Set onlyTargetKeys;

    private DocumentConverter valueFormatter = new DocumentConverter();

    public RowDifference(Map values) {
        this.values = values;
        // Both sets start empty. Their getters return them mutable, so callers fill them directly.
        onlySourceKeys = new HashSet();
        onlyTargetKeys = new HashSet();
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Set getOnlySourceKeys() {
        return onlySourceKeys;
    }

    public Set getOnlyTargetKeys() {
        return onlyTargetKeys;
    }

    /**
     * Returns a Pair where left is a string containing all the keys, separated by ", ".
     * The right value is a string with the corresponding values, separated by ", ".
     * Keys and values are formatted and escaped.
     */
    public Pair toDisplayPair() {
        StringBuilder retColumns = new StringBuilder();
        StringBuilder retValues = new StringBuilder();

        boolean first = true;
        // Each key and its value are appended in the same step with the same separator, so the nth
        // column lines up with the nth value. The order follows the map's own keySet iteration.
        for (Object key : values.keySet()) {
            if (!first) {
                retColumns.append(", ");
                retValues.append(", ");
            } else {
                first = false;
            }

            retColumns.append(EscapeTable.BASIC_ESCAPER.escape(valueFormatter.formatValue(key, false)));
            retValues.append(EscapeTable.BASIC_ESCAPER.escape(valueFormatter.formatValue(values.get(key), false)));
        }

        return new Pair(retColumns.toString(), retValues.toString());
    }

    public static Pair totalDifferenceCounts(Collection differences) {
        int onlySourceCount = 0;
        int onlyTargetCount = 0;
        // Every element must be a RowDifference, or the loop throws ClassCastException.
        for (RowDifference diff : (Collection<RowDifference>) differences) {
            // A row adds its source-only keys only when its target-only set has more than one key,
            // and the reverse for target keys. For example, source {x} and target {y, z} add 1 to
            // the source count and nothing to the target count.
            if (diff.getOnlyTargetKeys().size() > 1)
                onlySourceCount += diff.getOnlySourceKeys().size();

            if (diff.getOnlySourceKeys().size() > 1)
                onlyTargetCount += diff.getOnlyTargetKeys().size();
        }

        // The left value is the source count and the right value is the target count.
        return new Pair(onlySourceCount, onlyTargetCount);
    }
}

package t3.compare.model;

/**
 * One property row of a comparison overview table: a key and its display value.
 */
public class ComparisonRow {

    private final String key;
    private final String value;

    /**
     * Both values are stored as given; null is neither checked nor replaced.
     */
    public ComparisonRow(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

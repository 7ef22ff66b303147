/*
 * Lists the ways a root CA certificate can be sourced. Each value is tied to a fixed string that
 * toString returns and fromString matches, so values round-trip through text.
 */
package t3.utils.tls;

public enum RootCaSource {

    ACCEPT_ANY          ("RootCACert:accept_any"),
    FROM_FILE           ("RootCACert:from_file"),
    FROM_RESOURCE       ("RootCACert:from_resource"),
    FROM_OS             ("RootCACert:from_os");

    public static final RootCaSource DEFAULT = RootCaSource.ACCEPT_ANY;

    private final String serializationString;

    private RootCaSource(String serializationString) {
        this.serializationString = serializationString;
    }

    public String toString() {
        return serializationString;
    }

    /**
     * Matching is exact and case-sensitive; null or unknown text falls back to DEFAULT, which is
     * ACCEPT_ANY, instead of failing.
     */
    public static RootCaSource fromString(String source) {
        for (RootCaSource value : values()) {
            if (value.serializationString.equals(source))
                return value;
        }

        return RootCaSource.DEFAULT;
    }
}

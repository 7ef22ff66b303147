/*
 * Lists the two connection-string formats by lowercase name. fromString lowercases its input and
 * returns DEFAULT (STANDARD) for any unknown name, so "SRV" gives SRV and "xyz" gives STANDARD.
 */
package app.utils.connman;

public enum ConnectionStringFormat {
    STANDARD ("standard"),
    SRV ("srv");

    public static ConnectionStringFormat DEFAULT = STANDARD;

    private final String name;

    ConnectionStringFormat (String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    public static ConnectionStringFormat fromString(String name) {
        name = name.toLowerCase();
        for (ConnectionStringFormat type : values()) {
            if (type.toString().equals(name)) {
                return type;
            }
        }

        return DEFAULT;
    }
}

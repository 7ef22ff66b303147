package app.utils.connman;

public enum ConnectionType2 {
    STANDARD ("standard"),
    SRV ("srv");

    public static ConnectionType2 DEFAULT = STANDARD;

    private final String name;

    ConnectionType2 (String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    /**
     * Case is ignored, unknown values give STANDARD, and null throws NullPointerException.
     */
    public static ConnectionType2 fromString(String name) {
        name = name.toLowerCase();
        for (ConnectionType2 type : values()) {
            if (type.toString().equals(name)) {
                return type;
            }
        }

        return DEFAULT;
    }
}

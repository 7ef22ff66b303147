/*
 * Lists the read-preference modes, each with a display name and a URI token. The one-argument
 * constructor derives the token by lowercasing the name ("Primary" becomes "primary"), while the
 * two-word modes supply their camel-case token directly.
 */
package app.utils.connman;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public enum ReadPreferenceMode {
    PRIMARY             ("Primary"),
    PRIMARY_PREFERRED   ("Primary Preferred", "primaryPreferred"),
    SECONDARY           ("Secondary"),
    SECONDARY_PREFERRED ("Secondary Preferred", "secondaryPreferred"),
    NEAREST             ("Nearest");

    public final static ReadPreferenceMode DEFAULT = PRIMARY;
    public final static List<ReadPreferenceMode> ITEMS = Arrays.asList(values());
    /**
     * Display names in declaration order, in a list that cannot be modified.
     */
    public final static List<String> STRINGS = Collections.unmodifiableList(ITEMS.stream().map(ReadPreferenceMode::toString).collect(Collectors.toList()));

    private final String name;
    private final String uriString;

    ReadPreferenceMode(final String name, final String uri) {
        this.name = name;
        this.uriString = uri;
    }

    ReadPreferenceMode(final String name) {
        this(name, name.toLowerCase());
    }

    public static ReadPreferenceMode fromString(final String value) {
        for (ReadPreferenceMode item : values()) {
            // Either form matches, ignoring case: "Secondary Preferred" and "SECONDARYPREFERRED"
            // both give SECONDARY_PREFERRED. equalsIgnoreCase(null) is false, so a null or unknown
            // value gives DEFAULT (PRIMARY).
            if (item.name.equalsIgnoreCase(value) || item.uriString.equalsIgnoreCase(value)) {
                return item;
            };
        }

        return DEFAULT;
    }

    public String toUriString() {
        return uriString;
    }

    public String toString() {
        return name;
    }
}

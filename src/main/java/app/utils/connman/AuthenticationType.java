/*
 * Defines the authentication modes, each with a stored index, a lowercase lookup name and a
 * display label. fromIndex maps a stored index back to a constant, fromString does the same for a
 * name, and both fall back to DEFAULT (NONE) when nothing matches.
 */
package app.utils.connman;

public enum AuthenticationType {
    NONE                (0, "none",     "None"),
    SHA256              (1, "sha256",   "Basic (SCRAM-SHA-256)"),
    SHA1                (2, "normal",   "Legacy (SCRAM-SHA-1)"),
    X509                (3, "x509",     "X.509"),
    KERBEROS            (4, "kerberos", "Kerberos (GSSAPI) - Dataforge Enterprise"),
    LDAP                (5, "ldap",     "LDAP (PLAIN) - Dataforge Enterprise")
    ;
    
    public static AuthenticationType DEFAULT = NONE;
    
    private final int index;
    private final String name;
    private final String userFriendlyName;
    
    AuthenticationType(int idx, String name, String userFriendlyName) {
        this.index = idx;
        this.name = name;
        this.userFriendlyName = userFriendlyName;
    }
    
    public int toIndex() {
        return index;
    }
    
    public static AuthenticationType fromIndex(int index) {
        for (AuthenticationType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        
        return DEFAULT;
    }
    
    public String toString() {
        return name;
    }

    public static AuthenticationType fromString(String name) {
        // Lowercasing lets "SHA256" match "sha256", and a null name throws NullPointerException
        // here. The lookup compares against the name field, so fromString("sha1") returns NONE:
        // SHA1's name is "normal".
        name = name.toLowerCase();
        for (AuthenticationType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }

        return DEFAULT;
    }

    /**
     * Returns a user friendly name (not to be confused with
     * {@link #toString}).
     */
    public String toUserFriendlyName() {
        return userFriendlyName;
    }
}

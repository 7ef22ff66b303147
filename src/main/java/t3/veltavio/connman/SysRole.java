/*
 * Roles a connection may request, with NONE meaning no role. NONE is stored as an empty string and
 * shown as "default", and every other constant uses its name for both. fromRoleString reverses
 * toRoleString and falls back to NONE for null or unknown text.
 */
package t3.veltavio.connman;

import java.util.Arrays;

public enum SysRole {

    NONE,
    SYSDBA,
    SYSOPER,
    SYSBACKUP,
    SYSDG,
    SYSKM,
    SYSASM;

    public String getDisplayString() {
        if (this == NONE) {
            return "default";
        } else {
            return name();
        }
    }

    public String toRoleString() {
        if (this == NONE) {
            return "";
        } else {
            return name();
        }
    }

    public static SysRole fromRoleString(String roleString) {
        // Linear search over all constants. An empty string matches NONE, and a string that
        // matches nothing also gives NONE.
        return Arrays.stream(values())
                .filter(sysRole -> sysRole.toRoleString().equals(roleString))
                .findFirst()
                .orElse(NONE);
    }
}

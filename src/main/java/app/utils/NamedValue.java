/*
 * Immutable name and value strings with an enabled flag; the constructor takes value before name
 * and rejects a null for either.
 */
package app.utils;

import com.google.common.base.Preconditions;

public class NamedValue {
    public final String name;
    public final String value;
    public final boolean enabled;

    public NamedValue(boolean enabled, String value, String name) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(value);

        this.name = name;
        this.value = value;
        this.enabled = enabled;
    }
}

/*
 * Pending name on buildReference's stack, carrying the kind and the initial types that seed the
 * reference built from it.
 */
package t3.utils.completion;

import java.util.Collections;
import java.util.Set;

/**
 * Object entry for building reference
 */
class ReferenceEntry {
    String name;
    ReferenceKind kind;
    Set<String> types;

    public ReferenceEntry(String name, ReferenceKind kind) {
        // Uses an immutable empty set; buildReference copies it before adding types.
        this(name, kind, Collections.emptySet());
    }

    public ReferenceEntry(String name, ReferenceKind kind, Set<String> types) {
        this.name = name;
        this.kind = kind;
        this.types = types;
    }
}

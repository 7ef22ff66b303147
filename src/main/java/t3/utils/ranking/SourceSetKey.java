/*
 * Map key built from an array of objects treated as an unordered set, so arrays with the same
 * elements in any order, or with repeats, are equal. The hash is computed once at construction and
 * reused.
 */
package t3.utils.ranking;

import com.google.common.collect.Sets;

import java.util.Set;

class SourceSetKey {

    private final int hash;
    private final Set set;

    public SourceSetKey(Object[] sourceSets) {
        this.set = Sets.newHashSet(sourceSets);
        this.hash = set.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SourceSetKey that = (SourceSetKey) o;

        // The stored hash rejects most unequal keys before the full set comparison.
        if (hash != that.hash) return false;
        return set != null ? set.equals(that.set) : that.set == null;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}

package app.utils;

import java.lang.ref.WeakReference;

/**
 * A key of WeakKeyMap: holds its object weakly and is queued on the map once the object is
 * collected. Two keys are equal when their objects are equal; a collected key is equal only to
 * itself, so the map can still remove it.
 */
class WeakKey extends WeakReference {

    private final int hash;

    WeakKey(WeakKeyMap owner, Object key) {
        // Registering on the map's queue is how the map learns which keys were collected.
        super(key, owner.referenceQueue);
        // The hash is taken once, while the object is still alive, so a collected key keeps its
        // hash and is still found for removal.
        this.hash = key == null ? 0 : key.hashCode();
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WeakKey)) {
            return false;
        }
        Object key = get();
        // A collected key returns null from get, so it never equals a different key.
        return key != null && key.equals(((WeakKey) other).get());
    }
}

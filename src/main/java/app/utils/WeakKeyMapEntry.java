/*
 * A snapshot entry built by WeakKeyMap.entrySet that holds the key as resolved at copy time and
 * its value. setValue throws, so changes must go through the map.
 */
package app.utils;

import java.util.Map;

class WeakKeyMapEntry implements Map.Entry {

    final Object key;

    final Object value;

    final WeakKeyMap owner;

    WeakKeyMapEntry(WeakKeyMap owner, Object key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }
}

/*
 * A map whose keys are wrapped in WeakKey objects built with this map. Before most operations it
 * drains referenceQueue and removes every entry whose WeakKey was queued. keySet and entrySet
 * return unmodifiable snapshots of the unwrapped keys.
 */
package app.utils;

import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A mapping of key,value pairs
 * that is implemented to only weakly reference keys.
 */
public class WeakKeyMap implements Map {

    /**
     * Everything polled from this queue is cast to WeakKey and removed from the backing map.
     */
    final ReferenceQueue referenceQueue = new ReferenceQueue();

    private Map map = new HashMap();


    @Override
    public void clear() {
        map.clear();
        expungeStaleEntries();
    }

    @Override
    public boolean containsKey(Object object) {
        expungeStaleEntries();
        // Each lookup wraps the argument in a new WeakKey, so hits depend on WeakKey's equals and
        // hashCode, not on the wrapper instance that put stored.
        return map.containsKey(new WeakKey(this, object));
    }

    @Override
    public boolean containsValue(Object object) {
        expungeStaleEntries();
        return map.containsValue(object);
    }

    @Override
    public Set entrySet() {
        expungeStaleEntries();
        Set entrySet = new HashSet();
        Iterator entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            // get() returns null once the referent has been collected, so a key collected after
            // the expunge shows up as null.
            Object key = ((WeakKey) entry.getKey()).get();
            Object value = entry.getValue();
            entrySet.add(new WeakKeyMapEntry(this, key, value));
        }
        return Collections.unmodifiableSet(entrySet);
    }

    @Override
    public Set keySet() {
        expungeStaleEntries();
        Set keySet = new HashSet();
        Iterator keys = map.keySet().iterator();
        while (keys.hasNext()) {
            WeakKey key = (WeakKey) keys.next();
            keySet.add(key.get());
        }
        return Collections.unmodifiableSet(keySet);
    }

    @Override
    public boolean equals(Object other) {
        return map.equals(((WeakKeyMap) other).map);
    }

    @Override
    public Object get(Object object) {
        expungeStaleEntries();
        return map.get(new WeakKey(this, object));
    }

    @Override
    public Object put(Object key, Object value) {
        expungeStaleEntries();
        return map.put(new WeakKey(this, key), value);
    }


    @Override
    public int hashCode() {
        expungeStaleEntries();
        return map.hashCode();
    }

    @Override
    public boolean isEmpty() {
        expungeStaleEntries();
        return map.isEmpty();
    }

    @Override
    public void putAll(Map map) {
        // Entries can only be added one at a time through put.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object remove(Object object) {
        expungeStaleEntries();
        return map.remove(new WeakKey(this, object));
    }

    @Override
    public int size() {
        expungeStaleEntries();
        return map.size();
    }

    @Override
    public Collection values() {
        expungeStaleEntries();
        // Unlike keySet and entrySet, this returns the backing map's live values view rather than
        // a copy.
        return map.values();
    }

    private synchronized void expungeStaleEntries() {
        WeakKey weakKey = null;
        // Polls until the queue is empty. A key already removed finds no entry, so removing it
        // again changes nothing.
        while ((weakKey = (WeakKey) referenceQueue.poll()) != null) {
            map.remove(weakKey);
        }
    }
}

/*
 * Keeps key/value Pairs in insertion order, with unique keys, and a key-to-position index that
 * lets lookups and removals avoid scanning. Any operation that shifts positions rebuilds the whole
 * index, while replace and swap patch only the entries they touch.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

public final class OrderedPairMap {

    /**
     * The list of Pair objects, in order.
     */
    private final List entries;
    /**
     * Invariant: for every key, this maps to the position of that key's pair in entries.
     */
    private final Map indexByKey;
    
    public OrderedPairMap() {
        this.entries = new ArrayList();
        this.indexByKey = new HashMap();
    }
    
    /**
     * An appended pair sits at size - 1, which is the index recorded.
     */
    public void add(Object key, Object value) {
        if (indexByKey.containsKey(key))
            throw new IllegalStateException("Key " + key + " is already present");
        
        entries.add(new Pair(key, value));
        indexByKey.put(key, entries.size() - 1);
    }
    
    /**
     * When the parent key is missing, the pair is appended. Otherwise every later entry shifts by
     * one, so the index is rebuilt: inserting x after a in [a, b, c] gives [a, x, b, c], and b
     * moves from 1 to 2.
     */
    public void insertAfter(Object keyOfInsertedNode, Object valueOfInsertedNode, Object parent) {
        if (indexByKey.containsKey(keyOfInsertedNode))
            throw new IllegalStateException("Key " + keyOfInsertedNode + " is already present");
        
        if (!indexByKey.containsKey(parent)) {
            add(keyOfInsertedNode, valueOfInsertedNode);
            return;
        }
        
        int parentIndex = (Integer) indexByKey.get(parent);
        entries.add(parentIndex + 1, new Pair(keyOfInsertedNode, valueOfInsertedNode));
        rebuildIndex();
        
    }
    
    /**
     * This mirrors insertAfter, but the new pair takes the position of beforeKey, which shifts
     * that entry and every later one.
     */
    public void insertBefore(Object newKey, Object newValue, Object beforeKey) {
        if (indexByKey.containsKey(newKey))
            throw new IllegalStateException("Key " + newKey + " is already present");
        
        if (!indexByKey.containsKey(beforeKey)) {
            add(newKey, newValue);
            return;
        }
        
        int beforeIndex = (Integer) indexByKey.get(beforeKey);
        entries.add(beforeIndex, new Pair(newKey, newValue));
        rebuildIndex();
    }
    
    
    /**
     * Keeps the old position, and because only one key changes, the index is patched instead of
     * rebuilt. Replacing a key with itself is allowed, and a missing oldKey is logged and the new
     * pair appended.
     */
    public void replace(Object oldKey, Object newKey, Object newValue) {
        if (!indexByKey.containsKey(oldKey)) {
            Logger.error("No entry to replace. Adding a new entry instead");
            add(newKey, newValue);
            return;
        }
        
        if (!oldKey.equals(newKey) && indexByKey.containsKey(newKey))
            throw new IllegalStateException("Key " + newKey + " is already present");
        
        int index = (Integer) indexByKey.get(oldKey);
        indexByKey.remove(oldKey);
        indexByKey.put(newKey, index);
        entries.set(index, new Pair(newKey, newValue));
    }
    
    public boolean hasKey(Object key) {
        return indexByKey.containsKey(key);
    }
    
    public void remove(Object key) {
        // The Integer is unboxed to int, so remove(int) drops by position rather than by object. A
        // missing key throws NullPointerException during unboxing.
        int index = (Integer) indexByKey.get(key);
        entries.remove(index);
        rebuildIndex();
    }
    
    private void rebuildIndex() {
        indexByKey.clear();
        for (int i = 0; i < entries.size(); i++) {
            indexByKey.put(((Pair) entries.get(i)).getKey(), i);
        }
    }
    
    public void clear() {
        entries.clear();
        indexByKey.clear();
    }
    
    /**
     * The list is a copy, so changing it does not affect this map, but the Pair objects themselves
     * are shared.
     */
    public List entries() {
        return new ArrayList(entries);
    }
    
    public int size() {
        return entries.size();
    }
    
    /**
     * Streams the live internal list.
     */
    public Stream stream() {
        return entries.stream();
    }
    
    /**
     * Scans the pairs in order instead of using the index, and returns null when no key matches.
     */
    public Pair findByKey(Object key) {
        return (Pair) entries.stream().filter(field -> ((Pair) field).getKey().equals(key)).findFirst().orElse(null);
    }
    
    /**
     * Indexes that are equal or out of range are ignored without error. A valid swap exchanges the
     * two pairs and updates only their two index entries.
     */
    public void swap(int i, int j) {
        if (i == j || i < 0 || j < 0 || i >= entries.size() || j >= entries.size())
            return;
        
        Pair ii = (Pair) entries.get(i);
        Pair jj = (Pair) entries.get(j);
        
        entries.set(j, ii);
        entries.set(i, jj);
        
        indexByKey.put(ii.getKey(), j);
        indexByKey.put(jj.getKey(), i);
    }
    
}

/*
 * Keeps an ordered, mutable list of FieldMatch rules. It converts the list to and from lists of
 * maps and decides whether a dotted field path is covered by any rule. The copy constructors
 * create a new FieldMatch for each element, but add, toList and iterator share the stored objects
 * and the backing list.
 */
package app.comparison;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentNode;

/**
 * Wrapper for a List of FieldMatch elements.
 */
public class FieldMatchList implements Iterable<FieldMatch> {
    private List<FieldMatch> items = new ArrayList<>();

    public FieldMatchList() {
    }

    public FieldMatchList(FieldMatchList other) {
        // A null source gives an empty list.
        if (other == null) return;
        for (FieldMatch fm : other) {
            this.items.add(new FieldMatch(fm));
        }
    }

    public FieldMatchList(List<FieldMatch> other) {
        if (other == null) return;
        for (FieldMatch fm : other) {
            this.items.add(new FieldMatch(fm));
        }
    }

    public List toList() {
        // Returns the backing list itself, so edits to it change this object.
        return items;
    }

    public List<Map> toMapList() {
        List result = new ArrayList<Map>();
        for (FieldMatch fm : items) {
            result.add(fm.toMap());
        }

        return result;
    }

    public static FieldMatchList fromMapList(List<Map> maps) {
        List<FieldMatch> items = new ArrayList<>();
        // An entry whose VERSION FieldMatch.fromMap does not recognise comes back as null. The
        // copying constructor below then throws NullPointerException on it. A null argument also
        // throws NullPointerException.
        for (Map m : maps) {
            items.add(FieldMatch.fromMap(m));
        }
        return new FieldMatchList(items);
    }

    public FieldMatch get(int index) {
        return items.get(index);
    }

    public void remove(int index) {
        items.remove(index);
    }

    public void add(FieldMatch fm) {
        items.add(fm);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    /**
     * Emulates a list.remove(), but uses object identity (==) to find an object.
     */
    public void removeByIdentity(Object fieldMatch) {
        // Removes only the first element that is this exact instance. An equal but distinct
        // FieldMatch stays in the list.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == fieldMatch) {
                items.remove(i);
                break;
            }
        }
    }

    public boolean matchesDocument(DocumentNode docNode) {
        if (docNode == null) return false;

        // Tests the node's path. A null node is treated as not matching.
        return contains(docNode.getPath());
    }

    public boolean contains(String key) {
        for (FieldMatch fieldMatch : items) {
            // For example, rule b against key "a.bc.b": the first hit at 2 has '.' on the left but
            // 'c' on the right, so it fails. The next search finds 5, bounded by '.' and the end
            // of the key, so the result is true. Against "ab", the hit at 1 follows 'a', so the
            // result is false.
            if (fieldMatch.matchType == MatchType.ANY_OCCURRENCE) {
                // the name must appear as a whole path segment, bounded by '.' or the ends of the key
                int idx = -1;
                while (true) {
                    idx = key.indexOf(fieldMatch.fieldName, idx + 1);
                    if (idx == -1) break;
                    boolean goodLeftBorder = idx == 0 || key.charAt(idx - 1) == '.';
                    boolean goodRightBorder = idx + fieldMatch.fieldName.length() >= key.length() ||
                            key.charAt(idx + fieldMatch.fieldName.length()) == '.';
                    if (goodLeftBorder && goodRightBorder) return true;
                    // Ends the scan once the match position reaches the end of the key.
                    if (idx >= key.length()) break;
                }
            } else {
                // ABSOLUTE_PATH and N_A rules both land here, so they need exact equality with the
                // whole key.
                if (fieldMatch.fieldName.equals(key))
                    return true;
            }
        }
        return false;
    }

    // Implementing Iterable<FieldMatch>

    @Override
    public Iterator<FieldMatch> iterator() {
        return items.iterator();
    }
}

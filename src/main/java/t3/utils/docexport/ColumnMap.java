/*
 * Keeps an immutable map from names to Row columns; of builds a one-entry map, and with returns a
 * new map that holds the old entries plus one, so an existing instance never changes.
 */
package t3.utils.docexport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.veltavio.schema.Row;

class ColumnMap {
    
    private final Map columns;
    
    private ColumnMap(Map columns) {
        // The map is copied before it is wrapped, so later changes to the caller's map cannot
        // reach this instance.
        this.columns = Collections.unmodifiableMap(new HashMap(columns));
    }
    
    public Row getColumn(String name) {
        return (Row) columns.get(name);
    }
    
    public boolean hasColumn(String name) {
        return columns.containsKey(name);
    }
    
    public static ColumnMap of(String name, Row column) {
        Map map = new HashMap();
        map.put(name, column);
        return new ColumnMap(map);
    }
    
    public ColumnMap with(String name, Row column) {
        Map map = new HashMap(columns);
        // If the name is already present, the copy replaces its column, and the original instance
        // keeps the old one.
        map.put(name, column);
        return new ColumnMap(map);
    }
}

/*
 * Wraps one SQL string for the query history and converts it to and from a single-key map under
 * "sqlquery" for saving. Equality, hashing and toString all depend only on that text, so two
 * entries with identical SQL count as duplicates.
 */
package t3.dataman.editor.menu;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
class QueryEntry {
    private String sqlText;

    QueryEntry(String query) {
        if (query == null) {
            throw new IllegalArgumentException("SQL Query cannot be null!");
        }
        this.sqlText = query;
    }

    QueryEntry(Map entry) {
        if (entry == null || !entry.containsKey("sqlquery")) {
            throw new IllegalArgumentException("Map does not contain sql query key-value pair!");
        }

        // The stored value is cast to String, so a value of any other type throws
        // ClassCastException.
        this.sqlText = (String)entry.get("sqlquery");
    }

    /**
     * Case-sensitive substring test: null search text matches nothing, while an empty string
     * matches every entry.
     */
    boolean contains(String searchText) {
        if (searchText == null) {
            return false;
        }

        return sqlText.contains(searchText);
    }

    Map toMap() {
        return Collections.singletonMap("sqlquery", sqlText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sqlText);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        QueryEntry entry = (QueryEntry) obj;

        return Objects.equals(this.sqlText, entry.sqlText);
    }

    @Override
    public String toString() {
        return sqlText;
    }
}

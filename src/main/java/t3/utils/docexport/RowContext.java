package t3.utils.docexport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.veltavio.schema.Row;

/**
 * The rows read so far for one document, by dataset name. It is immutable: withRow gives a new
 * context, so sibling branches of a document never see each other's rows.
 */
final class RowContext {

    private final Map<String, Row> rows;

    private RowContext(Map<String, Row> rows) {
        this.rows = rows;
    }

    static RowContext of(String alias, Row row) {
        // The singleton map cannot be changed, which is why withRow copies it instead of adding to
        // it.
        return new RowContext(Collections.singletonMap(alias, row));
    }

    RowContext withRow(String alias, Row row) {
        Map<String, Row> copy = new HashMap<>(rows);
        // An alias that is already present is replaced in the copy only. For example, withRow("a",
        // r2) on {a=r1} gives {a=r2}, and this context keeps r1.
        copy.put(alias, row);
        return new RowContext(copy);
    }

    boolean containsAlias(String alias) {
        // This is the way to tell an alias mapped to a null row apart from a missing alias,
        // because getRow returns null for both.
        return rows.containsKey(alias);
    }

    /**
     * Null when no row was read for the alias.
     */
    Row getRow(String alias) {
        return rows.get(alias);
    }
}

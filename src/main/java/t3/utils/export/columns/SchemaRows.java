/*
 * Wraps a saved list of field specs as grid input and keeps the list by reference. Each getRows
 * call builds new SchemaRow wrappers, so row objects differ from one call to the next.
 */
package t3.utils.export.columns;

import java.util.List;
import java.util.stream.Collectors;

import app.veltavio.schema.SqlSchema;

class SchemaRows implements RowSource {
    private final List<SqlSchema> rows;

    public SchemaRows(List<SqlSchema> list) {
        this.rows = list;
    }

    @Override
    public List<? extends ColumnItem> getRows() {
        return rows.stream().map(r -> new SchemaRow(this, r)).collect(Collectors.toList());
    }

    static SchemaRows wrap(List<SqlSchema> rows) {
        return new SchemaRows(rows);
    }
}

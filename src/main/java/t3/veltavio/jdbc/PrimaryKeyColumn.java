/*
 * Wraps one row of primary-key metadata as named fields and exposes the key's position and column
 * name.
 */
package t3.veltavio.jdbc;

import app.veltavio.schema.RowMap;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TableSchema;
import app.utils.TextUtils;

class PrimaryKeyColumn {

    private final RowMap keyRows;
    final TableInfo connector;

    public PrimaryKeyColumn(TableInfo connector, Cell[] row) {
        this.connector = connector;
        final TableSchema schema = new TableSchema();
        // The six column names and their order follow the JDBC getPrimaryKeys layout; the schema's
        // columns are handed to mapRow together with the row's cells.
        schema.addColumn("TABLE_CAT", SqlType.TEXT);
        schema.addColumn("TABLE_SCHEM", SqlType.TEXT);
        schema.addColumn("TABLE_NAME", SqlType.TEXT);
        schema.addColumn("COLUMN_NAME", SqlType.TEXT);
        schema.addColumn("KEY_SEQ", SqlType.INT32);
        schema.addColumn("PK_NAME", SqlType.TEXT);
        keyRows = connector.database.mapRow(schema.getColumns(), row, schema::getColumn).asMap();
    }

    public int getIndex() {
        // KEY_SEQ counts from 1, so the first column of a key maps to index 0.
        return ((Number) keyRows.getField("KEY_SEQ").getValue()).intValue() - 1;
    }

    public String getColumnName() {
        return TextUtils.toStringOrEmpty(keyRows.getField("COLUMN_NAME").getValue());
    }
}

/*
 * Pairs a statement rendered with "?" placeholders with the table and column list of a row
 * selection, and exposes both through the SelectStatement accessors. Both the table and the list
 * are stored as given.
 */
package t3.veltavio.dialect;

import java.util.List;

import db.veltavio.SelectStatement;
import app.veltavio.schema.Column;
import app.veltavio.schema.TableDefinition;
import db.veltavio.SqlStatementBuilder;

/**
 * A SQL statement for a row value selection.
 */
class PostgresSelect extends PostgresBuilder implements SelectStatement {

    private final TableDefinition schemaTable;
    final SqlStatementBuilder connection;
    private final List items;

    public PostgresSelect(SqlStatementBuilder connection, TableDefinition schemaTable, List items) {
        super(connection);
        this.connection = connection;
        this.schemaTable = schemaTable;
        this.items = items;
    }

    @Override
    public TableDefinition getTable() {
        return schemaTable;
    }

    @Override
    public Column getColumn(int i) {
        // Casts the i-th item, so the list must hold only Column objects. An index outside the
        // list throws from the list itself.
        return (Column) items.get(i);
    }

}

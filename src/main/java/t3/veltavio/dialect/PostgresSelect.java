package t3.veltavio.dialect;

import java.util.List;

import db.veltavio.SelectStatement;
import app.veltavio.schema.Column;
import app.veltavio.schema.Table2;
import db.veltavio.SqlStatementBuilder;

/**
 * A SQL statement for a row value selection.
 */
class PostgresSelect extends PostgresBuilder implements SelectStatement {

    /**
     * Throws IndexOutOfBoundsException if i is out of range and ClassCastException if that item is
     * not a Column.
     */
    private final Table2 schemaTable;
    final SqlStatementBuilder connection;
    private final List items;

    public PostgresSelect(SqlStatementBuilder connection, Table2 schemaTable, List items) {
        super(connection);
        // The same connection object is also handed to the superclass as its statement formatter.
        this.connection = connection;
        this.schemaTable = schemaTable;
        this.items = items;
    }

    @Override
    public Table2 getTable() {
        return schemaTable;
    }

    @Override
    public Column getColumn(int i) {
        return (Column) items.get(i);
    }

}

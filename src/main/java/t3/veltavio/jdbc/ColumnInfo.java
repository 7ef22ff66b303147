package t3.veltavio.jdbc;

import app.veltavio.schema.ColumnDescriptor;
import app.veltavio.schema.SqlType;

/**
 * Name and type of one column of a query result.
 */
final class ColumnInfo implements ColumnDescriptor {
    private final String name;
    private final SqlType type;

    ColumnInfo(String name, SqlType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SqlType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Only the name, so a list of columns prints as its column names.
        return name;
    }
}

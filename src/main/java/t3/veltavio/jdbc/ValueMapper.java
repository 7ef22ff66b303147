package t3.veltavio.jdbc;

import app.veltavio.schema.SqlType;
import app.veltavio.schema.TypedValue;

/**
 * Turns a value read from a JDBC result set into a value of the column's SQL type.
 */
public interface ValueMapper {

    /**
     * wasNull carries the driver's null flag, since some drivers return a non-null value for a SQL
     * NULL.
     */
    TypedValue map(SqlType type, Object value, boolean wasNull);
}

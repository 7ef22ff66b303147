/*
 * Declares how a raw cell value and its null flag become a value for a given schema type.
 */
package t3.veltavio.jdbc;

import app.veltavio.schema.SqlType;

/**
 * Converts table cells to specific types
 */
@FunctionalInterface
public interface CellConverter {

  Object convert(SqlType schemaType, Object value, boolean wasNull);

  default Object convert(SqlType schemaType, Cell cell) {
    return convert(schemaType, cell.value, cell.wasNull);
  }
}

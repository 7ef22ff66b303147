/*
 * Carries one value read from a result row with its JDBC wasNull flag, for conversion to a schema
 * type.
 */
package t3.veltavio.jdbc;

import app.veltavio.schema.SqlType;

class Cell {

  final Object value;
  final boolean wasNull;

  public Cell(Object value, boolean wasNull) {
    this.value = value;
    this.wasNull = wasNull;
  }

  public Object convertWith(SqlType schemaType, CellConverter conv) {
    return conv.convert(schemaType, this.value, this.wasNull);
  }
}

/*
 * Read-only view of a column's name and SQL type, implemented by Column.
 */
package app.veltavio.schema;

public interface ColumnDescriptor {
  String getName();

  SqlType getType();
}

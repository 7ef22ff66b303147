/*
 * Pairs a connection with a schema name and exposes that name as its label.
 */
package t3.veltavio.jdbc;

import db.veltavio.Labeled;

class SchemaInfo implements Labeled {

  final SqlConnection database;
  private final String schema;

  public SchemaInfo(SqlConnection database, String schema) {
    this.database = database;
    this.schema = schema;
  }

  @Override
  public String getName() {
    return this.schema;
  }
}

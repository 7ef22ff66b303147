/*
 * Bundles a record session with two untyped suppliers, one named for rows and one for schema, and
 * returns them unchanged through getters; nothing here calls the suppliers.
 */
package t3.utils.sqlexport;

import java.util.function.Supplier;

import t3.utils.sqlexport.mongomappings.SqlRecordSession;

public class ExportContext {
  private final SqlRecordSession recordSession;
  private final Supplier rowSupplier;
  private final Supplier schemaSupplier;

  public ExportContext(SqlRecordSession theRecordSession, Supplier theRowSupplier, Supplier theSchemaSupplier) {
    recordSession = theRecordSession;
    rowSupplier = theRowSupplier;
    schemaSupplier = theSchemaSupplier;
  }

  public SqlRecordSession getRecordSession() {
    return recordSession;
  }

  public Supplier getRowSupplier() {
    return rowSupplier;
  }

  public Supplier getSchemaSupplier() {
    return schemaSupplier;
  }
}

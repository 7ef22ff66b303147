/*
 * Holds the outcome of one SQL batch run on the export session's executor thread, with any error
 * stored rather than thrown.
 */
package t3.utils.sqlexport;

import db.veltavio.SqlException;

class BatchResult {
  long elapsedMillis;
  int rowsAffected;
  int statementCount;
  SqlException error;
  final SqlExportSession owner;

  BatchResult(SqlExportSession theOwner) {
    owner = theOwner;
  }
}

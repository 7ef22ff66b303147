/*
 * Extends the document sink contract with access to the schema mapping, running statistics, the
 * record session and the list of recorded statements.
 */
package t3.utils.sqlexport;

import java.util.List;

import db.veltavio.SqlExpression;
import t3.utils.writer.DocumentSink;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;

public interface ExportSession extends DocumentSink {
  SchemaMapping getSchemaMapping();

  ExportStatistics getStats();

  SqlRecordSession getRecordSession();

  List<SqlExpression> getExecutedStatements();
}

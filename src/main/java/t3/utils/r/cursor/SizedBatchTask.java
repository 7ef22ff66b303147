/*
 * Paged task that also records a caller-supplied batch size and start index in its stats before it
 * runs.
 */
package t3.utils.r.cursor;

import app.utils.connman.MongoConnection;
import t3.utils.aj.query.BaseQuery;

public class SizedBatchTask extends PagedBatchTask {
  public SizedBatchTask(MongoConnection connection, BaseQuery cursor, int batchSize, int startIndex,
      int maxDocuments, BatchListener listener) {
	super(connection, cursor, listener, maxDocuments);
    batchStats.setBatchSize(batchSize);
    batchStats.setStartIndex(startIndex);
  }
}

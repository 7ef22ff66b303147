/*
 * Paged task that starts naming documents after the given documentIndex, so names continue from an
 * earlier run. It also records a batch size in its stats.
 */
package t3.utils.r.cursor;

import app.utils.connman.MongoConnection;
import t3.utils.aj.query.BaseQuery;

public class ResumableBatchTask extends PagedBatchTask {

  public ResumableBatchTask(MongoConnection connection, BaseQuery cursor, int documentIndex,
      int maxDocuments, int batchSize, BatchListener listener) {
	super(connection, cursor, listener, maxDocuments);
    this.documentIndex = documentIndex;
    batchStats.setBatchSize(batchSize);
    batchStats.setStartIndex(batchSize);
  }
}

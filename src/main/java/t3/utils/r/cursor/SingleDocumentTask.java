/*
 * Fetch task for a find query that must carry limit(1). The constructor rejects any other limit
 * and sets the cursor's batch size to one.
 */
package t3.utils.r.cursor;

import app.utils.connman.MongoConnection;
import t3.utils.aj.query.FindQuery;

public class SingleDocumentTask extends DocumentFetchTask {
  public SingleDocumentTask(MongoConnection connection, FindQuery cursor, BatchListener listener) {
	super(connection, cursor, listener);
    if(cursor.getLimit() != 1)
      throw new IllegalArgumentException("expected limit(1)");
    super.cursor.setBatchSize(getBatchSize());
  }

	@Override
	protected int getBatchSize() {
		return 1;
	}
}

/*
 * Starts MongoDB collection scans on their own named threads. scanSchemas runs a query sorted by
 * _id descending with a limit of pageLimit and hands the results to SchemaScanCallback, which
 * builds the schema when the task ends. scanFields runs a live scan that feeds each document into
 * one shared schema as it arrives. Both reset the inherited done flag, which the callbacks set to
 * true again when the task finishes.
 */
package t3.utils.scan.mongo;

import com.mongodb.BasicDBObject;

import java.util.Collection;

import app.utils.NamedThread;
import app.utils.connman.MongoConnection;
import t3.utils.aj.query.FindQuery;
import app.utils.document.RootDocument;
import t3.utils.r.cursor.PagedBatchTask;
import t3.utils.scan.ComparisonLoader;
import t3.utils.scan.SchemaScanListener;
import t3.utils.scan.ScanCallback;

public class ComparisonLoaderImpl
extends ComparisonLoader {
	private Thread scanThread = null;
	private Runnable scanTask = null;

	@Override
	public void scanSchemas(final MongoConnection conn, final String database, final String collectionName,
			final int pageLimit, final boolean convertNames, final SchemaScanListener callback) {
		// Without a connection no thread starts, and done keeps its previous value.
		if (conn == null) {
			return;
		}
		done = false;
		BasicDBObject sort = new BasicDBObject("_id", -1);
		final FindQuery curs = FindQuery.forConnection(conn, database, collectionName).sortBy(sort).limit(pageLimit);
		this.scanTask = new PagedBatchTask(conn, curs,
				new SchemaScanCallback(this, convertNames, database, collectionName, callback), pageLimit);
		// Each call overwrites scanThread and scanTask with the newly created ones.
		this.scanThread = new NamedThread(this.scanTask, "SchemaScannerMongoDB::readAndScanDocuments");
		this.scanThread.start();
	}

	@Override
	@Deprecated
	public void scanFields(final MongoConnection conn, final String database, final String collectionName,
			final boolean flatten, final ScanCallback callback, final Collection initialDocs, final int skipLimit) {
		done = false;
		final RootDocument resultSet = new RootDocument();
		BasicDBObject sort = new BasicDBObject("_id", -1);
		final FindQuery curs = FindQuery.forConnection(conn, database, collectionName).sortBy(sort);
		this.scanTask = new LiveDocumentScanTask(this, conn, curs, new ScanListenerAdapter(this, callback), callback,
				resultSet, flatten, initialDocs, skipLimit);
		this.scanThread = new NamedThread(this.scanTask, "SchemaScannerMongoDB::LiveReadAndScanDocuments");
		this.scanThread.start();
	}
}

/*
 * Scan task that grows one shared schema, resultSet, as documents are read, and publishes it to
 * the callback after each one. run first folds any initialDocs into the schema. While pendingSkips
 * lasts, rows pass without a stop check; after that each row asks awaitResume whether to stop. The
 * callback is marked paused for the whole run.
 */
package t3.utils.scan.mongo;

import com.mongodb.DBObject;

import java.util.Collection;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import t3.utils.aj.query.BaseQuery;
import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;
import t3.utils.scan.ComparisonLoader;
import t3.utils.scan.ScanCallback;

class LiveDocumentScanTask
extends DocumentScanTask {
	final ScanCallback callback;
	final RootDocument resultSet;
	final boolean flatten;
	final Collection initialDocs;
	final int skipLimit;
	int pendingSkips = 0;
	final ComparisonLoaderImpl owner;

	LiveDocumentScanTask(ComparisonLoaderImpl comparisonLoaderImpl, MongoConnection connection, BaseQuery curs,
			ScanListener listener, ScanCallback callback, RootDocument resultSet, boolean flatten, Collection initialDocs,
			int skipLimit) {
		super(connection, curs, listener);
		this.owner = comparisonLoaderImpl;
		this.callback = callback;
		this.resultSet = resultSet;
		this.flatten = flatten;
		this.initialDocs = initialDocs;
		this.skipLimit = skipLimit;
	}

	@Override
	protected void processDocument(RootDocument doc, DBObject dbo) {
		// A null tree is rebuilt from the raw object so that the schema still receives the row.
		if (doc == null) {
			doc = DocumentConverter.toDocumentTree(dbo, "");
		}
		// Locking on the callback's lock makes each update and publish atomic for anyone else
		// synchronised on that object.
		synchronized (this.callback.getLock()) {
			if (doc != null) {
				ComparisonLoader.scanInto(this.resultSet, doc, this.flatten);
			}
			this.callback.onSchema(this.resultSet);
		}
		super.processDocument(doc, dbo);
	}

	@Override
	protected boolean isStopRequested() throws InterruptedException {
		// For example, with skipLimit 3 and isDirty() false, the first three checks pass without
		// waiting and the fourth calls awaitResume.
		if (this.pendingSkips > 0) {
			this.pendingSkips -= 1;
			return false;
		}
		return this.callback.awaitResume();
	}

	@Override
	public void run() {
		this.callback.setPaused(true);
		try {
			if ((this.initialDocs != null) && (this.initialDocs.size() > 0)) {
				synchronized (this.callback.getLock()) {
					for (final Object aDoc : this.initialDocs) {
						ComparisonLoader.scanInto(this.resultSet, (RootDocument) aDoc, this.flatten);
					}
					this.callback.onSchema(this.resultSet);
				}
			}
			// Skips are granted only when isDirty() reports false; otherwise pendingSkips stays 0
			// and every row goes through awaitResume.
			if (!this.resultSet.isDirty()) {
				this.pendingSkips = this.skipLimit;
			}
			// With no skips and no resumable scan, the listener is told the scan is done without
			// reading any row.
			if ((this.pendingSkips <= 0) && !this.callback.waitUntilResumable()) {
				this.listener.onDone();
			} else {
				super.run();
			}
		} catch (Throwable t) {
			Logger.error(t, "Problem with DocumentRetriever");
		}
		// Reached after a normal return and after any caught Throwable, so paused is cleared in
		// both cases.
		this.callback.setPaused(false);
	}
}

/*
 * Reads a query cursor into document trees and reports them through a BatchListener. run pulls
 * documents one at a time into the shared QueryState, naming each by its running index and _id. It
 * stops when the cursor is exhausted, the subclass's batch limit is reached, or the task is
 * cancelled or interrupted. Driver and runtime failures are wrapped with a message naming
 * database.collection@connection and sent to onError. Otherwise onCancelled or onComplete is
 * called. The volatile fields let other threads poll progress and request cancellation while run
 * loops.
 */
package t3.utils.r.cursor;

import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.time.Duration;
import java.time.Instant;

import org.pmw.tinylog.Logger;

import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import t3.utils.aj.query.BaseQuery;
import app.utils.docsview.CancellableTask;
import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;

public abstract class DocumentFetchTask implements CancellableTask {
	protected final MongoConnection connection;
	protected final BaseQuery cursor;
	protected int documentIndex = 0;
	private final BatchListener listener;
	/**
	 * Holds the cursor limit when it is positive, or -2 to mean no limit. getRemaining reads it.
	 */
	protected volatile long effectiveLimit = 0L;
	protected volatile long documentsReturned = 0L;
	protected final QueryState batchStats;
	protected volatile boolean started = false;
	/**
	 * Set by cancel to stop the loop, and set again in run's finally block, so it also serves as
	 * the finished flag.
	 */
	protected volatile boolean cancelled = false;
	private final DocumentConverter documentConverter = new DocumentConverter();

	DocumentFetchTask(MongoConnection connection, BaseQuery cursor, BatchListener listener) {

		if(cursor != null && connection != null) {
			// link up connection and cursor
			cursor.linkConnection(connection);
		}

		this.connection = connection;
		this.cursor = cursor;
		this.listener = listener;
		this.batchStats = new QueryState(cursor);

		if(this.cursor != null) {
			this.cursor.setConnection(this.connection);
		}
	}

	private String describeSource() {
		return cursor.getDatabaseName() + "." + cursor.getCollectionName() + "@" + connection.getDisplayName();
	}

	@Override
	public void run() {
		boolean aborted = false;
		started = true;
		// Reset at the start of each run, so a cancel issued before run begins has no effect.
		cancelled = false;
		documentsReturned = 0;
		// This local Instant shadows the started flag. It times the run for setTimeout.
		Instant started = Instant.now();
		Logger.debug(getClass().getSimpleName() + " starting " + cursor);
		try {

			if(cursor.getLimit() > 0) {
				effectiveLimit = cursor.getLimit();
			} else {
				effectiveLimit = -2L; // no limit set on the cursor
			}
			while(true) {
				if(Thread.currentThread().isInterrupted() || cancelled) {
					aborted = true;
					break;
				}
				// Exhaustion is tested before the batch limit, so a cursor that ends exactly at
				// the page boundary is still marked done and finished.
				if(!cursor.hasNext()) {
					batchStats.markDone();
					finishCursor();
					aborted = false;
					break;
				}
				// The base task never reaches a limit. PagedBatchTask stops once documentsReturned
				// reaches maxDocuments.
				if(reachedBatchLimit()) {
					aborted = false;
					break;
				}
				DBObject document = cursor.next();
				batchStats.incrementIndex();
				documentIndex += 1;
				RootDocument doc = DocumentConverter.toDocumentTree(document, "");
				// For example, the third document is named (3) {_id : ...} with its quoted id.
				// Numbering continues from documentIndex when a subclass has set it above zero.
				doc.setName("(" + documentIndex + ") {_id : " + documentConverter.formatQuoted(doc.getIdValue()) + "}");
				batchStats.addEntry(doc);
				documentsReturned += 1;
			}

		} catch(CursorAbortException fatalError) {
			aborted = false;
			listener.onError(batchStats, fatalError);
			return;
		} catch(MongoSocketException sealedConnection) {
			aborted = false;
			String message = "[" + describeSource() + "] Connection error!";
			listener.onError(batchStats, new Exception(message, sealedConnection));
			return;
		} catch(MongoInterruptedException interrupted) {
			aborted = true;
		} catch(MongoException mongoException) {
			aborted = false;
			String message = "[" + describeSource() + "] Database error!";
			listener.onError(batchStats, new Exception(message, mongoException));
			return;
		} catch(IllegalStateException sealedConnection) {
			Logger.error(sealedConnection, "Unexpected error: " + sealedConnection);
			aborted = false;
			String message = "[" + describeSource() + "] : Connection was closed!";
			listener.onError(batchStats, new Exception(message, sealedConnection));
			return;
		} catch(Exception e) {
			Logger.error(e, "Unexpected error: " + e);
			aborted = false;
			String message = "[" + describeSource() + "] : An error occurred while retrieving documents!";
			listener.onError(batchStats, new Exception(message, e));
			return;
		} catch(OutOfMemoryError oom) {
			aborted = false;
			listener.onError(batchStats, new Exception("Out of heap memory.", oom));
		} finally {
			Logger.debug(
					getClass().getSimpleName() + " returned from " + cursor + " yielding " + documentsReturned + " document(s)");
			cancelled = true; // marks the task as finished
		}

    // Catch branches that return skip this step. Elapsed time is recorded only on the completion
    // path.
    if(aborted) {
			listener.onCancelled(batchStats);
		} else {
			batchStats.setTimeout(Duration.between(started, Instant.now()));
			listener.onComplete(batchStats);
		}
	}

	protected abstract int getBatchSize();

	protected boolean reachedBatchLimit() {
		return false;
	}

	private void finishCursor() {
		if(cursor != null) {
			cursor.finish();
		}
	}

	@Override
	public boolean hasStarted() {
		return started;
	}

	@Override
	public boolean isFinished() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Documents returned so far.
	 */
	@Override
	public long getElapsed() {
		return documentsReturned;
	}

	/**
	 * Documents still to read up to the limit; 0 when the cursor has none.
	 */
	@Override
	public long getRemaining() {
		// For example, a limit of 50 with 20 returned gives 30. The -2 marker makes the difference
		// negative, which is clamped to 0.
		return Math.max(0, effectiveLimit - documentsReturned);
	}

}

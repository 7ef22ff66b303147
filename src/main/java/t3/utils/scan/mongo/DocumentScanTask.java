/*
 * Runnable that walks a query cursor on its own thread. It converts each row to a document tree,
 * labels it with its row number and _id, and passes it to processDocument. Subclasses supply
 * isStopRequested, which may block, and may override processDocument. The loop ends on
 * interruption, on exhaustion or on a stop request, and the outcome goes to the listener as
 * onDone, onInterrupted or onError.
 */
package t3.utils.scan.mongo;

import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import t3.utils.aj.query.BaseQuery;
import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;

abstract class DocumentScanTask
implements Runnable {
	protected final MongoConnection connection;
	protected final BaseQuery cursor;
	protected ScanListener listener;
	private final DocumentConverter converter = new DocumentConverter();

	public DocumentScanTask(MongoConnection conn, BaseQuery co, ScanListener sl) {
		super();
		if ((null != co) && (null != conn)) {
			co.attach(conn);
		}
		this.connection = conn;
		this.cursor = co;
		this.listener = sl;
		// prepare runs in the constructor, so the query is set up before the task reaches a
		// thread.
		this.cursor.prepare(this.connection);
	}

	@Override
	public void run() {
		boolean cancelled = false;
		Logger.debug(getClass().getSimpleName() + " starting " + this.cursor);
		try {
			int rowNum = 0;
			while (true) {
				// Interruption is checked before each row, so interrupting the thread ends the
				// scan with onInterrupted.
				if (Thread.currentThread().isInterrupted()) {
					cancelled = true;
					break;
				}
				if (!this.cursor.hasNext()) {
					closeCursor();
					break;
				}
				// a stop request ends the scan without closing the cursor
				if (isStopRequested()) {
					break;
				}
				DBObject dbo = this.cursor.next();
				rowNum++;
				RootDocument doc = null;
				doc = DocumentConverter.toDocumentTree(dbo, "");
				// For example, the third row is named "(3) {_id : X}", where X is the converter's
				// display of its _id.
				doc.setName("(" + rowNum + ") {_id : " + this.converter.getNodeDisplay(doc.getIdElement()) + "}");
				processDocument(doc, dbo);
			}
		} catch (MongoInterruptedException e) {
			cancelled = true;
		} catch (MongoException me) {
			this.listener.onError();
			return;
		} catch (Exception e) {
			Logger.error(e, "Unexpected error: " + e);
			this.listener.onError();
			return;
		} finally {
			Logger.debug(getClass().getSimpleName() + " returned from " + this.cursor);
			
		}
		if (cancelled) {
			this.listener.onInterrupted();
		} else {
			this.listener.onDone();
		}
	}

	protected abstract boolean isStopRequested() throws InterruptedException;

	private void closeCursor() {
		if (null != this.cursor) {
			this.cursor.close();
		}
	}

	protected void processDocument(RootDocument doc, DBObject dbo) {
	}
}

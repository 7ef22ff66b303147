package t3.utils.writer;

import com.mongodb.DBObject;

import app.utils.document.RootDocument;

/**
 * Export destination driven in the order open, writeDocument per document, close; failures surface
 * as JobException rather than checked exceptions.
 */
public interface DocumentSink {

	/**
	 * Prepare export sink. Throws {@link t3.utils.jobs.JobException} if sink
	 * couldn't be opened or created.
	 */
	void open();

	/**
	 * Write a document to the sink. Throws
	 * {@link t3.utils.jobs.JobException} if document couldn't be written.
	 *
	 * @param doc
	 * @param dbObject
	 * @param callback
	 *            notified about skipped documents
	 */
	void writeDocument( RootDocument doc, DBObject dbObject, SkipListener callback );

	/**
	 * Called when a document was skipped. Does nothing by default.
	 * 
	 * @param callback
	 */
	default void onSkip( SkipListener callback ) {}

	/** Finish writing and release resources. */
	void close();

	/**
	 * Returns a warning message, or null if no warning is available.
	 */
	default String getWarning() {
		return null;
	}

}

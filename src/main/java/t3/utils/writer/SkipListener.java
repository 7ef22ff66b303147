package t3.utils.writer;

/** Callback notified about skipped documents. */
public interface SkipListener {

	/** One document was skipped */
	default void documentSkipped() {
		// Single skips are reported as a batch of one, so implementers only need the counting
		// method.
		documentsSkipped(1);
	}

	/** Given number of documents were skipped */
	void documentsSkipped( int amt );

}

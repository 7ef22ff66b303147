package t3.utils.writer.format;

import java.io.IOException;

import app.utils.document.RootDocument;

/**
 * Format strategy used by StreamingSink: start once, then writeDocument per record, then close.
 */
public interface FormatWriter {

	/**
	 * Initialize writer to write to given appendable. Throws
	 * {@link IOException} on IO errors.
	 *
	 * @param out
	 */
	void start( Appendable out ) throws IOException;

	/**
	 * Close writer. Throws {@link IOException} on IO errors.
	 */
	void close() throws IOException;

	/**
	 * Write this document as next record.
	 *
	 * @throws IOException
	 */
	void writeDocument( RootDocument document ) throws IOException;

	/**
	 * @return null if no warning available.
	 */
	default String getWarning() {
		// Default has no warning; writers that detect lossy output override this.
		return null;
	}

	/** Human-readable name of this writer, used in error messages. */
	String getDisplayString();

}

package app.utils.export;

import java.io.IOException;
import java.io.Reader;

/**
 * Abstraction for data that can be read through a {@link Reader}.
 *
 */
public interface DataSource {
	/**
	 * @return A Reader instance that will be used to read the contents.
	 * @throws IOException from classes that do I/O.
	 */
	Reader getReader() throws IOException;
	/**
	 * @return size of the data.
	 */
	long getSize();
}

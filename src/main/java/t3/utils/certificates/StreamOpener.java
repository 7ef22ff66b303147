package t3.utils.certificates;

import java.io.InputStream;

/**
 * The Interface StreamOpener.
 */
@FunctionalInterface
public interface StreamOpener {

	/**
	 * Open stream.
	 *
	 * @return the input stream
	 * @throws Exception
	 *             the exception
	 */
	InputStream openStream() throws Exception;

}

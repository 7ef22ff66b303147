package app.utils.connman;

import org.pmw.tinylog.Logger;

/**
 * Connection information loader that supports different versions of the connections file
 *
 */
public abstract class VersionedConnectionLoader {
	/**
	 * Converter that loads the connection
	 */
	final ConnectionConverter converter;
	/**
	 * Version of the connections file
	 */
	protected int version;

	/**
	 * Creates a new connection loader
	 *
	 * @param converter     creating this connection loader
	 * @param versionString version of the file. Sometimes this can be in formats like 1.0.0
	 */
	public VersionedConnectionLoader(ConnectionConverter converter, String versionString) {
		this.converter = converter;
		// versionString must not be null, since equals is called on it. Examples: "3" gives 3;
		// "1.0.0" and "1.0.1" give 0; "abc" gives 0 after logging.
		int v = 0;
		// Older versions of connections files have 1.0.0 and 1.0.1 as version numbers.
		if (!versionString.equals("1.0.0") && !versionString.equals("1.0.1")) {
			try {
				v = Integer.parseInt(versionString);
			} catch (NumberFormatException nfe) {
				Logger.error(nfe, "Failed to convert the file version to an Integer");
			}
		}
		version = v;
	}

	/**
	 * Override to get connection created from reader
	 *
	 * @return connection read
	 */
	public abstract ConnectionBase getConnection();

	/**
	 * Override to do any handling after reading
	 */
	public void afterRead() {

	}
}

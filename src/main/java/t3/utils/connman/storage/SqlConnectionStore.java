/*
 * Stores SQL connection settings in files named SQLconnections.v<version>.list in the roaming
 * directory, using the zipped XML format. After a read, snapshot entries become connections.
 * Migration of a legacy file encrypts the passwords of each connection.
 */
package t3.utils.connman.storage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import t3.veltavio.connman.ConnectionConfig;
import t3.veltavio.connman.ConnectionSnapshot;
import app.utils.AppSupport;
import t3.utils.crypto.PasswordCipher;

public class SqlConnectionStore extends ConnectionStore {

	public SqlConnectionStore() {
		// Without a shell, read errors are only logged, because readConnections opens its dialog
		// only when a shell exists.
		this(null);
	}

	public SqlConnectionStore(Shell shell) {
		super(shell, "SQLconnections.v", ".list");
	}

	@Override
	public ConnectionSerializer createFormat() {
		return new ZipXmlConnectionSerializer();
	}

	@Override
	protected String getUpgradeMessage() {
		return "The format of the SQL connection settings shared with other tools from your "
				+ "3T suite has changed. You may still use this application in the current "
				+ "version but you won't be able to see any changes made with tools you "
				+ "already upgraded.";
	}

	@Override
	protected Map getLegacyPaths() {
		Map files = new LinkedHashMap();

		// Legacy files from v25 down to v19, newest first, so the most recent existing one is
		// read.
		for (int i = currentVersion - 1; i >= 19; --i) {
			files.put(AppSupport.resolveInRoamingDirectory("SQLconnections.v" + i + ".list"), new ZipXmlConnectionSerializer());
		}

		return files;
	}

	/**
	 * Older files hold snapshots of the connections, which are read back as connections.
	 */
	@Override
	public List readConnectionFile(Path path, ConnectionSerializer format) throws IOException {
		List connections = super.readConnectionFile(path, format);
		connections.replaceAll(c -> c instanceof ConnectionSnapshot ? ((ConnectionSnapshot) c).toConnection() : c);
		return connections;
	}

	@Override
	protected void migrateConnections(List connections) {
		// Every entry must be a ConnectionConfig; otherwise the cast fails, and readConnections
		// logs the error and returns an empty list.
		for (ConnectionConfig conn : (List<ConnectionConfig>) connections) {
			PasswordCipher.getInstance().encryptSqlConnectionPasswords(conn);
		}
	}

}

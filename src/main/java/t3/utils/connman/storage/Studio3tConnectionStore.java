/*
 * Stores connection settings in files named studio3t.connections.v<version>.list in the roaming
 * directory, using the zipped XML format, and keeps a separate recent.connections text file of
 * connection ids. The recent-connection methods resolve those ids against the full list from
 * readConnections, so each call reads the connection file again. Legacy lookup goes back through
 * older file names and the user's home directory, and migration encrypts the passwords of each
 * entry.
 */
package t3.utils.connman.storage;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.connman.ConnectionBase;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.crypto.PasswordCipher;

public class Studio3tConnectionStore extends ConnectionStore {

	public Studio3tConnectionStore() {
		this(null);
	}

	public Studio3tConnectionStore(Shell shell) {
		super(shell, "studio3t.connections.v", ".list");
		// Both reads run at construction and their results are dropped; the first one can migrate
		// and rewrite a legacy file and show the upgrade warning.
		readConnections();
		loadRecentConnections();
	}

	@Override
	protected Map getLegacyPaths() {
		List files = Lists.<Path> newArrayList();
		// Newest first: v25 down to v19, then older naming schemes down to an unversioned file, so
		// the most recent existing file is read.
		for (int i = currentVersion - 1; i >= 19; --i) {
			files.add(AppSupport.resolveInRoamingDirectory("studio3t.connections.v" + i + ".list"));
		}

		files.add(AppSupport.resolveInRoamingDirectory("studio3t.connections.v13.list"));

		files.add(AppSupport.resolveInRoamingDirectory("connections.v12.list"));

		files.add(AppSupport.resolveInRoamingDirectory("connections.v11.list"));

		files.add(AppSupport.resolveInRoamingDirectory("connections.v10.list"));
		files.add(AppSupport.resolveInRoamingDirectory("connections.v9.list"));

		files.add(AppSupport.resolveInRoamingDirectory("connections.v8.list"));

		files.add(AppSupport.resolveInRoamingDirectory("connections.v7.list"));

		files.add(AppSupport.resolveInRoamingDirectory("connections.v6.list"));

		// Older lists lived directly in the user's home directory
		files.add(Paths.get(System.getProperty("user.home"), ".3T", "connections.v5.list"));
		files.add(Paths.get(System.getProperty("user.home"), ".3T", "connections.v4.list"));
		files.add(Paths.get(System.getProperty("user.home"), ".3T", "connections.v3.list"));
		files.add(Paths.get(System.getProperty("user.home"), ".3T", "connections.v2.list"));
		files.add(Paths.get(System.getProperty("user.home"), ".3T", "connections.list"));

		// LinkedHashMap keeps this search order, which the legacy loop in readConnections depends
		// on.
		Map ret = new LinkedHashMap();
		for (Path path : (List<Path>) files) {
			ret.put(path, new ZipXmlConnectionSerializer());
		}

		return ret;
	}

	@Override
	public ConnectionSerializer createFormat() {
		return new ZipXmlConnectionSerializer();
	}

	@Override
	protected String getUpgradeMessage() {
		return "The format of the connection settings shared with other tools from your 3T suite has changed. You may "
				+ "still use this application in the current version but you won't be able to see any changes made with "
				+ "tools you already upgraded.";
	}

	// recent connections
	public List loadRecentConnections() {
		try {
			// Collectors.toMap throws when two connections share an id; that failure, like any
			// other, leads to the catch below and an empty list.
			Map availableConnections = (Map) readConnections().stream()
					.collect(Collectors.toMap(ConnectionBase::getId, Function.identity()));
			// Keeps the order of the recent file and drops ids with no matching connection: ids
			// [a, x, b] with x deleted give [a, b].
			return (List) readRecentIds().stream().map(availableConnections::get).filter(Objects::nonNull).collect(Collectors.toList());
		} catch (Exception e) {
			Logger.error("Could not read recent connections:\n" + e.getMessage());
			return new ArrayList<>();
		}
	}

	public void saveRecentConnections(List connections) {
		try {
			// Only the ids are stored, one per line, replacing the previous contents of the file.
			writeRecentIds((List) ((List<ConnectionBase>) connections).stream().map(ConnectionBase::getId).collect(Collectors.toList()));
		} catch (Exception e) {
			Logger.error("Could not store recent connections:\n" + e.getMessage());
		}
	}

	@Override
	public void replaceConnectionId(UUID oldId, UUID newId) {
		try {
			// Copied into a fresh list, every occurrence of oldId is swapped for newId, and the
			// file is rewritten.
			List ids = new ArrayList(readRecentIds());
			ids.replaceAll(id -> id.equals(oldId) ? newId : id);
			writeRecentIds(ids);
		} catch (Exception e) {
			Logger.error("Could not update recent connections:\n" + e.getMessage());
		}
	}

	private List readRecentIds() throws IOException {
		Path file = AppSupport.resolveInRoamingDirectory("recent.connections");
		// A missing file means there are no recent connections, not an error.
		if (!Files.exists(file)) {
			return new ArrayList();
		}
		return FileUtils.readLines(file.toFile(), StandardCharsets.UTF_8).stream().map(
				idString -> {
					try {
						// A malformed line is logged and dropped, so one bad id does not lose the
						// rest.
						return UUID.fromString(idString);
					} catch (IllegalArgumentException e) {
						Logger.error("Illegal UUID in recent connections: " + idString);
						return null;
					}
				}

		).filter(Objects::nonNull).collect(Collectors.toList());
	}

	private void writeRecentIds(List ids) throws IOException {
		Path path = AppSupport.resolveInRoamingDirectory("recent.connections");
		List idList = (List) ids.stream().map(Object::toString).collect(
				Collectors.toList());
		FileUtils.writeLines(path.toFile(), StandardCharsets.UTF_8.name(), idList);
	}

	@Override
	protected void migrateConnections(List connections) {
		// Every entry must be a MongoConnectionInfo; otherwise the cast fails, and readConnections
		// reports the error and returns an empty list.
		for (MongoConnectionInfo conn : (List<MongoConnectionInfo>) connections) {
			PasswordCipher.getInstance().encryptConnectionPasswords(conn);
		}
	}

}

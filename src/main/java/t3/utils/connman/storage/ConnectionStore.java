/*
 * Loads and saves one kind of connection list as a versioned file in the roaming directory, and
 * leaves the byte format to the serializer that a subclass creates. readConnections prefers the
 * file for currentVersion. If that file is missing, it falls back to the first existing legacy
 * path, may migrate the entries, and rewrites them at the current path through writeConnections.
 * Two static fields shared by all stores limit the newer-file warning to one dialog per session.
 */
package t3.utils.connman.storage;

import com.google.common.collect.ImmutableMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.connman.ConnectionBase;
import t3.utils.gui.dialog.Dialogs;

public abstract class ConnectionStore {

	/**
	 * Version number placed in the file name for every read and write of the current file; a
	 * matching file with a higher number triggers the upgrade warning.
	 */
	public static final int currentVersion = 26;
	/**
	 * Highest on-disk version that still counts as old enough to need migrateConnections after a
	 * legacy read.
	 */
	private static final int legacyVersionLimit = 20;

	private static boolean upgradeWarningShown = false;
	/**
	 * Keyed by store class; a missing entry or true lets that class still record a warning, and
	 * false means its newer file was already seen.
	 */
	private static Map upgradeWarnedClasses = new HashMap();

	protected final Shell shell;
	private final Pattern filePattern;
	private final String fileNameFormat;

	public ConnectionStore(Shell shell, String fileName, String extension) {
		this.shell = shell;
		// Quoting keeps the dots literal: with "SQLconnections.v" and ".list",
		// "SQLconnections.v27.list" matches and group 1 is "27".
		filePattern = Pattern.compile(Pattern.quote(fileName) + "(\\d+)" + Pattern.quote(extension));
		// Same name with %d in place of the version, so formatFileName(26) gives
		// "SQLconnections.v26.list".
		fileNameFormat = fileName + "%d" + extension;
	}

	protected Shell getShell() {
		return shell;
	}

	protected Map getLegacyPaths() {
		// No legacy files by default, so such a store returns an empty list when the current file
		// is missing.
		return (Map)ImmutableMap.of();
	}

	public abstract ConnectionSerializer createFormat();

	protected abstract String getUpgradeMessage();

	// If we have a newer version of a connection list, we want to nag the users a bit to upgrade - but only once per session
	protected void warnIfUpgradeAvailable() {
		// Any failure while listing or resolving files only skips the warning and never stops the
		// read.
		try {
			Path newer = AppSupport.resolveInRoamingDirectory(findNewerFileName());
			if (newer != null && Files.exists(newer) && (Boolean) upgradeWarnedClasses.getOrDefault(this.getClass(), true)) {
				if (!ConnectionStore.upgradeWarningShown) {
					MessageDialog.openWarning(this.shell, "Upgrading this application is encouraged", this.getUpgradeMessage());
				}

				ConnectionStore.upgradeWarningShown = true;
				ConnectionStore.upgradeWarnedClasses.put(this.getClass(), false);
			}
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * True when the highest version among matching files in the roaming directory is at most 20,
	 * including when none match. Example: with only "connections.v12.list" present, a store named
	 * "studio3t.connections.v" finds 0 and migrates; with a v25 file present, it does not.
	 */
	private boolean isOldVersion() {
		int found = 0;
		for (final Object o : FileUtils.listFiles(AppSupport.resolveInRoamingDirectory("").toFile(), null, false)) {
			final File f = (File) o;
			final Matcher m = this.filePattern.matcher(f.getName());
			if (!m.matches()) {
				continue;
			}

			try {
				// A number too large for an int throws, and that file is skipped.
				found = Math.max(found, Integer.parseInt(m.group(1)));
			} catch (final Exception ex) {
				/* ignored */ }
		}

		return found <= legacyVersionLimit;
	}

	private String findNewerFileName() {
		int found = 0;

		for (final Object o : FileUtils.listFiles(AppSupport.resolveInRoamingDirectory("").toFile(), null, false)) {
			final File f = (File) o;
			final Matcher m = this.filePattern.matcher(f.getName());
			if (!m.matches()) {
				continue;
			}

			try {
				found = Math.max(found, Integer.parseInt(m.group(1)));
			} catch (final Exception ex) {
				// ignored
			}
		}

		return found > currentVersion ? this.formatFileName(found) : null;
	}

	private String formatFileName(int version) {
		return String.format(this.fileNameFormat, version);
	}

	protected Path getCurrentPath() {
		return AppSupport.resolveInRoamingDirectory(formatFileName(currentVersion));
	}

	public List readConnections() {
		try {
			this.warnIfUpgradeAvailable();

			Map.Entry conns = new AbstractMap.SimpleEntry(this.getCurrentPath(), this.createFormat());
			boolean isCurrentVersion = true;
			// A null path or a missing current file switches to the legacy search, and
			// isCurrentVersion false later triggers the rewrite.
			if (conns.getKey() == null || !Files.exists((Path) conns.getKey())) {
				isCurrentVersion = false;

				conns = null;
				// Tried in map order, and the first existing path wins; conns is set before the
				// check, so a loop with no hit leaves the last entry, which the check below
				// rejects.
				for (Map.Entry entry : (Set<Map.Entry>) this.getLegacyPaths().entrySet()) {
					try {
						conns = entry;
						if (Files.exists((Path) entry.getKey())) {
							break;
						}
					} catch (InvalidPathException ex) {
						Logger.warn(ex, "Invalid legacy filename '" + entry.getKey() + "'.");
					}
				}

				if (conns == null || conns.getKey() == null || !Files.exists((Path) conns.getKey())) {
					return new ArrayList();
				}
			}

			List ret = this.readConnectionFile((Path) conns.getKey(), (ConnectionSerializer) conns.getValue());
			if (!isCurrentVersion) {
				// Migration depends on what is on disk, not on which file was read: if a matching
				// file above version 20 exists, entries are only rewritten.
				if (this.isOldVersion()) {
					this.migrateConnections(ret);
				}
				// Saving at the current path makes the next read take the current branch, so
				// migration does not run again.
				this.writeConnections(ret);
			}

			return ret;
		} catch (Exception ex) {
			Logger.error(ex, "Couldn't read connection list");
			if (this.getShell() != null) {
				Dialogs.showErrorWithException(this.getShell(), "Error", "Couldn't read connection list", ex);
			}

			return new ArrayList();
		}
	}

	protected abstract void migrateConnections(List connections);

	public List readConnectionFile(Path path, ConnectionSerializer format) throws IOException {
		byte[] connListFile = FileUtils.readFileToByteArray(path.toFile());
		return format.deserialize(connListFile);
	}

	public void writeConnections(Collection connectionsList) {
		try {
			Throwable s = null;
			Path ret = this.getCurrentPath();
			// Serializing before opening the stream matters, because Files.newOutputStream without
			// options truncates an existing file; a serialization error therefore leaves the old
			// file intact.
			byte[] content = this.createFormat().serialize(connectionsList);
			try {
				BufferedOutputStream out = new BufferedOutputStream(Files.newOutputStream(ret));
				s = null;
				// Works like try-with-resources: if write fails, a close failure is attached to it
				// as suppressed; otherwise a close failure propagates by itself.
				try {
					out.write(content);
				} catch (Throwable ex) {
					s = ex;
					throw ex;
				} finally {
					if (out != null) {
						if (s != null) {
							try {
								out.close();
							} catch (Throwable ex) {
								s.addSuppressed(ex);
							}
						} else {
							out.close();
						}
					}
				}
			} catch (IOException ex) {
				// Logged with the path, then rethrown to the outer catch, which shows an error
				// dialog.
				Logger.error(ex, "Error saving connections to disk. Connections file may have been corrupted: " + ret);
				throw ex;
			}
		} catch (Exception ex) {
			Dialogs.showErrorWithException(this.getShell(), "Error", "Couldn't store connection list", ex);
		}
	}

	/**
	 * Reads the list into an ordered map keyed by id, lets the consumer edit it, and writes the
	 * values back in map order; a later connection with an id already present replaces the earlier
	 * value.
	 */
	@Deprecated
	public void modifyConnections(Consumer c) {
		OrderedConnectionMap map = new OrderedConnectionMap(this);
		this.readConnections().forEach(conn -> {
			map.put(((ConnectionBase) conn).getId(), (ConnectionBase) conn);
		});
		c.accept(map);
		this.writeConnections(map.values());
	}

	/**
	 * Does nothing here; subclasses that keep other files referring to connection ids override it.
	 */
	public void replaceConnectionId(UUID oldId, UUID newId) {
	}

}

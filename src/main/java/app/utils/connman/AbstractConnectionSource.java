package app.utils.connman;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pmw.tinylog.Logger;

public abstract class AbstractConnectionSource implements ConnectionSource {

	/**
	 * @return iterable set of paths to look for importable connections
	 */
	protected abstract Iterable getFilePaths();
	
	/**
	 * Parse string, assuming it contains connection definitions
	 * 
	 * @param fileContents data string
	 * @return list of ConnectionInfo instances
	 * 
	 * @throws ConnectionManagerException exception
	 */
	public abstract List parseConnections(String fileContents) throws ConnectionManagerException;
	
	// implements ConnectionSource
	
	@Override
	public List getConnections() {
		List connections = new ArrayList<>();
		// Paths are tried in order. The first file that yields at least one non-null connection
		// wins, and later paths are skipped.
		for (Path candidate: (Iterable<Path>) getFilePaths()) try {
			String fileContents = String.join("\n", Files.readAllLines(candidate, Charset.defaultCharset()));
			try {
				connections.addAll(parseConnections(fileContents));
				// Null entries are dropped so that a file parsing only to nulls counts as empty
				// and the search moves on.
				connections.removeIf(ci -> (ci == null));
				if (!connections.isEmpty()) {
					Logger.debug("Found " + connections.size() + " connections for import in " + candidate);
					return connections;
				}				
			} catch (ConnectionManagerException ex) {
				// the file contents may hold credentials and are not logged
				Logger.debug(ex, "Invalid file format in {0}", candidate);
			}
		} catch (FileNotFoundException | NoSuchFileException nsf) {
		} catch (IOException | SecurityException ioe) {
			Logger.warn(ioe);
		} catch (Throwable unexpected) {
			Logger.error(unexpected, "Unexpected error");
		}
		Logger.debug("No connections found here");
		// Reached when no path produced connections, including when there are no paths at all.
		return Collections.emptyList();
	}

}

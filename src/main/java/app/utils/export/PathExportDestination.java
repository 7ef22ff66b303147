package app.utils.export;

import java.nio.file.Path;

/**
 * Export into a file (or, for mongodump, a folder or archive) at the given path.
 */
public final class PathExportDestination implements ExportDestination {

	private final Path path;

	private PathExportDestination(Path path) {
		this.path = path;
	}

	public static PathExportDestination of(Path path) {
		return new PathExportDestination(path);
	}

	/**
	 * Same as of; each call returns a new instance.
	 */
	public static PathExportDestination fromPath(Path path) {
		return of(path);
	}

	public Path getPath() {
		return path;
	}

	/**
	 * The display name and toString are both the path's own string form.
	 */
	@Override
	public String getDisplayName() {
		return path.toString();
	}

	@Override
	public String toString() {
		return path.toString();
	}
}

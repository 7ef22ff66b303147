package app.utils.export;

/**
 * Where exported documents go: a file, the clipboard or a collection.
 */
public interface ExportDestination {

	/**
	 * Short text shown for this destination in tables and task descriptions.
	 */
	String getDisplayName();
}

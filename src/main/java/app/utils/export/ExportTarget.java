package app.utils.export;

import java.util.Map;

/**
 * Where imported data is read from: a file or the clipboard text. It is stored as a map whose
 * "type" entry names the kind.
 */
public abstract class ExportTarget implements DataSource {

	/**
	 * Key of the kind entry; FileExportTarget writes its KIND under it in toMap.
	 */
	static final String TYPE = "type";

	public abstract Map<String, Object> toMap();

	public abstract String displayName();

	/**
	 * Reads a map written by toMap. An unknown or missing type gives null.
	 */
	public static ExportTarget fromMap(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		// The type is matched with equals against the kind strings, so a value of any other class
		// never matches and gives null.
		Object type = map.get(TYPE);
		if (FileExportTarget.KIND.equals(type)) {
			return FileExportTarget.fromFileMap(map);
		} else if (ClipboardExportTarget.KIND.equals(type)) {
			return ClipboardExportTarget.fromMap(map);
		}
		return null;
	}
}

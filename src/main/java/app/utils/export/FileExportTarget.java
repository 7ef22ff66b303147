package app.utils.export;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import app.utils.TextUtils;

/**
 * Import source read from a file.
 */
public class FileExportTarget extends ExportTarget {

	static final String KIND = "file";

	private final Path path;

	private FileExportTarget(Path path) {
		this.path = path;
	}

	public static FileExportTarget of(Path path) {
		return new FileExportTarget(path);
	}

	public static FileExportTarget of(String path) {
		return new FileExportTarget(Paths.get(path));
	}

	public static FileExportTarget fromFileMap(Map<String, Object> map) {
		Object path = map == null ? null : map.get("path");
		// A missing path entry gives null; any other value is read through its toString.
		return path == null ? null : of(path.toString());
	}

	public Path getPath() {
		return path;
	}

	@Override
	public Reader getReader() throws IOException {
		// Each call opens a new stream; the caller must close the reader.
		return TextUtils.openReader(new FileInputStream(path.toFile()), false);
	}

	@Override
	public long getSize() {
		// File.length gives 0 when the file does not exist.
		return path.toFile().length();
	}

	@Override
	public Map<String, Object> toMap() {
		// LinkedHashMap keeps the type entry first in the written map.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(TYPE, KIND);
		map.put("path", path.toString());
		return map;
	}

	@Override
	public String displayName() {
		// getFileName is null for a root path, so the full path is shown instead.
		return path.getFileName() == null ? path.toString() : path.getFileName().toString();
	}

	@Override
	public String toString() {
		return path.toString();
	}
}

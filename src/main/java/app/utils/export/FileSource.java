package app.utils.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;

import app.utils.TextUtils;

/**
 * Simple implementation of {@link DataSource} that takes a filename in its constructor and reads the contents of that file.
 *
 */
public class FileSource implements DataSource {
	private final String filename;

	public FileSource(String filename) {
		// The name is kept as given and is not checked until getReader or getSize runs.
		this.filename = filename;
	}
	@Override
	public Reader getReader() throws IOException {
	    // Opens a new stream on every call; the caller must close the returned reader.
	    return TextUtils.openReader(new FileInputStream(filename), false);
	}
	@Override
	public long getSize() {
		// Length in bytes of the file, or 0 if it does not exist.
		File f = new File(filename);
		return f.length();
	}
}

/*
 * Serves a string as a DataSource. Each getReader call starts a new reader at the beginning, and
 * the size is the string's char count.
 */
package app.utils.export;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class StringSource implements DataSource {
	private final String content;

	public StringSource(String content) {
		this.content = content;
	}
	@Override
	public Reader getReader() throws IOException {
		return new StringReader(this.content);
	}
	@Override
	public long getSize() {
		return content.length();
	}
}

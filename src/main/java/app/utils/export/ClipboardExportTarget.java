package app.utils.export;

import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;

/**
 * Import source holding the clipboard text as it was when the source was created.
 */
public class ClipboardExportTarget extends ExportTarget {

	static final String KIND = "clipboard";

	private final String text;

	private ClipboardExportTarget(String text) {
		this.text = text;
	}

	/**
	 * Reads the text now on the clipboard; null when it holds no text.
	 */
	public static ClipboardExportTarget fromClipboard(Display display) {
		Clipboard clipboard = new Clipboard(display);
		try {
			// The returned target is never null; only its text is null when no text is on the
			// clipboard.
			return new ClipboardExportTarget((String) clipboard.getContents(TextTransfer.getInstance()));
		} finally {
			// Disposed in finally, so the clipboard is released even if reading it throws.
			clipboard.dispose();
		}
	}

	public static ClipboardExportTarget of(Display display) {
		return fromClipboard(display);
	}

	/**
	 * The stored form keeps no text: the clipboard is read again when the source is restored.
	 */
	public static ClipboardExportTarget fromMap(Map<String, Object> map) {
		Display display = Display.getDefault();
		ClipboardExportTarget[] result = new ClipboardExportTarget[1];
		// syncExec runs the read on the display's UI thread and waits, and the array carries the
		// result out of the lambda. The map is not read.
		display.syncExec(() -> result[0] = fromClipboard(display));
		return result[0];
	}

	public String getText() {
		return text;
	}

	@Override
	public Reader getReader() {
		return new StringReader(text == null ? "" : text);
	}

	@Override
	public long getSize() {
		return text == null ? 0 : text.length();
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(TYPE, KIND);
		return map;
	}

	@Override
	public String displayName() {
		return "Clipboard";
	}

	@Override
	public String toString() {
		return "clipboard";
	}
}

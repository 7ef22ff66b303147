package app.utils.export;

import org.eclipse.swt.widgets.Display;

/**
 * Export into the clipboard of the given display.
 */
public final class ClipboardExportDestination implements ExportDestination {

	private final Display display;

	private ClipboardExportDestination(Display display) {
		this.display = display;
	}

	/**
	 * Creating the destination only keeps the display; the clipboard is neither read nor written
	 * here.
	 */
	public static ClipboardExportDestination fromDisplay(Display display) {
		return new ClipboardExportDestination(display);
	}

	public Display getDisplay() {
		return display;
	}

	@Override
	public String getDisplayName() {
		return "Clipboard";
	}

	@Override
	public String toString() {
		return "clipboard";
	}
}

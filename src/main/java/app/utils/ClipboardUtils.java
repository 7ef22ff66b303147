/*
 * Puts text on the system clipboard through SWT, either logging and swallowing any failure or
 * letting it reach the caller.
 */
package app.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

public class ClipboardUtils {

	public static void copyToClipboard(final String someString) {
		try {
			copyToClipboardOrThrow(someString);
		} catch (final Throwable t) {
			Logger.error(t, "Failed to copy text to clipboard");
		}
	}

    public static void copyToClipboardOrThrow(final String someString) {
        Clipboard clipboard = null;
        try {
            final TextTransfer textTransfer = TextTransfer.getInstance();
            // A new Clipboard is created on every call and disposed in the finally block, so no
            // native clipboard handle outlives the call.
            clipboard = new Clipboard(Display.getDefault());
            // An empty string leaves the clipboard contents untouched; a null string throws here,
            // after the clipboard exists, and the finally block still disposes it.
            if (!someString.isEmpty()) {
                final Object[] data = {someString};
                final Transfer[] dataTypes = {textTransfer};
                clipboard.setContents(data, dataTypes);
            }
        } finally {
            if ((clipboard != null) && (!clipboard.isDisposed())) {
                clipboard.dispose();
            }
        }
    }
}

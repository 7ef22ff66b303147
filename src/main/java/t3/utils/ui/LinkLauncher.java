/*
 * Opens a selected link's text with the platform's default program. URI.create throws on malformed
 * text first, and any exception is logged rather than propagated.
 */
package t3.utils.ui;

import java.net.URI;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

final class LinkLauncher extends SelectionAdapter {
	public void widgetSelected(SelectionEvent e) {
		try {
			URI.create(e.text);
			Program.launch(e.text);
		} catch (Exception ex) {
			Logger.error(ex, "Unable to execute link.");
		}
	}
}

/*
 * Hands the selection to the application window's expandConnections; this listener holds the
 * window itself rather than the menu bar.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandConnectionsListener extends SelectionAdapter {
	final AppWindow window;

	ExpandConnectionsListener(AppWindow window) {
		this.window = window;
	}

	public void widgetSelected(SelectionEvent event) {
		window.expandConnections();
	}
}

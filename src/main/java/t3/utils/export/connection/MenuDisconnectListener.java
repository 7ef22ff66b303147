/*
 * Handles the Disconnect item of the arrow button's popup menu by calling onDisconnect, the same
 * callback the disconnect link uses.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MenuDisconnectListener extends SelectionAdapter {
	private final ConnectionPanel panel;
	private final ConnectionActions actions;

	MenuDisconnectListener(ConnectionPanel panel, ConnectionActions actions) {
		this.panel = panel;
		this.actions = actions;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		actions.onDisconnect();
	}
}

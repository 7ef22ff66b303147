/*
 * Turns a selection of the connect link in the connection panel into a call to onConnect on the
 * actions object given at construction.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectListener extends SelectionAdapter {
	private final ConnectionPanel panel;
	private final ConnectionActions actions;

	ConnectListener(ConnectionPanel panel, ConnectionActions actions) {
		this.panel = panel;
		this.actions = actions;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		actions.onConnect();
	}
}

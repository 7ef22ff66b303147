/*
 * Handler bound to one ConnectionInfo at construction; any selection opens server status charts
 * for that fixed connection through the pane's app window.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.description.ConnectionInfo;

class ConnectionSelectionListener extends SelectionAdapter {
	final ConnectionInfo connection;
	final ConnectionTreePane owner;

	ConnectionSelectionListener(ConnectionTreePane owner, ConnectionInfo connection) {
		this.owner = owner;
		this.connection = connection;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openServerStatusChartsFor(connection);
	}
}

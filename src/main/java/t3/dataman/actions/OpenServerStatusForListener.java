package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.description.ConnectionInfo;

/**
 * Submenu entry handler bound to one connection; the recent menu listener creates one per mongos
 * server, and each click opens server status for that connection.
 */
class OpenServerStatusForListener extends SelectionAdapter {
	final ConnectionInfo connection;
	final RecentMenuShownListener owner;

	OpenServerStatusForListener(RecentMenuShownListener owner, ConnectionInfo connection) {
		this.owner = owner;
		this.connection = connection;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.menuBar.appWindow.openServerStatusFor(connection);
	}
}

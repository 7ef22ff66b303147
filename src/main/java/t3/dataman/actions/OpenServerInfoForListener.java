package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.description.ConnectionInfo;

/**
 * Submenu entry handler bound to one connection; it calls openServerInfoFor with that
 * connection.
 */
class OpenServerInfoForListener extends SelectionAdapter {
	final ConnectionInfo connection;
	final RecentMenuShownListener owner;

	/**
	 * Both references are fixed at construction; the app window is still reached through
	 * owner.menuBar when the entry fires.
	 */
	OpenServerInfoForListener(RecentMenuShownListener owner, ConnectionInfo connection) {
		this.owner = owner;
		this.connection = connection;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.menuBar.appWindow.openServerInfoFor(connection);
	}
}

/*
 * Selection listener behind one entry of the recent-connections drop-down menu. It first records a
 * telemetry event, then hands its stored connection to the application's connection handler as a
 * recent connection, with a progress dialog parented to the window shell.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.connman.ConnectionType;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.ProgressDialog;
import t3.utils.stats.Telemetry;

class RecentConnectionListener extends SelectionAdapter {

	final RecentConnectionsDropDownListener parent;

	final MongoConnectionInfo connection;

	RecentConnectionListener(RecentConnectionsDropDownListener parent, MongoConnectionInfo connection) {
		this.parent = parent;
		this.connection = connection;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		Telemetry.INSTANCE.logOpenedConnectionFromToolbarDropDown();
		parent.window.app.handleConnectionEvent(connection, new ProgressDialog(parent.window.getShell()), null, ConnectionType.RECENT_CONNECTION);
	}

}

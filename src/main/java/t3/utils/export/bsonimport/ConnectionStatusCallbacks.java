/*
 * Links the status panel buttons to a ConnectionHolder: connect opens the connection chooser and
 * keeps the current connection if nothing is chosen, while disconnect always clears it.
 */
package t3.utils.export.bsonimport;

import t3.dataman.actions.AppWindow;
import t3.utils.export.connection.ConnectionListener;
import app.utils.connman.MongoConnection;

class ConnectionStatusCallbacks implements ConnectionListener {
	final ConnectionHolder owner;

	public ConnectionStatusCallbacks( ConnectionHolder owner ) {
		this.owner = owner;
	}

	@Override
	public void onConnect() {
		final MongoConnection connection = AppWindow.getInstance().app.chooseConnection();
		if ( connection != null ) {
			owner.setConnection( connection );
		}
	}

	@Override
	public void onDisconnect() {
		owner.setConnection( null );
	}
}

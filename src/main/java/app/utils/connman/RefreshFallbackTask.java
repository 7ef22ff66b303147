/*
 * Runnable that connectInBackground posts to the UI thread when credential entry is canceled. It
 * reports the placeholder connection to the listener together with a new connection built around
 * info.
 */
package app.utils.connman;

class RefreshFallbackTask implements Runnable {
	
	final ConnectionListener listener;
	final MongoConnection connection;
	final MongoConnectionInfo info;
	final ConnectionManager manager;
	
	RefreshFallbackTask(ConnectionManager manager, ConnectionListener listener, MongoConnection connection, MongoConnectionInfo info) {
		this.manager = manager;
		this.listener = listener;
		this.connection = connection;
		this.info = info;
	}

	@Override
	public void run() {
		this.listener.connectionRefreshed(this.connection, new MongoConnection(this.info, null, null));
	}
}

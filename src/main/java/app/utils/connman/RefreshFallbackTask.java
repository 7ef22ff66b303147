package app.utils.connman;

/**
 * Reports a failed or cancelled connect with an empty connection built from the given info, which
 * can be null.
 */
class RefreshFallbackTask implements Runnable {
	
	final ConnectionListener listener;
	final Connection2 connection;
	final MongoConnectionInfo info;
	final ConnectionManager manager;
	
	RefreshFallbackTask(ConnectionManager manager, ConnectionListener listener, Connection2 connection, MongoConnectionInfo info) {
		this.manager = manager;
		this.listener = listener;
		this.connection = connection;
		this.info = info;
	}

	@Override
	public void run() {
		this.listener.connectionRefreshed(this.connection, new Connection2(this.info, null, null));
	}
}

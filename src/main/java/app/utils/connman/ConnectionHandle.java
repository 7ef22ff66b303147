/*
 * Pairs a connection configuration with a pool of SQL sessions created from this handle.
 * getConnection takes a session from the pool, and detach releases the pool.
 */
package app.utils.connman;

import lombok.SneakyThrows;

import db.veltavio.SqlConnection;
import t3.veltavio.connman.ConnectionConfig;

/**
 * Gives access to the session of a connection configuration.
 */
public class ConnectionHandle {
	
	final ConnectionConfig connectionManager;
	private final ObjectPool<SqlConnection> connection;
	

	public ConnectionHandle(final ConnectionConfig connection) {
		this.connectionManager = connection;
		this.connection = new SessionPoolFactory(this);
	}

	
	/**
	 * Checked exceptions from the pool pass through undeclared as well as declared.
	 */
	@SneakyThrows
	public SqlConnection getConnection() throws InterruptedException, ConnectionException {
		return connection.get();
	}
	
	
	public void detach() throws Exception {
		connection.detach();
	}
	
	
	public ConnectionConfig getManager() {
		return connectionManager;
	}

}

/*
 * Pool that opens SqlConnection sessions through its owner's connection manager and closes them on
 * release. create and release delegate to acquireSession and closeSession, which subclasses may
 * override.
 */
package app.utils.connman;

import db.veltavio.SqlConnection;

class SessionPoolFactory extends ObjectPool {
	
	final ConnectionHandle owner;

	SessionPoolFactory(ConnectionHandle owner) {
		this.owner = owner;
	}
	
	protected SqlConnection acquireSession() throws ConnectionException {
		return owner.connectionManager.connect();
	}

	protected void closeSession(SqlConnection s) throws Exception {
		s.close();
	}

	@Override
	protected void release(Object obj) throws Exception {
		closeSession((SqlConnection)obj);
	}

	@Override
	protected Object create() throws Exception {
		return acquireSession();
	}

}

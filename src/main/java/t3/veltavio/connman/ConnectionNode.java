/*
 * Loader that creates one ConnectionConfig along with itself and returns it from getConnection, so
 * ConnectionConverter.readField fills that same object one field at a time while reading.
 */
package t3.veltavio.connman;

import app.utils.connman.ConnectionBase;
import app.utils.connman.VersionedConnectionLoader;

public class ConnectionNode extends VersionedConnectionLoader {
    private final ConnectionConfig connection = new ConnectionConfig();
    final ConnectionConverter factory;

    public ConnectionNode(ConnectionConverter factory, String name) {
        super(factory, name);
        this.factory = factory;
    }

    @Override
    public ConnectionBase getConnection() {
        return connection;
    }

    @Override
    public void afterRead() {
        super.afterRead();
    }
}

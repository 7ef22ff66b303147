/*
 * Keeps one CachedConnectionProvider per connection id, created on first use with the shared
 * ConnectionManager. connect returns that provider's connection, and disconnect detaches it.
 */
package app.utils.connman;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class ConnectionRegistry {
    private final Map map;

    public ConnectionRegistry() {
        this.map = new HashMap();
    }

    public MongoConnection connect(final MongoConnectionInfo conn) throws ConnectionException {
        return this.getOrCreateSession(conn).getConnection();
    }

    public void disconnect(final MongoConnection connection) {
        this.getOrCreateSession(connection.getConnectionInfo()).detach();
    }

    /**
     * Synchronized so that two threads asking for the same id get one provider; the map is only
     * touched here.
     */
    private synchronized CachedConnectionProvider getOrCreateSession(final MongoConnectionInfo namedconn) {
        return (CachedConnectionProvider)this.map.computeIfAbsent(namedconn.getId(), (Function<UUID, CachedConnectionProvider>)uuid -> new CachedConnectionProvider(ConnectionManager.getInstance(), namedconn));
    }
}

package app.utils.connman;

/**
 * Told when an open connection has been closed.
 */
@FunctionalInterface
public interface ConnectionCloseListener {

    /**
     * Receives the connection itself, so one listener can serve several connections.
     */
    void onConnectionClosed(MongoConnection connection);
}

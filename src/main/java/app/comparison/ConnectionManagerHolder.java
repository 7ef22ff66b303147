/*
 * Holds one ConnectionManager in a static field shared by the whole process. It is null until
 * setConnectionManager runs, and each call replaces it for every caller.
 */
package app.comparison;

import app.utils.connman.ConnectionManager;

/**
 * Static holder giving access to a shared ConnectionManager.
 */
@Deprecated
public class ConnectionManagerHolder {
    private static ConnectionManager connectionManager = null;

    public static ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public static void setConnectionManager(ConnectionManager connectionManager) {
        ConnectionManagerHolder.connectionManager = connectionManager;
    }
}

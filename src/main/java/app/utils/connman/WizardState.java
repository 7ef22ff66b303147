package app.utils.connman;

import java.util.ArrayList;
import java.util.List;

/**
 * The state that the pages of the connection limit wizard share: the connections in the order
 * the user chose, of which the first maxConnections stay usable.
 */
final class WizardState {

    private final UriConnectionManager connectionManager;
    /**
     * Example: with maxConnections 3 and five connections listed, the first three stay usable.
     */
    final int maxConnections;
    /**
     * Owned here, but handed out as is for the pages to change.
     */
    private final List<MongoConnectionInfo> connections = new ArrayList<>();
    /**
     * Starts false; only setReordered changes it.
     */
    private boolean reordered = false;

    WizardState(UriConnectionManager connectionManager, int maxConnections) {
        this.connectionManager = connectionManager;
        this.maxConnections = maxConnections;
    }

    UriConnectionManager getConnectionManager() {
        return connectionManager;
    }

    int getMaxConnections() {
        return maxConnections;
    }

    /** The list itself, which the pages change in place. */
    List<MongoConnectionInfo> getConnections() {
        return connections;
    }

    boolean isReordered() {
        return reordered;
    }

    void setReordered(boolean reordered) {
        this.reordered = reordered;
    }
}

/*
 * Provides fixed scope labels that read "All Databases" and "All Collections", whatever connection
 * it is given.
 */
package t3.utils.export.ui;

import app.utils.connman.MongoConnectionInfo;

public class DefaultScopeLabels implements ScopeLabels{

    private MongoConnectionInfo connection;

    public DefaultScopeLabels(MongoConnectionInfo connection) {
        this.connection = connection;
    }

    @Override
    public String getDatabaseName() {
        return "All Databases";
    }

    @Override
    public String getCollectionName() {
        return "All Collections";
    }
}

package t3.dataman.editor.menu;

import t3.utils.aj.query.BaseQuery;
import t3.utils.query.expression.ParsedSqlQuery;

/**
 * Wraps a parsed query's node and binds it to the view's current connection and database.
 */
class ConnectionSetup {

    final String connectionName;
    private final BaseQuery connectionConfig;
    final CollectionView owner;

    public ConnectionSetup(CollectionView view, ParsedSqlQuery query) {
        this.owner = view;
        connectionName = query.getText();
        connectionConfig = query.getNode();
        // Changes the node held by the parsed query itself, so the query sees the same connection
        // and database.
        connectionConfig.setConnection(view.connection);
        connectionConfig.setDefaultDatabase(view.database);
    }

    public String getConnectionName() {
        return connectionName;
    }

    public BaseQuery getConnectionConfig() {
        return connectionConfig;
    }

}

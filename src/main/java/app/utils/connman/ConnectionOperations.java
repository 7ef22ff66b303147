/*
 * Contract for the database work behind the connection manager. It covers opening and closing a
 * MongoConnection, reading database names, collection and index information, statistics, build
 * info and server status, and killing an operation. The read methods take success and error
 * callbacks instead of returning data. The collection-info, index-name and all-collection-stats
 * reads take a Function as their success handler, and the others take a Consumer.
 */
package app.utils.connman;

import java.util.function.Consumer;
import java.util.function.Function;

import t3.utils.connman.description.ConnectionInfo;
import app.utils.document.RootDocument;

public interface ConnectionOperations {
    MongoConnection connect(final MongoConnectionInfo connectionInfo, final TaskLogger logger, final ConnectionInfo server) throws ConnectionException;

    /**
     * The overloads pass null for the server info, and the shortest also passes null for the
     * logger, so implementations of the three-argument method must accept those nulls.
     */
    default MongoConnection connect(final MongoConnectionInfo namedConn, final TaskLogger logger) throws ConnectionException {
        return this.connect(namedConn, logger, null);
    }

    default MongoConnection connect(final MongoConnectionInfo namedConn) throws ConnectionException {
        return this.connect(namedConn, null, null);
    }

    void close(final MongoConnection connection);

    boolean refreshDatabaseNames(final MongoConnection connection, final boolean loadCollectionNames) throws ConnectionException;

    void readCollectionInfos(final MongoConnection connection, final String databaseName, final Function onSuccess, final Consumer onError);

    void readIndexNames(final MongoConnection connection, final String databaseName, final String collectionName, final Function onSuccess, final Consumer onError);

    void readDatabaseStats(final MongoConnection connection, final String databaseName, final Consumer onSuccess, final Consumer onError);

    void readCollectionStats(final MongoConnection connection, final String databaseName, final String collectionName, final Consumer onSuccess, final Consumer onError);

    void readAllCollectionStats(final MongoConnection connection, final String databaseName, final Function onSuccess, final Consumer onError);

    boolean killOperation(final MongoConnection connection, final String databaseName, final RootDocument operation, final Consumer onError);

    void readBuildInfo(final MongoConnection connection, final Consumer onSuccess, final Consumer onError);

    void readServerStatus(final MongoConnection connection, final Consumer onSuccess, final Consumer onError);
}

package app.utils.connman;

import java.util.function.Consumer;
import java.util.function.Function;

import app.utils.QueryState;
import app.utils.document.RootDocument;

/**
 * The server statistics and information that the status views of one connection read. Each call
 * runs in the background; the result or the error reaches the given callback.
 */
public class ServerCommands {

    /**
     * Only the database and collection stats calls use this connection.
     */
    private final MongoConnection connection;

    ServerCommands(MongoConnection connection) {
        this.connection = connection;
    }

    /** The dbStats of the database, as a document. */
    public void readDatabaseStats(String database, Consumer<RootDocument> onSuccess, Consumer<Throwable> onError) {
        connection.getConnector().readDatabaseStats(connection, database, onSuccess, onError);
    }

    /** The collStats of the collection, as a document. */
    public void readCollectionStats(String database, String collection, Consumer<RootDocument> onSuccess, Consumer<Throwable> onError) {
        connection.getConnector().readCollectionStats(connection, database, collection, onSuccess, onError);
    }

    /** The statistics of every collection of the database, as one query result. */
    public void readAllCollectionStats(MongoConnection target, String database, Function<QueryState, ?> onSuccess, Consumer<Throwable> onError) {
        // Runs through target's connector against target. The connection held by this object plays
        // no part here, nor in the methods below.
        target.getConnector().readAllCollectionStats(target, database, onSuccess, onError);
    }

    /** The result of buildInfo, as a query result. */
    public void readBuildInfo(MongoConnection target, Consumer<QueryState> onSuccess, Consumer<Throwable> onError) {
        target.getConnector().readBuildInfo(target, onSuccess, onError);
    }

    /** The result of serverStatus, as a query result. */
    public void fetchServerStatus(MongoConnection target, Consumer<QueryState> onSuccess, Consumer<Throwable> onError) {
        target.getConnector().readServerStatus(target, onSuccess, onError);
    }

    /**
     * Kills the server operation whose "opid" the document holds. False when it holds none; the
     * callback gets null when the kill ran, or the error.
     */
    public boolean killOperation(MongoConnection target, String database, RootDocument operation, Consumer<Throwable> onDone) {
        // The connector's answer is passed through unchanged. When it is false, onDone is the
        // connector's to handle.
        return target.getConnector().killOperation(target, database, operation, onDone);
    }
}

package app.utils.connman;

import java.util.function.Consumer;
import java.util.function.Function;

import t3.utils.connman.description.ConnectionInfo;
import app.utils.document.RootDocument;

/**
 * Connection and document operations; callbacks take results or errors as the names of the
 * parameters suggest.
 */
public interface ConnectionOperations {
    MongoConnection connect(final MongoConnectionInfo p0, final TaskLogger p1, final ConnectionInfo p2) throws ConnectionException;

    /**
     * Same as the three-argument form with null ConnectionInfo.
     */
    default MongoConnection connect(final MongoConnectionInfo namedConn, final TaskLogger logger) throws ConnectionException {
        return this.connect(namedConn, logger, null);
    }

    /**
     * Both logger and ConnectionInfo are passed as null, so implementations must accept nulls for
     * them.
     */
    default MongoConnection connect(final MongoConnectionInfo namedConn) throws ConnectionException {
        return this.connect(namedConn, null, null);
    }

    void close(final MongoConnection p0);

    boolean setReadOnly(final MongoConnection p0, final boolean p1) throws ConnectionException;

    void fetchDocuments(final MongoConnection p0, final String p1, final Function p2, final Consumer p3);

    void fetchDocumentsFrom(final MongoConnection p0, final String p1, final String p2, final Function p3, final Consumer p4);

    void streamDocuments(final MongoConnection p0, final String p1, final Consumer p2, final Consumer p3);

    void streamDocumentsFrom(final MongoConnection p0, final String p1, final String p2, final Consumer p3, final Consumer p4);

    void updateDocuments(final MongoConnection p0, final String p1, final Function p2, final Consumer p3);

    boolean insertDocument(final MongoConnection p0, final String p1, final RootDocument p2, final Consumer p3);

    void listCollections(final MongoConnection p0, final Consumer p1, final Consumer p2);

    void listDatabases(final MongoConnection p0, final Consumer p1, final Consumer p2);
}

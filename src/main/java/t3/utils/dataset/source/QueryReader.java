/*
 * Provides a database query as a DataSource. The connection comes either from a
 * CachedConnectionProvider, acquired lazily in setListener, or from a MongoConnection supplied at
 * construction. Once connected, the query is given the connection and a batch size estimated from
 * collection statistics. DbCursorReader reads through the query and calls cleanUp before each
 * hasNext. close closes the query and detaches the provider only when this object acquired the
 * connection itself.
 */
package t3.utils.dataset.source;

import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;

import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.MutableTriple;
import app.utils.connman.CachedConnectionProvider;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionException;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.r.cursor.BatchSizing;
import t3.utils.jobs.JobException;
import t3.utils.aj.query.BaseQuery;

public final class QueryReader implements DataSource {
    public final BaseQuery collectionInfo;
    public MongoConnection connection;

    /**
     * True only after connect has acquired a connection from the provider, so close detaches only
     * connections taken from it.
     */
    private boolean connectedByUs = false;
    private CachedConnectionProvider connector;
    private final boolean dropOnClose;
    /**
     * When true, size reports -2 (unknown) instead of asking the query for its size.
     */
    private final boolean unknownSize;
    private boolean closed = false;

    public QueryReader(CachedConnectionProvider connection, BaseQuery collectionInfo, boolean dropOnClose, boolean isQuery) {
        this.collectionInfo = collectionInfo;
        this.dropOnClose = dropOnClose;
        unknownSize = isQuery;
        connector = connection;
    }

    public QueryReader(MongoConnection connection, BaseQuery coll, boolean dropOnClose, boolean isQuery) {
        coll.checkConnection(connection);
        this.connection = connection;

        collectionInfo = coll;
        this.dropOnClose = dropOnClose;
        unknownSize = isQuery;
        coll.setConnection(connection);
        // getBatchSize reads collection statistics through connection, so connection must be
        // assigned before this call.
        coll.setBatchSize(getBatchSize());
    }

    @Override
    public void setListener(Consumer<String> consumer) {
        // The consumer is ignored. This override only connects, which is why calling setListener,
        // as prepare and ExportRunner.run do, opens the connection.
        connect();
    }

    private void connect() {
        try {
            // A connection given at construction is kept, so connect does nothing on that path or
            // on repeated calls.
            if (connection == null) {
                connection = connector.acquire();
                // Set before the null check, so a provider that returns null is still treated as
                // acquired by us when close runs.
                connectedByUs = true;
                if (connection == null) {
                    throw new ConnectionException("Connection not available.");
                }
                collectionInfo.setConnection(connection);
                collectionInfo.setBatchSize(getBatchSize());
            }
        }
        catch (MongoSocketException e) {
            throw new JobException("Connection error to source database!", e);
        }
        catch (MongoException e) {
            throw new JobException("source database error!", e);
        }
        catch (IllegalStateException e) {
            throw new JobException("Connection to source database was closed!", e);
        }
        catch (ConnectionException e) {
            throw new JobException("Couldn't connect to source!", e);
        }
        catch (Exception e) {
            Logger.error(e, "An error occurred while connecting to target database");
            throw new JobException("An error occurred while connecting to target database", e);
        }
    }

    public MongoClient getClient() {
        // Requires a connection, so call setListener or use the MongoConnection constructor first.
        return (MongoClient) connection.getClient();
    }

    final void cleanUp() {
        if (closed) {
            return;
        }
        closed = true;
        if (dropOnClose) {
            collectionInfo.setNoCursorTimeout();
        }
    }

    private int getBatchSize() {
        final Pair pair = connection.getCache().getCollectionStats(collectionInfo.getDatabaseName(), collectionInfo.getCollectionName(), 3000);
        return estimateBatchSize(collectionInfo.getDatabaseName(), collectionInfo.getCollectionName(), pair);
    }

    /**
     * Sizes a batch to about 30 seconds of fetching, capped so that the batch totals at most about
     * 16,000,000 bytes and never drops below one document. Example: with estimateBandwidth
     * returning 100 and an average document size of 512, perSecond = 1024*100/512 = 200 and 200*30
     * = 6000. The cap is 16000000/512 = 31250, so the result is 6000. Without page statistics the
     * result is 0. A document size of 0 makes the integer division throw ArithmeticException.
     */
    public static int estimateBatchSize(String dbName, String collName, Pair pair) {
        final MutableTriple i = BatchSizing.toPageStats(pair);
        if (i == null) {
            return 0;
        }
        long docCount = (Long) i.first;
        int docSize = (Integer) i.second;
        int bandwidth = (Integer) i.third;

        Logger.debug(String.format("statistics for %s.%s: total document count = %d, average document size = %d", dbName, collName, docCount, docSize));

        final double perSecond = (double) (1024 * BatchSizing.estimateBandwidth(bandwidth)) / docSize;
        final int arbitrary = (int) Math.max(Math.min((long) Math.floor(perSecond * 30), 16000000 / docSize), 1);

        Logger.debug(String.format("by our estimate, %d document(s) = %d byte(s) will take %.03f second(s) to fetch", arbitrary, arbitrary * docSize, arbitrary / perSecond));
        return arbitrary;
    }

    @Override
    public String getDisplayString() {
        MongoConnectionInfo info = null;

        // The provider's info is preferred; a reader built from a MongoConnection has no provider
        // and falls back to the connection's info.
        if (connector != null) {
            info = connector.getConnectionInfo();
        }
        else if (connection != null) {
            info = connection.getConnectionInfo();
        }

        String result = collectionInfo.getDatabaseName() + "." + collectionInfo.getCollectionName();
        if (info != null) {
            result += "@" + info.getName();
        }
        return result;
    }

    @Override
    public long size() {
        return unknownSize ? -2 : collectionInfo.getSize();
    }

    @Override
    public void close() {
        collectionInfo.close();
        if (connectedByUs && connector != null) {
            connector.detach();
        }
    }

    @Override
    public DocumentCursor openReader() {
        return new DbCursorReader(this);
    }
}

package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.document.RootDocument;

/**
 * Caches the statistics of the databases and collections of one open connection: dbStats
 * results per database, and collStats results per collection together with the time in
 * milliseconds that the server took to answer.
 */
public class ConnectionCache {

    private final MongoConnection connection;
    /**
     * Futures are kept rather than results, so concurrent fetches of one database share a single
     * pending read.
     */
    private final Map<String, ListenableFuture> databaseStats = new ConcurrentHashMap<>();
    private final Map<String, Pair> collectionStats = new ConcurrentHashMap<>();

    public ConnectionCache(MongoConnection connection) {
        this.connection = connection;
    }

    /**
     * For example, "shop" and "orders" give "shop.orders".
     */
    private static String key(String database, String collection) {
        return database + "." + collection;
    }

    /** The dbStats of a database, fetched once and then kept until invalidated. */
    public ListenableFuture fetch(String database) {
        // A successful result stays cached until invalidate, invalidateDatabase or clear.
        return databaseStats.computeIfAbsent(database, db -> {
            SettableFuture future = SettableFuture.create();
            connection.getConnector().readDatabaseStats(connection, db,
                    stats -> future.set(stats),
                    error -> {
                        // A failed read is dropped from the cache, so the next fetch asks the
                        // server again.
                        databaseStats.remove(db);
                        future.setException((Throwable) error);
                    });
            return future;
        });
    }

    public void invalidate(String database) {
        databaseStats.remove(database);
    }

    /**
     * The collStats of a collection and the milliseconds the server took for them, or null when
     * they can't be read within timeoutMs.
     */
    public Pair getCollectionStats(String database, String collection, long timeoutMs) {
        String key = key(database, collection);
        // A cached result comes back with its original timing, however old it is.
        Pair cached = collectionStats.get(key);
        if (cached != null) {
            return cached;
        }
        SettableFuture<RootDocument> future = SettableFuture.create();
        // Elapsed time runs from here until the answer: a start of 1000 and an answer at 1250
        // store 250.
        long start = System.currentTimeMillis();
        connection.getConnector().readCollectionStats(connection, database, collection,
                stats -> future.set((RootDocument) stats),
                error -> future.setException((Throwable) error));
        try {
            // Blocks the caller for up to timeoutMs; after a timeout the read still completes, but
            // its result is not cached.
            RootDocument stats = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            Pair result = new Pair(stats, (int) (System.currentTimeMillis() - start));
            collectionStats.put(key, result);
            return result;
        } catch (Exception e) {
            Logger.debug(e, "No statistics for {0}", key);
            return null;
        }
    }

    /** Reads the collStats of a collection again, in the background. */
    public ListenableFuture getCollectionStats(String database, String collection) {
        // Never reads the cache; it always asks the server and replaces the cached entry only on
        // success, so a failure keeps the old one.
        SettableFuture<RootDocument> future = SettableFuture.create();
        long start = System.currentTimeMillis();
        connection.getConnector().readCollectionStats(connection, database, collection,
                stats -> {
                    collectionStats.put(key(database, collection), new Pair(stats, (int) (System.currentTimeMillis() - start)));
                    future.set((RootDocument) stats);
                },
                error -> future.setException((Throwable) error));
        return future;
    }

    public void invalidateCollection(String database, String collection) {
        collectionStats.remove(key(database, collection));
    }

    /** Drops the statistics of the database and of all its collections. */
    public void invalidateDatabase(String database) {
        databaseStats.remove(database);
        // The trailing dot keeps "shop" from clearing the entries of "shop2".
        collectionStats.keySet().removeIf(k -> k.startsWith(database + "."));
    }

    public void clear() {
        databaseStats.clear();
        collectionStats.clear();
    }
}

/*
 * Callbacks for MongoRestore.parseLine. By default, onMessage goes to onCollectionMessage at
 * NORMAL and onUnparsed goes to logAtLevel at WARNING. The default logMessage throws, so
 * implementations must override it.
 */
package app.mongo.tools;

import app.utils.docsview.LogLevel;

public interface RestoreListener {
    default void onMessage(String db, String coll, String msg) {
        onCollectionMessage(db, coll, msg, LogLevel.NORMAL);
    }
    default void logMessage(String msg, LogLevel level) {
        throw new UnsupportedOperationException();
    }

    void onCollectionMessage(String db, String coll, String msg, LogLevel level);
    void onProgress(String db, String coll, long done, long total);
    void fail(String message);
    void onDocumentsRestored(String db, String coll, String msg, long numdocs);

    default void onUnparsed(String line) {
        logAtLevel(line, LogLevel.WARNING);
    }

    void logAtLevel(String msg, LogLevel level);
}

/*
 * Sends one update to the named collection with an acknowledged write concern and stores the
 * affected count in progress. When the count is 0, the result is logged as an error and
 * IllegalStateException is thrown if the caller asked for it. Otherwise a zero count ends the task
 * normally. A non-zero count is logged only at debug level.
 */
package t3.utils.docsview.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;

/**
 * Update whose multi and zero-match handling are both chosen by the caller.
 */
class UpdateTask extends ReadOnlyCheckedTask {
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;
    final BasicDBObject update;
    /**
     * With false, only the first matching document changes, so progress is at most 1. With true,
     * every match counts: three matching documents give progress 3.
     */
    final boolean multi;
    final boolean throwIfNotUpdated;
    final DocsViewControllerMongo model;
    
    UpdateTask(DocsViewControllerMongo model, 
            MongoConnection connection, String database, String collection, 
            BasicDBObject query, BasicDBObject update, 
            boolean multi, boolean throwIfNotUpdated) {
        super(model);
        this.model = model;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.update = update;
        this.multi = multi;
        this.throwIfNotUpdated = throwIfNotUpdated;
    }
    
    @Override
    public void doWork() {
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        // upsert=false: an unmatched query creates nothing.
        WriteResult result = c.update(query, update, false, multi, WriteConcern.ACKNOWLEDGED);
        progress = result.getN();
        if(progress < 1) {
            Logger.error(result.toString());
            if(throwIfNotUpdated) {
                throw new IllegalStateException("No documents updated");
            }
        } else {
            Logger.debug(result.toString());
        }
    }
}

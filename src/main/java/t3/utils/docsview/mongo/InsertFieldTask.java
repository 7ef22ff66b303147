/*
 * Adds a new field to a matching document, but only if the field is not already present. The
 * document is read first, so a missing document or an existing path fails with
 * IllegalArgumentException before any write is sent. The update itself runs with upsert and multi
 * both off and an acknowledged write concern, so the number of changed documents is known.
 */
package t3.utils.docsview.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import t3.utils.r.DocumentConverter;

class InsertFieldTask extends ReadOnlyCheckedTask {
    
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;
    final String fieldName;
    final BasicDBObject update;
    /**
     * When true, an update that changes no document raises IllegalStateException, for example when
     * nothing matches the query at write time. When false, the task ends normally with progress 0.
     */
    final boolean throwIfNotUpdated;
    final DocsViewControllerMongo model;
    
    InsertFieldTask(DocsViewControllerMongo model, 
            MongoConnection connection, String database, String collection, 
            BasicDBObject query, String fieldName, BasicDBObject update,
            boolean throwIfNotUpdated) {
        super(model);
        this.model = model;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.fieldName = fieldName;
        this.update = update;
        this.throwIfNotUpdated = throwIfNotUpdated;
    }
    
    @Override
    public void doWork() {
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        // first check if the field exists and if it does prevent overwriting it
        DBObject doc = c.findOne(query);
        if(doc == null) {
            throw new IllegalArgumentException("Could not find document");
        }
        if(DocumentConverter.hasPath(doc, fieldName)) {
            throw new IllegalArgumentException("'" + fieldName + "' already exists in the document");
        }
        // update without upsert
        WriteResult result = c.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
        // progress holds the server's affected count: 1 when the single target was updated, 0 when
        // nothing matched.
        progress = result.getN();
        Logger.debug(result.toString());
        if((progress < 1) && throwIfNotUpdated) {
            throw new IllegalStateException("No documents updated");
        }
    }
}

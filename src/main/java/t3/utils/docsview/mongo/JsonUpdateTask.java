/*
 * Applies an update to a single matching document and then reads that document back with the same
 * query. The fresh document is converted into a tree named after the given field and stored in
 * slot 0 of the caller's results array. A write that matches nothing, or a read-back that finds
 * nothing, is logged and raised as IllegalStateException, and results is left unchanged.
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
import app.utils.document.RootDocument;
import t3.utils.r.DocumentConverter;

class JsonUpdateTask extends ReadOnlyCheckedTask {
    
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;
    final BasicDBObject update;
    final RootDocument[] results;
    final RootDocument field;
    final DocsViewControllerMongo model;
    
    JsonUpdateTask(DocsViewControllerMongo model,
            MongoConnection connection, String database, String collection, 
            BasicDBObject query, BasicDBObject update, RootDocument[] results, RootDocument field) {
        super(model);
        this.model = model;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.update = update;
        this.results = results;
        this.field = field;
    }
    
    @Override
    public void doWork() {
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        WriteResult result = c.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
        progress = result.getN();
        if(progress < 1) {
            Logger.error("UpdateFromJson: " + result.toString());
            throw new IllegalStateException("No documents were updated");
        }
        Logger.debug(result.toString());
        // The read-back reuses the original query. If the update changes a field that the query
        // filters on, findOne can return null, and the task fails even though the write succeeded.
        DBObject doc = c.findOne(query);
        if(doc == null) {
            Logger.error("Failed to refresh document after JSON update");
            throw new IllegalStateException("Failed to refresh document");
        }
        // Converted only after both checks pass, so results[0] is set only on full success.
        results[0] = DocumentConverter.toDocumentTree(doc, field.getName());
    }
}

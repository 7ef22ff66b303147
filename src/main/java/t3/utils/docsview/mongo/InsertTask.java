/*
 * Inserts one document into the named database and collection with an acknowledged write concern.
 * The call returns only after the server answers, so a rejected insert, such as one with a
 * duplicate key, surfaces as an exception from doWork.
 */
package t3.utils.docsview.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import app.utils.connman.MongoConnection;

class InsertTask extends ReadOnlyCheckedTask {
    
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject document;
    final DocsViewControllerMongo model;
    
    InsertTask(DocsViewControllerMongo model, MongoConnection connection, String database, String collection, BasicDBObject document) {
        super(model);
        this.model = model;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.document = document;
    }
    
    @Override
    public void doWork() {
        // The client is cast to the legacy MongoClient, so a connection holding another client
        // type fails here with ClassCastException.
        DBCollection c = ((MongoClient)connection.getClient()).getDB(database).getCollection(collection);
        c.insert(document, WriteConcern.ACKNOWLEDGED);
    }
}

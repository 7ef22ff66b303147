package t3.utils.docsview.mongo;

import java.util.ArrayList;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import app.utils.connman.MongoConnection;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.async.Job;
import t3.utils.r.DocumentConverter;

/**
 * Reads a whole document by its query, without projection, and puts all its fields into the
 * document shown, whose fields may have been limited by a projection.
 */
class FindDocumentTask extends Job {
    final DocsViewControllerMongo model;
    final MongoConnection connection;
    final String database;
    final String collection;
    final BasicDBObject query;
    final RootDocument target;

    FindDocumentTask(DocsViewControllerMongo model, MongoConnection connection, String database, String collection,
            BasicDBObject query, RootDocument target) {
        this.model = model;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.target = target;
    }

    @Override
    public void doWork() {
        DBCollection c = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection);
        // No projection is given, so the whole stored document comes back; if the query matches
        // several, only the first is used.
        DBObject found = c.findOne(query);
        if (found == null) {
            throw new IllegalStateException("Could not find document");
        }
        RootDocument full = DocumentConverter.toDocumentTree(found, target.getName());
        // The shown fields are cleared first, so fields that were already shown are not appended a
        // second time.
        target.getFields().clear();
        // A copy is iterated, so the loop still holds if appendField takes a node out of the
        // converted document's list.
        for (DocumentNode field : new ArrayList<>(full.getFields())) {
            target.appendField(field);
        }
        progress = 1;
    }
}

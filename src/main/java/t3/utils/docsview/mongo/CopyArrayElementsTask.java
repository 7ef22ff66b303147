package t3.utils.docsview.mongo;

import java.util.List;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import app.utils.document.DocumentNode;

/**
 * Copies array elements, as they are stored now, from a document of the source collection to
 * the end of the same array in the document with the destination _id of the target collection.
 */
class CopyArrayElementsTask extends ReadOnlyCheckedTask {
    final MongoConnection sourceConnection;
    final String sourceDatabase;
    final String sourceCollection;
    final Object sourceId;
    final List<DocumentNode> elements;
    final MongoConnection targetConnection;
    final String targetDatabase;
    final String targetCollection;
    final Object targetId;

    CopyArrayElementsTask(DocsViewControllerMongo model,
            MongoConnection sourceConnection, String sourceDatabase, String sourceCollection, Object sourceId,
            List<DocumentNode> elements, MongoConnection targetConnection, String targetDatabase, String targetCollection,
            Object targetId) {
        super(model);
        this.sourceConnection = sourceConnection;
        this.sourceDatabase = sourceDatabase;
        this.sourceCollection = sourceCollection;
        this.sourceId = sourceId;
        this.elements = elements;
        this.targetConnection = targetConnection;
        this.targetDatabase = targetDatabase;
        this.targetCollection = targetCollection;
        this.targetId = targetId;
    }

    @Override
    public void doWork() {
        // Values come from the stored source document, not from the nodes, so unsaved edits in the
        // view are not copied.
        DBObject source = CopyFieldTask.readDocument(sourceConnection, sourceDatabase, sourceCollection, sourceId);
        BasicDBList values = new BasicDBList();
        for (DocumentNode element : elements) {
            values.add(CopyFieldTask.readValue(source, element));
        }
        // All elements must share one parent array, because the first element's path decides where
        // every value is pushed. An empty list throws here.
        String arrayPath = elements.get(0).getParent().getPath();
        DBCollection target = ((MongoClient) targetConnection.getClient()).getDB(targetDatabase).getCollection(targetCollection);
        // $each pushes all values in one update and keeps their order. With upsert and multi both
        // false, only the document with targetId changes, and none is created.
        WriteResult result = target.update(new BasicDBObject("_id", targetId),
                new BasicDBObject("$push", new BasicDBObject(arrayPath, new BasicDBObject("$each", values))),
                false, false, WriteConcern.ACKNOWLEDGED);
        // No matched document means the target is gone. The exception lets the callback show the
        // error.
        if (result.getN() < 1) {
            throw new IllegalStateException("Could not find destination document");
        }
        // Counts the values pushed, not the documents.
        progress = values.size();
        Logger.debug(result.toString());
    }
}

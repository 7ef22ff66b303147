/*
 * Background job that deletes all documents from each CollectionNode in collections, keeping the
 * collections and their indexes. Each emptied node is recorded in emptiedCollections. Nodes are
 * handled in list order, and the first failure stops the loop, so the output list holds only the
 * collections finished before it.
 */
package t3.dataman.mongodb.app;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import java.util.List;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;
import t3.utils.navigator.CollectionNode;

class EmptyCollectionsTask extends Job
{
    private final AppController appController;
    private final List collections;
    private final List emptiedCollections;

    EmptyCollectionsTask(AppController appController,
                         List collections,
                         List emptiedCollections)
    {
        this.appController = appController;
        this.collections = collections;
        this.emptiedCollections = emptiedCollections;
    }

    @SuppressWarnings("unchecked")
    public void doWork()
    {
        for (Object object : collections)
        {
            CollectionNode collectionNode = (CollectionNode) object;

            String databaseName = collectionNode.getDatabaseName();

            // This check runs before the connection lookup, so a node with a null or empty
            // database name fails with a message naming the collection. No driver call is made for
            // it.
            if (Strings.isNullOrEmpty(databaseName))
            {
                throw new IllegalStateException(
                    "Couldn't determine database of collection '" + collectionNode.getName() + "'");
            }

            MongoConnection connection = collectionNode.getConnectionManager();

            if (connection == null)
            {
                throw new IllegalStateException(
                    "No connection available for collection '" + collectionNode.getName() + "'");
            }

            MongoClient client = (MongoClient) connection.getClient();

            // The empty query matches every document. ACKNOWLEDGED waits for the server to confirm
            // the delete, so a server error is thrown here and the node is not recorded.
            client.getDB(databaseName)
                .getCollection(collectionNode.getName())
                .remove(new BasicDBObject(), WriteConcern.ACKNOWLEDGED);

            emptiedCollections.add(collectionNode);
        }
    }
}

/*
 * Background job that renames, on the server, the collection of collectionNode in the database of
 * databaseNode to name.
 */
package t3.dataman.mongodb.app;

import com.mongodb.MongoClient;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;

class RenameCollectionTask extends Job
{
    private final AppController appController;
    private final MongoConnection   connection;
    private final DatabaseNode  databaseNode;
    private final CollectionNode collectionNode;
    private final String        name;

    RenameCollectionTask(
        AppController appController,
        MongoConnection connection,
        DatabaseNode databaseNode,
        CollectionNode collectionNode,
        String name)
    {
        this.appController = appController;
        this.connection = connection;
        this.databaseNode = databaseNode;
        this.collectionNode = collectionNode;
        this.name = name;
    }

    public void doWork()
    {
        MongoClient client = (MongoClient) connection.getClient();

        // The false argument means an existing collection with the target name is not dropped. A
        // name clash therefore fails the job instead of deleting that collection.
        client.getDB(databaseNode.getName())
            .getCollection(collectionNode.getName())
            .rename(name, false);
    }
}

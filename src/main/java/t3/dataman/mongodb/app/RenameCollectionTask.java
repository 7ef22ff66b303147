package t3.dataman.mongodb.app;

import com.mongodb.MongoClient;

import t3.utils.async.Job;
import app.utils.connman.Connection2;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;

/**
 * Background job that renames the collection on the server. The node names still hold the old
 * names here.
 */
class RenameCollectionTask extends Job
{
    private final AppController appController;
    private final Connection2   connection;
    private final DatabaseNode  databaseNode;
    private final CollectionNode collectionNode;
    private final String        name;

    RenameCollectionTask(
        AppController appController,
        Connection2 connection,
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

        client.getDB(databaseNode.getName())
            .getCollection(collectionNode.getName())
            .rename(name, false);
    }
}

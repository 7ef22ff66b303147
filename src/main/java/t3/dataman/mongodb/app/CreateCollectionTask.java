/*
 * Background job that creates a collection through the legacy DB API. The collection goes into the
 * database named by databaseNode and gets the given creation options. Any exception thrown by the
 * driver call leaves doWork unhandled.
 */
package t3.dataman.mongodb.app;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;
import t3.utils.navigator.DatabaseNode;

class CreateCollectionTask extends Job
{
    private final AppController appController;
    private final MongoConnection   connection;
    private final DatabaseNode  databaseNode;
    private final String        name;
    private final BasicDBObject options;

    CreateCollectionTask(
        AppController appController,
        MongoConnection connection,
        DatabaseNode databaseNode,
        String name,
        BasicDBObject options)
    {
        this.appController = appController;
        this.connection = connection;
        this.databaseNode = databaseNode;
        this.name = name;
        this.options = options;
    }

    public void doWork()
    {
        // The client is cast to MongoClient, so the connection must hold a driver client of that
        // type.
        MongoClient client = (MongoClient) connection.getClient();
        client.getDB(databaseNode.getName())
            .createCollection(name, options);
    }
}

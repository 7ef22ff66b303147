/*
 * Background job that drops each DatabaseNode in databases in list order, using that node's own
 * connection. Each dropped node is appended to droppedDatabases for the callback to show. The loop
 * stops at the first failure, so droppedDatabases holds exactly the databases dropped before it.
 */
package t3.dataman.mongodb.app;

import com.mongodb.MongoClient;

import java.util.List;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;
import t3.utils.navigator.DatabaseNode;

class DropDatabasesTask extends Job
{
    private final AppController appController;
    private final List          databases;
    private final List          droppedDatabases;

    DropDatabasesTask(AppController appController,
                      List databases,
                      List droppedDatabases)
    {
        this.appController = appController;
        this.databases = databases;
        this.droppedDatabases = droppedDatabases;
    }

    public void doWork()
    {
        for (Object object : databases)
        {
            // Every element must be a DatabaseNode. Any other type ends the loop with a
            // ClassCastException.
            DatabaseNode databaseNode = (DatabaseNode) object;

            MongoConnection connection = databaseNode.getConnectionManager();

            if (connection == null)
            {
                throw new IllegalStateException(
                    "No connection available for database '" + databaseNode.getName() + "'");
            }

            MongoClient client = (MongoClient) connection.getClient();
            client.getDB(databaseNode.getName()).dropDatabase();

            droppedDatabases.add(databaseNode);
        }
    }
}

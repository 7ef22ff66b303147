/*
 * Background job that looks up the database called name through the connection's MongoClient and
 * discards the handle. Its only outcome is whether the cast or getDB throws.
 */
package t3.dataman.mongodb.app;

import com.mongodb.MongoClient;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;

class GetDatabaseTask extends Job
{
    private final AppController appController;
    private final MongoConnection   connection;
    private final String        name;

    GetDatabaseTask(
        AppController appController,
        MongoConnection connection,
        String name)
    {
        this.appController = appController;
        this.connection = connection;
        this.name = name;
    }

    public void doWork()
    {
        ((MongoClient) connection.getClient()).getDB(name);
    }
}

/*
 * Background job that sets up a GridFS bucket with the given name in the database of databaseNode.
 */
package t3.dataman.mongodb.app;

import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;
import t3.utils.navigator.DatabaseNode;

class CreateGridFsBucketTask extends Job
{
    private final AppController     appController;
    private final MongoConnection       connection;
    private final DatabaseNode      databaseNode;
    private final String            bucket;

    CreateGridFsBucketTask(
        AppController appController,
        MongoConnection connection,
        DatabaseNode databaseNode,
        String bucket)
    {
        this.appController = appController;
        this.connection = connection;
        this.databaseNode = databaseNode;
        this.bucket = bucket;
    }

    public void doWork()
    {
        MongoClient client = (MongoClient) connection.getClient();
        DB db = client.getDB(databaseNode.getName());
        // The GridFS object is discarded, because constructing it is the whole step. Any
        // server-side setup is done by its constructor. A bucket named images, for example, uses
        // the collections images.files and images.chunks.
        new GridFS(db, bucket);
    }
}

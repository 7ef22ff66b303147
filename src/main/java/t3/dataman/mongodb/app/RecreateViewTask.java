package t3.dataman.mongodb.app;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.ViewNode;

/**
 * Recreates a view under the given name by dropping it and running the create command from its
 * stored definition.
 */
class RecreateViewTask extends Job
{
    private final AppController appController;
    private final MongoConnection   connection;
    private final DatabaseNode  databaseNode;
    private final ViewNode viewNode;
    private final String        name;

    RecreateViewTask(
        AppController appController,
        MongoConnection connection,
        DatabaseNode databaseNode,
        ViewNode viewNode,
        String name)
    {
        this.appController = appController;
        this.connection = connection;
        this.databaseNode = databaseNode;
        this.viewNode = viewNode;
        this.name = name;
    }

    public void doWork()
    {
        // The cast requires the connection's client to be a MongoClient.
        MongoClient client = (MongoClient) connection.getClient();
        DB db = client.getDB(databaseNode.getName());
        // The drop happens before the create. If the create fails, the original view is created
        // again from its stored definition.
        db.getCollection(viewNode.getName()).drop();
        DBObject definition = viewNode.getViewInfo().getDefinition();
        // This copies the stored definition, setting the copy's create target to the new
        // name.
        DBObject query = new BasicDBObject(definition.toMap());
        // The stored definition stays unchanged, so it can be replayed below if the create fails.
        query.put("create", name);
        CommandResult result = db.command(query);
        if(!result.ok())
        {
            // The create's error message is the one thrown, whatever this restore command returns.
            db.command(definition);
            throw new IllegalStateException(result.getErrorMessage());
        }
    }
}

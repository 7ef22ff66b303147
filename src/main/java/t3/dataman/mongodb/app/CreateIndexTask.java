/*
 * Background job that builds an index on one collection, optionally dropping an existing index
 * first. Afterwards it checks that an index with the expected name really exists. When it drops
 * the old index it sets indexFlag[0] to true, which lets the tree update remove that node even if
 * the build then fails. A build that reports no error but leaves no index called name ends the job
 * with an IllegalArgumentException.
 */
package t3.dataman.mongodb.app;

import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.List;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;

class CreateIndexTask extends Job
{
    private final AppController     appController;
    private final MongoConnection       connection;
    private final String            databaseName;
    private final String            collectionName;
    private final boolean           replace;
    private final String            indexToReplace;
    private final boolean[]         indexFlag;
    private final DBObject          keys;
    private final DBObject          options;
    private final String            name;

    CreateIndexTask(AppController appController,
                    MongoConnection connection,
                    String databaseName,
                    String collectionName,
                    boolean replace,
                    String indexToReplace,
                    boolean[] indexFlag,
                    DBObject keys,
                    DBObject options,
                    String name)
    {
        this.appController = appController;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.replace = replace;
        this.indexToReplace = indexToReplace;
        this.indexFlag = indexFlag;
        this.keys = keys;
        this.options = options;
        this.name = name;
    }

    public void doWork()
    {
        MongoClient client = (MongoClient) connection.getClient();

        DBCollection collection = client
                .getDB(databaseName)
                .getCollection(collectionName);

        // The existing indexes are searched first, so dropIndex is only called when the named
        // index is present. Replacing an index that is already gone is therefore not an error.
        if (replace)
        {
            List<DBObject> indexes = collection.getIndexInfo();

            for (DBObject index : indexes)
            {
                if (indexToReplace.equals(index.get("name")))
                {
                    collection.dropIndex(indexToReplace);

                    // The flag is set only after the drop succeeds. If dropIndex throws, it stays
                    // false.
                    indexFlag[0] = true;
                }
            }
        }

        // The check below searches for the separate name field, so the name the server gives this
        // index must equal it, or the job fails.
        collection.createIndex(keys, options);

        boolean found = false;

        // The index list is fetched again because the create call can succeed without producing a
        // new index, as the error text below describes.
        List<DBObject> indexes = collection.getIndexInfo();

        for (DBObject index : indexes)
        {
            if (name.equals(index.get("name")))
            {
                found = true;
                break;
            }
        }

        if (!found)
        {
            throw new IllegalArgumentException("The build returned no error, but the new index was not created.\nProbably, another index with the exact same key set already exists.");
        }
    }
}

/*
 * Background job that loads index information for one collection and stores it in resultHolder[0].
 * That one-element array is the channel to whatever reads the result afterwards, such as
 * ObtainIndexInfoCallback. indexToReplace is passed on to CollectionIndexes.load together with the
 * database and collection names.
 */
package t3.dataman.mongodb.app;

import com.mongodb.MongoClient;

import t3.utils.async.Job;
import app.utils.connman.MongoConnection;
import t3.utils.index.CollectionIndexes;

class ObtainIndexInfoTask extends Job
{
    private final AppController             appController;
    private final CollectionIndexes[]       resultHolder;
    private final MongoConnection               connection;
    private final String                    databaseName;
    private final String                    collectionName;
    private final String                    indexToReplace;

    ObtainIndexInfoTask(AppController appController,
                        CollectionIndexes[] resultHolder,
                        MongoConnection connection,
                        String databaseName,
                        String collectionName,
                        String indexToReplace)
    {
        this.appController = appController;
        this.resultHolder = resultHolder;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.indexToReplace = indexToReplace;
    }

    public void doWork()
    {
        MongoClient client = (MongoClient) connection.getClient();
        // If load throws, nothing is stored and resultHolder[0] keeps its earlier value, for a
        // fresh array null.
        resultHolder[0] = CollectionIndexes.load(client, databaseName, collectionName, indexToReplace);
    }
}

/*
 * Updates the connection tree after an index build and reports the outcome through the supplied
 * callbacks. It first removes the node of the replaced index when the one-element indexFlag array
 * is true; CreateIndexTask sets that flag once it has dropped an index. It then adds a node for
 * the new index if the collection already shows its children. Success calls onSuccess with the new
 * index name, and failure passes the exception to onError.
 */
package t3.dataman.mongodb.app;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import t3.utils.async.AsyncTask;
import app.utils.connman.MongoConnection;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.IndexNode;

class AddTreeNodeTask extends AsyncTask
{
    private final AppController     appController;
    private final MongoConnection       connection;
    private final String            databaseName;
    private final String            collectionName;
    private final boolean[]         indexFlag;
    private final String            indexToReplace;
    private final String            name;
    private final Function          onSuccess;
    private final Consumer          onError;

    AddTreeNodeTask(AppController appController,
                    MongoConnection connection,
                    String databaseName,
                    String collectionName,
                    boolean[] indexFlag,
                    String indexToReplace,
                    String name,
                    Function onSuccess,
                    Consumer onError)
    {
        this.appController = appController;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.indexFlag = indexFlag;
        this.indexToReplace = indexToReplace;
        this.name = name;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    public void run()
    {
        // This may be null when the collection is not in the tree. Every tree change below is then
        // skipped, but the callbacks still run.
        CollectionNode collectionNode =
            appController.findCollection(connection, databaseName, collectionName);

        // The removal runs even when the task has an error, because the old index can already be
        // dropped on the server while the new build failed.
        if (indexFlag[0])
        {
            if (collectionNode != null)
            {
                List nodes = new ArrayList<>();

                // This is null when no child node has that name, and then nothing is removed.
                IndexNode indexNode = collectionNode.getChild(indexToReplace);

                if (indexNode != null)
                {
                    nodes.add(indexNode);

                    appController.appWindow.removeIndexes(nodes);
                }
            }
        }

        if (!hasError())
        {
            if (collectionNode != null)
            {
                // A node is only inserted when the collection already shows its children and has
                // no child with the new name, so building the same name twice adds no duplicate.
                if (collectionNode.hasVisibleChildren())
                {
                    if (!collectionNode.hasChild(name))
                    {
                        // the new node attaches itself to the collection node
                        new IndexNode(name, collectionNode);

                        // refresh with true rebuilds the collection's children and updates their
                        // labels. update then redraws the collection node itself.
                        appController.appWindow.getConnectionTree().getViewer().refresh(collectionNode, true);
                        appController.appWindow.getConnectionTree().getViewer().update(collectionNode, null);
                    }
                }
            }

            // This is called whether or not a node was inserted, for example also when
            // collectionNode is null.
            onSuccess.apply(name);
        }
        else
        {
            onError.accept(getException());
        }
    }
}

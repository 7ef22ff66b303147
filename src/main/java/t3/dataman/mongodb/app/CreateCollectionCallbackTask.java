/*
 * Completion callback for creating a collection. Without an error, it asks the main window to add
 * the collection called name under databaseNode. Otherwise it passes the exception to the window's
 * shared collection failure handler.
 */
package t3.dataman.mongodb.app;

import t3.utils.async.AsyncTask;
import t3.utils.navigator.DatabaseNode;

class CreateCollectionCallbackTask extends AsyncTask
{
    private final AppController appController;
    private final DatabaseNode  databaseNode;
    private final String        name;

    CreateCollectionCallbackTask(AppController appController,
                                 DatabaseNode databaseNode,
                                 String name)
    {
        this.appController = appController;
        this.databaseNode = databaseNode;
        this.name = name;
    }

    public void run()
    {
        if (!hasError())
        {
            appController.appWindow.collectionCreated(databaseNode, name);
        }
        else
        {
            appController.appWindow.collectionActionFailed(getException());
        }
    }
}

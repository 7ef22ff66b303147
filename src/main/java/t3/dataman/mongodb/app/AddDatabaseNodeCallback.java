/*
 * Completion callback for adding a database. Without an error, it asks the main window to add a
 * node named databaseName under connectionNode. Otherwise it passes the stored exception to the
 * window's failure handler.
 */
package t3.dataman.mongodb.app;

import t3.utils.async.AsyncTask;
import t3.utils.navigator.ConnectionNode;

class AddDatabaseNodeCallback extends AsyncTask
{
    private final AppController appController;
    private final ConnectionNode connectionNode;
    private final String databaseName;

    AddDatabaseNodeCallback(AppController appController,
                            ConnectionNode connectionNode,
                            String databaseName)
    {
        this.appController = appController;
        this.connectionNode = connectionNode;
        this.databaseName = databaseName;
    }

    public void run()
    {
        // Exactly one of the two window notifications runs, so a failed add never creates the
        // node.
        if (!hasError())
        {
            appController.appWindow.databaseAdded(connectionNode, databaseName);
        }
        else
        {
            appController.appWindow.databaseAddFailed(getException());
        }
    }
}

/*
 * Completion callback for dropping databases. It always removes the databases in droppedDatabases
 * from the tree first, even after a failure, so partial progress is shown. Only then does it
 * report any error.
 */
package t3.dataman.mongodb.app;

import java.util.List;

import t3.utils.async.AsyncTask;

class DropDatabasesCallback extends AsyncTask
{
    private final AppController appController;
    private final List droppedDatabases;

    DropDatabasesCallback(AppController appController,
                          List droppedDatabases)
    {
        this.appController = appController;
        this.droppedDatabases = droppedDatabases;
    }

    public void run()
    {
        appController.appWindow.databasesDropped(droppedDatabases);

        if (hasError())
        {
            appController.appWindow.databaseDropFailed(getException());
        }
    }
}

/*
 * Completion callback for adding a GridFS bucket. On success it asks the main window to show the
 * bucket under databaseNode. On failure it shows the exception directly in a dialog titled for
 * this action, instead of going through a window failure handler.
 */
package t3.dataman.mongodb.app;

import t3.utils.async.AsyncTask;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.navigator.DatabaseNode;

class CreateGridFsBucketCallback extends AsyncTask
{
    private final AppController appController;
    private final DatabaseNode  databaseNode;
    private final String        bucket;

    CreateGridFsBucketCallback(AppController appController,
                               DatabaseNode databaseNode,
                               String bucket)
    {
        this.appController = appController;
        this.databaseNode = databaseNode;
        this.bucket = bucket;
    }

    public void run()
    {
        if (!hasError())
        {
            appController.appWindow.gridFsBucketAdded(databaseNode, bucket);
        }
        else
        {
            Dialogs.showException(
                appController.appWindow.getShell(),
                "Add GridFS Bucket",
                getException());
        }
    }
}

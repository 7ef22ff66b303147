/*
 * Completion callback for renaming a collection. On success it has the main window show
 * collectionNode under the new name. Otherwise it passes the exception to the same failure handler
 * used for creating collections.
 */
package t3.dataman.mongodb.app;

import t3.utils.async.AsyncTask;
import t3.utils.navigator.CollectionNode;

class RenameCollectionCallback extends AsyncTask
{
    private final AppController  appController;
    private final CollectionNode collectionNode;
    private final String         name;

    RenameCollectionCallback(AppController appController,
                             CollectionNode collectionNode,
                             String name)
    {
        this.appController = appController;
        this.collectionNode = collectionNode;
        this.name = name;
    }

    public void run()
    {
        if (!hasError())
        {
            appController.appWindow.collectionRenamed(collectionNode, name);
        }
        else
        {
            appController.appWindow.collectionActionFailed(getException());
        }
    }
}

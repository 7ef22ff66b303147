package t3.dataman.mongodb.app;

import t3.utils.async.AsyncTask;
import t3.utils.navigator.ViewNode;

/**
 * Completes the view recreate. The cached view info is renamed only after the server side
 * succeeded.
 */
class RenameViewNodeTask extends AsyncTask
{
    private final AppController appController;
    private final ViewNode collectionNode;
    private final String name;

    RenameViewNodeTask(AppController appController,
                             ViewNode collectionNode,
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
            collectionNode.getViewInfo().name = name;
            appController.appWindow.viewRenamed(collectionNode, name);
        }
        else
        {
            appController.appWindow.collectionActionFailed(getException());
        }
    }
}

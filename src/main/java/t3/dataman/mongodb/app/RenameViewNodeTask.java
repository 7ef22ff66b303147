/*
 * Completion callback for renaming a view. On success it stores the new name in the view's info
 * object and then asks the window to show it. On error it uses the collection failure handler.
 */
package t3.dataman.mongodb.app;

import t3.utils.async.AsyncTask;
import t3.utils.navigator.ViewNode;

class RenameViewNodeTask extends AsyncTask
{
    private final AppController appController;
    private final ViewNode viewNode;
    private final String name;

    RenameViewNodeTask(AppController appController,
                             ViewNode viewNode,
                             String name)
    {
        this.appController = appController;
        this.viewNode = viewNode;
        this.name = name;
    }

    public void run()
    {
        if (!hasError())
        {
            // The name is written before viewRenamed runs, so the window already finds the new
            // name on the node.
            viewNode.getViewInfo().name = name;
            appController.appWindow.viewRenamed(viewNode, name);
        }
        else
        {
            appController.appWindow.collectionActionFailed(getException());
        }
    }
}

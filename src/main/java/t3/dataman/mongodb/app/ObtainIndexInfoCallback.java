/*
 * Completion callback for loading index information. It reads the result that the background job
 * stored in resultHolder[0] and passes it to onResult. When the job failed, it shows an error
 * dialog with details instead.
 */
package t3.dataman.mongodb.app;

import java.util.function.Function;

import t3.utils.async.AsyncTask;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.index.CollectionIndexes;

class ObtainIndexInfoCallback extends AsyncTask
{
    private final AppController             appController;
    private final CollectionIndexes[]       resultHolder;
    private final Function                  onResult;

    ObtainIndexInfoCallback(AppController appController,
                            CollectionIndexes[] resultHolder,
                            Function onResult)
    {
        this.appController = appController;
        this.resultHolder = resultHolder;
        this.onResult = onResult;
    }

    public void run()
    {
        CollectionIndexes indexInfo = resultHolder[0];

        // A job that stored nothing still yields an empty CollectionIndexes, so onResult never
        // receives null. The substitute is made before the error check but is only used on
        // success.
        if (indexInfo == null)
        {
            indexInfo = new CollectionIndexes();
        }

        if (!hasError())
        {
            onResult.apply(indexInfo);
        }
        else
        {
            Dialogs.showErrorDetails(
                appController.appWindow.getShell(),
                "Obtain Index Information",
                "Could not obtain index information",
                getException());
        }
    }
}

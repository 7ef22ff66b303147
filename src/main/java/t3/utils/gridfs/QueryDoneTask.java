/*
 * Runs on the display thread when a QueryWorker ends: it clears the worker's tracked thread first,
 * even when the view is already disposed, then shows either the error text or the results. A
 * non-empty message always wins, so partial results from a failed or cancelled query are never
 * shown.
 */
package t3.utils.gridfs;

import t3.utils.gridfs.model.FileQueryResult;
import t3.utils.gui.dialog.Dialogs;

class QueryDoneTask implements Runnable {
    final String message;
    final FileQueryResult result;
    final QueryWorker worker;

    QueryDoneTask(QueryWorker worker, String message, FileQueryResult result) {
        this.worker = worker;
        this.message = message;
        this.result = result;
    }

    @Override
    public void run() {
        worker.controller.finishOperation(worker.view);

        if (worker.view.isDisposed()) {
            return;
        }

        if (!message.isEmpty()) {
            Dialogs.showError(worker.view.getShell(), "Retrieving Files", message);
            worker.view.endBusy();
        }
        else {
            worker.view.endBusy();
            worker.view.showResults(result);
        }
    }
}

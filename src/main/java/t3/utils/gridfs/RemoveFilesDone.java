/*
 * Finishes a removal on the UI thread. On any error, a cancel included, it shows the message and
 * ends the busy state without touching the list. On success it takes every item recorded in
 * removedItems off the view, refreshes the list and ends the busy state.
 */
package t3.utils.gridfs;

import java.util.ArrayList;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.gridfs.model.DocumentItem;

class RemoveFilesDone implements Runnable {
    final String errorMessage;
    final RemoveFilesTask task;

    RemoveFilesDone(RemoveFilesTask task, String errorMessage) {
        super();
        this.task = task;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        task.actions.finishOperation(task.view);
        if (task.view.isDisposed()) {
            return;
        }
        if (!errorMessage.isEmpty()) {
            Dialogs.showError(task.view.getShell(), "Remove files", errorMessage);
            (task.view).endBusy();
        }
        else {
            for (final DocumentItem item : (ArrayList<DocumentItem>) task.removedItems) {
                task.view.removeFile(item);
            }
            task.view.refreshFiles();
            task.view.endBusy();
        }
    }
}

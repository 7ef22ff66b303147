/*
 * Applies a finished content-type change on the UI thread. On success it sets the in-memory item's
 * type and refreshes the list. On error it shows a dialog and leaves the item unchanged. The busy
 * state ends in both cases unless the view was disposed.
 */
package t3.utils.gridfs;

import t3.utils.gui.dialog.Dialogs;

class ChangeContentTypeDone implements Runnable {
    final String errorMessage;
    final ChangeContentTypeTask task;

    ChangeContentTypeDone(ChangeContentTypeTask task, final String errorMessage) {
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
            Dialogs.showError(task.view.getShell(), "Change Content Type", errorMessage);
        }
        else {
            task.item.setType(task.contentType);
            task.view.refreshFiles();
        }
        task.view.endBusy();
    }
}

/*
 * Closes out an open-file operation on the UI thread. It shows an error dialog only when the task
 * reported one, then ends the busy state. A disposed view skips both steps.
 */
package t3.utils.gridfs;

import t3.utils.gui.dialog.Dialogs;

class OpenFileDone implements Runnable {
    final String errorMessage;
    final OpenFileTask task;

    OpenFileDone(OpenFileTask task, String errorMessage) {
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
            Dialogs.showError(task.view.getShell(), "Open file", errorMessage);
        }
        task.view.endBusy();
    }
}

/*
 * Runs on the display thread after a WriteWorker ends: clears the tracked thread, then, unless the
 * view is gone, shows any error or cancel message, followed by the number of files written and the
 * target directory, and ends the busy state. The count appears even after an error, covering the
 * files written before it.
 */
package t3.utils.gridfs;

import t3.utils.gui.dialog.Dialogs;

class WriteDoneTask implements Runnable {
    final String message;
    final int count;
    final WriteWorker worker;

    WriteDoneTask(WriteWorker worker, String message, int count) {
        this.worker = worker;
        this.message = message;
        this.count = count;
    }

    @Override
    public void run() {
        worker.controller.finishOperation(worker.view);

        if (worker.view.isDisposed()) {
            return;
        }

        if (!message.isEmpty()) {
            Dialogs.showError(worker.view.getShell(), "Write out files", message);
        }

        Dialogs.openInformation(worker.view.getShell(), "Write out files", String.valueOf(count)
                                + " file(s) written to " + worker.directory);

        worker.view.endBusy();
    }
}

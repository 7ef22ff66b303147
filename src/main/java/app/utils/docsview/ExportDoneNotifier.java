/*
 * Shows an information dialog naming the absolute path of the task's file, unless the task's shell
 * has been disposed by the time it runs.
 */
package app.utils.docsview;

import t3.utils.gui.dialog.Dialogs;

class ExportDoneNotifier implements Runnable {
    
    final ExportFileTask task;

    ExportDoneNotifier(ExportFileTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        if(task.shell.isDisposed()) return;

        Dialogs.openInformation(task.shell, "Export File", " BInary field contents exported to " + task.file.getAbsolutePath());
    }
}

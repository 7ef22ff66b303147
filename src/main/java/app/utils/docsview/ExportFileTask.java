/*
 * Holds the view, shell and target file and, when run, schedules an ExportDoneNotifier on the
 * shell's display thread; nothing is scheduled once the shell is disposed.
 */
package app.utils.docsview;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

class ExportFileTask implements Runnable {

    final DocumentsViewBase view;
    final Shell shell;
    final File file;
    
    ExportFileTask(DocumentsViewBase view, Shell shell, File file) {
        this.view = view;
        this.shell = shell;
        this.file = file;
    }

    @Override
    public void run() {
        if(shell.isDisposed()) return;
        
        // asyncExec returns at once, so the dialog appears later on the UI thread.
        shell.getDisplay().asyncExec(new ExportDoneNotifier(this));
    }
}

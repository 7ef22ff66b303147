/*
 * Runnable for the display thread that shows an error dialog with the stored title, message and
 * exception.
 */
package app.utils.docsview;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.Dialogs;

final class ErrorDialogTask implements Runnable  {
    
    final Shell shell;
    final String title;
    final String message;
    final Throwable error;
    
    ErrorDialogTask(Shell shell, String title, String message, Throwable error) {
        this.shell = shell;
        this.title = title;
        this.message = message;
        this.error = error;
    }

    @Override
    public void run() {
        // The window may close between scheduling and running; a disposed shell is skipped rather
        // than used as the dialog parent.
        if(shell.isDisposed()) return;
        Dialogs.showErrorWithException(shell, title, message, error);
    }        
}

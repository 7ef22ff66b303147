/*
 * Error consumer for file export: each exception it receives goes to the view's static
 * asynchronous error display on the stored shell, with the Export File title and a fixed message.
 */
package app.utils.docsview;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;

class ExportErrorHandler implements Consumer<Exception> {

    final DocumentsViewBase view;
    final Shell shell;

    ExportErrorHandler(DocumentsViewBase view, Shell shell) {
        this.view = view;
        this.shell = shell;
    }
    
    @Override
    public void accept(Exception e) {
        showError(e);
    }

    public void showError(Exception e) {
        DocumentsViewBase.showErrorAsync(shell, "Export File", "Error writing to file", e);
    }
}

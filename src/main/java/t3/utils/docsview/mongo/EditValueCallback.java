package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Shows the outcome of a value edit: the edited field is redrawn, or the view reloaded when the
 * edit reached several documents or failed.
 */
class EditValueCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final boolean multi;
    final String errorText;
    final String keyPath;
    final DocumentNode field;

    EditValueCallback(DocsViewControllerMongo model, ProgressCallback view, boolean multi, String errorText, String keyPath,
            DocumentNode field) {
        this.model = model;
        this.view = view;
        this.multi = multi;
        this.errorText = errorText;
        this.keyPath = keyPath;
        this.field = field;
    }

    @Override
    public void run() {
        // Once the view is closed, the result is dropped and nothing is redrawn.
        if (view.isDisposed()) {
            return;
        }
        // The view is idle again before it reloads, or the reload is refused as busy.
        view.resetBusyState();
        // After a failure the whole view is reloaded, so fields show their stored values again
        // rather than the edited ones.
        if (hasError()) {
            view.showErrorDialog(errorText, "Could not set " + keyPath, getException());
            view.refresh();
        } else if (multi) {
            view.refresh();
        } else {
            // The node still holds the old value and type, so the document is read again.
            view.refreshDocument(field.getRoot());
        }
    }
}

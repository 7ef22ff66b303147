package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Reloads the view once a field has been set from a file, so the new binary value shows.
 */
class LoadBinaryCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final DocumentNode field;
    final String errorText;

    LoadBinaryCallback(DocsViewControllerMongo model, ProgressCallback view, DocumentNode field, String errorText) {
        this.model = model;
        this.view = view;
        this.field = field;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        // Once the view is closed, the result is dropped.
        if (view.isDisposed()) {
            return;
        }
        // The view is idle again before it reloads, or the reload is refused as busy.
        view.resetBusyState();
        // A failure shows the error without reloading, so the view keeps the value it had.
        if (hasError()) {
            view.showErrorDialog(errorText, "Could not set " + field.getPath(), getException());
        } else {
            view.refresh();
        }
    }
}

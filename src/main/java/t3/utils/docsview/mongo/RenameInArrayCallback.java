package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Ends the rename of a field inside an array element; after a failure the error is shown and the
 * view is reloaded, so the node shows its stored name again.
 */
class RenameInArrayCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final String errorText;
    final DocumentNode field;

    RenameInArrayCallback(DocsViewControllerMongo model, ProgressCallback view, String errorText, DocumentNode field) {
        this.model = model;
        this.view = view;
        this.errorText = errorText;
        this.field = field;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }
        // The view is idle again before it reloads, or the reload is refused as busy.
        view.resetBusyState();
        // On success nothing is redrawn, since the node already shows the new name.
        if (hasError()) {
            view.showErrorDialog(errorText, "Could not rename the field " + field.getPath(), getException());
            view.refresh();
        }
    }
}

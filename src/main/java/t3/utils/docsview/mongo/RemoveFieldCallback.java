package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;
import t3.utils.async.AsyncTask;

/**
 * Shows a field removal once the database has done it: the node leaves its document, and a
 * removal in several documents reloads the view.
 */
class RemoveFieldCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final boolean multi;
    final DocumentNode field;
    final String errorText;

    RemoveFieldCallback(DocsViewControllerMongo model, ProgressCallback view, boolean multi, DocumentNode field, String errorText) {
        this.model = model;
        this.view = view;
        this.multi = multi;
        this.field = field;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }
        // The view is idle again before it reloads, or the reload is refused as busy.
        view.resetBusyState();
        // A failure shows the error without reloading, so the field stays on screen.
        if (hasError()) {
            view.showErrorDialog(errorText, null, getException());
        } else if (multi) {
            view.refresh();
        } else {
            // Only a parent that is an ObjectNode drops the node; the view is notified in either
            // case.
            if (field.getParent() instanceof ObjectNode) {
                ((ObjectNode) field.getParent()).removeField(field);
            }
            view.onFieldRemoved(field);
        }
    }
}

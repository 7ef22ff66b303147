package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;
import t3.utils.async.AsyncTask;

/**
 * Shows a field added to one document once the database has added it.
 */
class AddFieldCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final ObjectNode parent;
    final DocumentNode field;
    final String errorText;

    AddFieldCallback(DocsViewControllerMongo model, ProgressCallback view, ObjectNode parent, DocumentNode field, String errorText) {
        this.model = model;
        this.view = view;
        this.parent = parent;
        this.field = field;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        // A closed view is left alone, and its busy state is not reset.
        if (view.isDisposed()) {
            return;
        }
        if (hasError()) {
            view.showErrorDialog(errorText, null, getException());
        } else {
            // The field joins the parent only after the database accepted it, so the tree matches
            // what is stored.
            parent.appendField(field);
            view.onFieldAdded(field);
        }
        // Reached on success and on error alike.
        view.resetBusyState();
    }
}

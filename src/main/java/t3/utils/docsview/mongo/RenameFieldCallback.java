package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Shows a field rename once the database has done it: the node takes the new name, and a rename
 * in several documents reloads the view.
 */
class RenameFieldCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final boolean multi;
    final String errorText;
    final String newPath;
    final DocumentNode field;
    final String newName;

    RenameFieldCallback(DocsViewControllerMongo model, ProgressCallback view, boolean multi, String errorText, String newPath,
            DocumentNode field, String newName) {
        this.model = model;
        this.view = view;
        this.multi = multi;
        this.errorText = errorText;
        this.newPath = newPath;
        this.field = field;
        this.newName = newName;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }
        // The view is idle again before it reloads, or the reload is refused as busy.
        view.resetBusyState();
        // A failure shows the error without reloading, so the node keeps its old name.
        if (hasError()) {
            view.showErrorDialog(errorText, "Could not rename the field to " + newPath, getException());
        } else if (multi) {
            view.refresh();
        } else {
            // In a single document the node takes the new name and is redrawn without a reload.
            field.setName(newName);
            view.onFieldAdded(field);
        }
    }
}

package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Ends a field rename that the view already shows: a failed rename puts the old name back.
 */
class RenameInDocumentCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final String errorText;
    final DocumentNode field;
    final String oldName;

    RenameInDocumentCallback(DocsViewControllerMongo model, ProgressCallback view, String errorText, DocumentNode field, String oldName) {
        this.model = model;
        this.view = view;
        this.errorText = errorText;
        this.field = field;
        this.oldName = oldName;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }
        // The view showed the new name already, so a failure puts the old one back before the view
        // is told.
        if (hasError()) {
            field.setName(oldName);
            view.onRenameError(field, oldName, getException());
        }
        view.resetBusyState();
    }
}

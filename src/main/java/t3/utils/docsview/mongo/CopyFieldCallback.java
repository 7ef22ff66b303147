package t3.utils.docsview.mongo;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Ends the copy of a field to the counterpart document: the view shows the field as added, or
 * the error; with reporting on, the busy state ends here.
 */
class CopyFieldCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final boolean report;
    final DocumentNode field;

    CopyFieldCallback(DocsViewControllerMongo model, ProgressCallback view, boolean report, DocumentNode field) {
        this.model = model;
        this.view = view;
        this.report = report;
        this.field = field;
    }

    @Override
    public void run() {
        // A closed view is left alone, and its busy state is not reset.
        if (view.isDisposed()) {
            return;
        }
        if (hasError()) {
            view.showErrorDialog("Copy Field", "Could not copy field '" + field.getPath() + "'", getException());
        } else {
            // The field is announced only on success.
            view.onFieldAdded(field);
        }
        // With report off, the busy state stays on for the starter of the copy to end.
        if (report) {
            view.resetBusyState();
        }
    }
}

package t3.utils.docsview.mongo;

import java.util.List;

import app.utils.docsview.ProgressCallback;
import app.utils.document.DocumentNode;
import t3.utils.async.AsyncTask;

/**
 * Ends the copy of array elements to the counterpart document: the view shows each element as
 * added, or the error; with reporting on, the busy state ends here.
 */
class CopyArrayElementsCallback extends AsyncTask {
    final DocsViewControllerMongo model;
    final ProgressCallback view;
    final boolean report;
    final List<DocumentNode> elements;

    CopyArrayElementsCallback(DocsViewControllerMongo model, ProgressCallback view, boolean report, List<DocumentNode> elements) {
        this.model = model;
        this.view = view;
        this.report = report;
        this.elements = elements;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }
        if (hasError()) {
            view.showErrorDialog("Copy Array Elements", "Could not copy " + elements.size() + " element(s)", getException());
        } else {
            // Elements are announced only on success. On error none of them are.
            elements.forEach(view::onFieldAdded);
        }
        // With report off, the busy state stays on for the starter of the copy to end.
        if (report) {
            view.resetBusyState();
        }
    }
}
